/*
 * Writes one task's time, sizes and state to its stored row on the DownloadExecutor thread, then
 * sleeps 10 ms before the next queued job.
 */
package app.download.store;

import app.download.core.DownloadTask;

/** 数据库中更新任务 */
final class UpdateTaskRunnable implements Runnable {
    final DownloadExecutor outer;
    final DownloadTask task;

    UpdateTaskRunnable(DownloadExecutor outer, DownloadTask task) {
        this.outer = outer;
        this.task = task;
    }

    @Override
    public final void run() {
        // A task without a stored row is left unsaved, since update changes only existing rows.
        outer.storage.update(task);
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
