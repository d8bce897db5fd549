package app.download.store;

import java.util.List;

/**
 * Load all DownloadTasks which are stored in database.
 */
public final class LoadAllTasksRunnable implements Runnable {

    /**
     * Outer class instance.
     */
    final DownloadExecutor outer;

    /**
     * A listener for load database result.
     */
    final ResultCallback callback;


    /**
     * Constructor of LoadAllTasksRunnable.
     *
     * @param executor executor whose storage is read
     * @param callback a listener for load database result
     */
    public LoadAllTasksRunnable(DownloadExecutor executor, ResultCallback callback) {
        this.outer = executor;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The list may be null if the query failed before the list was created.
        List tasks = outer.storage.loadAll();
        // The callback runs on the executor thread, not on the caller's thread.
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
