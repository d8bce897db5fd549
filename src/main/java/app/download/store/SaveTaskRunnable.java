package app.download.store;

import app.download.core.DownloadTask;

/**
 * Runs an insert on the executor thread and then pauses it, so the next queued operation starts at
 * least 10 ms later.
 */
public final class SaveTaskRunnable implements Runnable {

    final DownloadExecutor outer;

    /**
     * The task to be saved to database.
     */
    final DownloadTask task;

    public SaveTaskRunnable(DownloadExecutor outer, DownloadTask task) {
        this.outer = outer;
        this.task = task;
    }

    @Override
    public final void run() {
        // insert removes any row with the same id and type first, so saving twice leaves one row.
        outer.storage.insert(task);
        sleep(10);
    }

    /**
     * Pause current thread.
     *
     * @param preventTooOften prevent touch database too often
     */
    private void sleep(long preventTooOften) {
        try {
            // An interrupt ends the pause early and is then dropped; the thread's interrupt flag
            // stays cleared.
            Thread.sleep(preventTooOften);
        } catch (InterruptedException ignored) {
        }
    }
}
