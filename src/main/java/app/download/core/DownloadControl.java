/*
 * Operations that callers use to manage downloads, each one addressing a task by its id together
 * with its type.
 */
package app.download.core;

import app.download.worker.DownloadListener;

public interface DownloadControl {
    void start(long id, int type);

    void addTask(DownloadTask task);

    void addListener(DownloadListener listener);

    void remove(long id, int type);

    DownloadTask findTask(long id, int type);
}
