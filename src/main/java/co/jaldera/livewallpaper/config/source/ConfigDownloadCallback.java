/*
 * Handles the reply to the remote MD5 check. If the reply matches the cached file's MD5, the
 * file's modification time is reset so its age starts again. Otherwise a new download of the
 * config file starts, unless one is already running.
 */
package co.jaldera.livewallpaper.config.source;

import co.jaldera.download.DownloadTask;
import co.jaldera.download.StringCallback;
import co.jaldera.foundation.common.util.AppContextHolder;

import java.io.File;

final class ConfigDownloadCallback extends StringCallback {
	final String cachedContent;
	final File cachedFile;
	final String cachedPath;
	
	ConfigDownloadCallback(String cachedContent, File cachedFile, String cachedPath) {
		this.cachedContent = cachedContent;
		this.cachedFile = cachedFile;
		this.cachedPath = cachedPath;
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onSuccess(String response) {
		boolean newFileHasUpdated = false;
		// The comparison ignores case, so an upper-case hex digest still matches a lower-case one.
		if (response != null && cachedContent.equalsIgnoreCase(response)) {
			cachedFile.setLastModified(System.currentTimeMillis());
			newFileHasUpdated = true;
		}
		if (!newFileHasUpdated) {
			if(ConfigUpdater.downloadTask == null){
				ConfigUpdater.downloadTask = new DownloadTask(AppContextHolder.appContext,
						ConfigUrls.getFxConfigUrl(), new File(cachedPath), ConfigUpdater.listener, response);
				new Thread(ConfigUpdater.downloadTask).start();
			}
		}
	}
}
