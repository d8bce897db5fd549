/*
 * DownloadListener whose callbacks all do nothing, for callers that need a listener but ignore
 * download events.
 */
package app.download.worker;

import app.download.core.DownloadTask;

final class NoOpDownloadListener implements DownloadListener {

	@Override
	public final void onStart(DownloadTask task) {
	}

	@Override
	public final void onProgress(DownloadTask task) {
	}

	@Override
	public final void onComplete(DownloadTask task) {
	}

	@Override
	public final void onFailure(DownloadTask task) {
	}

	@Override
	public final void onPause(DownloadTask task) {
	}

	@Override
	public final void onCancel(DownloadTask task) {
	}

}
