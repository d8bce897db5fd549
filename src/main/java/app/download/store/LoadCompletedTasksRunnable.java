package app.download.store;

import java.util.List;

/**
 * Load all completed DownloadTasks which are stored in database.
 */
public final class LoadCompletedTasksRunnable implements Runnable {

    final DownloadExecutor outer;

    /**
     * A listener for load database result.
     */
    final ResultCallback callback;

    /**
     * Constructor of LoadCompletedTasksRunnable.
     *
     * @param executor executor whose storage is read
     * @param callback a listener for load database result
     */
    public LoadCompletedTasksRunnable(DownloadExecutor executor, ResultCallback callback) {
        this.outer = executor;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The list may be null if the query failed before the list was created.
        List tasks = outer.storage.loadCompleted();
        // The callback runs on the executor thread, before any later queued job starts.
        callback.onResult(tasks);
        // The pause comes after the callback, so the next queued job waits for both.
        sleep(10);
    }

    /**
     * Pause current thread.
     *
     * @param preventTooOften prevent touch database too often
     */
    private void sleep(long preventTooOften) {
        try {
            Thread.sleep(preventTooOften);
        } catch (InterruptedException ignored) {
        }
    }
}
