/*
 * Listener for the config file download. On success, failure or pause it detaches itself from
 * ConfigUpdater's shared downloadTask and clears that field, so a later refresh can start a new
 * download.
 */
package co.jaldera.livewallpaper.config.source;

import co.jaldera.download.DownloadListener;

final class ConfigCallback implements DownloadListener {

	@Override
	public void onStart() {}

	@Override
	public void onProgress() {}

	@Override
	public void onSuccess() {
		if (ConfigUpdater.downloadTask != null) {
			ConfigUpdater.downloadTask.clearListener();
			ConfigUpdater.downloadTask = null;
		}
	}

	@Override
	public void onFailure() {
		if (ConfigUpdater.downloadTask != null) {
			ConfigUpdater.downloadTask.clearListener();
			ConfigUpdater.downloadTask = null;
		}
	}

	@Override
	public void onPause() {
		if (ConfigUpdater.downloadTask != null) {
			ConfigUpdater.downloadTask.clearListener();
			ConfigUpdater.downloadTask = null;
		}
	}
}
