package app.download.worker;

import app.download.core.DownloadTask;

/**
 * Callbacks are made on worker threads, not on the caller's thread.
 */
public interface DownloadListener {
    void onStart(DownloadTask task);

    void onProgress(DownloadTask task);

    void onComplete(DownloadTask task);

    void onFailure(DownloadTask task);

    void onPause(DownloadTask task);

    void onCancel(DownloadTask task);
}
