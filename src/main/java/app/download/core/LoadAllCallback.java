/*
 * Turns the full list read by LoadAllTasksRunnable into DownloadCenter.tasks, and runs on the
 * DownloadExecutor thread.
 */
package app.download.core;

import app.download.store.ResultCallback;
import app.download.store.DownloadExecutor;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class LoadAllCallback implements ResultCallback {

    final DownloadCenter center;

    /**
     * Constructor of LoadAllCallback.
     *
     * @param center center instance
     */
    LoadAllCallback(DownloadCenter center) {
        this.center = center;
    }

    /**
     * Called when LoadAllTasksRunnable finished load task.
     *
     * @param result tasks
     */
    @Override
    public final void onResult(Object result) {
        List loadedTasks = (List) result;
        // tasks stays null until this point, and addTask adds nothing while it is null.
        this.center.tasks = new CopyOnWriteArrayList();
        Iterator iterator = loadedTasks.iterator();

        while (iterator.hasNext()) {
            DownloadTask task = (DownloadTask) iterator.next();
            // A task with size 0 is deleted from the database and left out of the list.
            if (task.size == 0L) {
                DownloadExecutor.getInstance(center.context).deleteAsync(task);
            } else {
                // Tasks that were running, queued or failed come back as Pause, which start()
                // accepts. Completed tasks stay in the list but are marked inactive.
                if (task.state == TaskState.Downloading || task.state == TaskState.Waiting || task.state == TaskState.Error) {
                    task.state = TaskState.Pause;
                }
                if (task.state == TaskState.Complete) {
                    task.active = false;
                }
                center.tasks.add(task);
            }
        }
    }

}
