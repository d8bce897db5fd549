/*
 * Removes one task's row on the DownloadExecutor thread, then sleeps 10 ms, which delays the next
 * queued database job by that much.
 */
package app.download.store;

import app.download.core.DownloadTask;

/** 删除任务 */
final class DeleteTaskRunnable implements Runnable {
    final DownloadExecutor outer;
    final DownloadTask task;

    DeleteTaskRunnable(DownloadExecutor outer, DownloadTask task) {
        this.outer = outer;
        this.task = task;
    }

    @Override
    public final void run() {
        // The storage delete matches on both taskId and type, and it does nothing for a null task.
        outer.storage.delete(task);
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
