/*
 * Persistence operations for tasks, implemented by DownloadDatabase and run on DownloadExecutor's
 * single thread.
 */
package app.download.store;

import app.download.core.DownloadTask;

import java.util.List;

interface DownloadStorage {
    List loadAll();

    void insert(DownloadTask task);

    List loadCompleted();

    void delete(DownloadTask task);

    void update(DownloadTask task);
}
