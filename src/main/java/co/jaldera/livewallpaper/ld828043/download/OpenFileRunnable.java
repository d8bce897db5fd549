/*
 * Runs on the download task's handler and installs the package stored at the task's save path.
 */
package co.jaldera.livewallpaper.ld828043.download;

import co.jaldera.foundation.common.util.AppUtils;

final class OpenFileRunnable implements Runnable {

	private final DownloadTask task;

	OpenFileRunnable(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		AppUtils.installApk(task.savePath);
	}
}
