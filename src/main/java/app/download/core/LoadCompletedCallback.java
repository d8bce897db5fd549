/*
 * Fills DownloadCenter.finishedTasks with the completed tasks read from storage and marks each one
 * inactive.
 */
package app.download.core;

import app.download.store.ResultCallback;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class LoadCompletedCallback implements ResultCallback {
    final DownloadCenter center;

    LoadCompletedCallback(DownloadCenter center) {
        this.center = center;
    }

    @Override
    public final void onResult(Object result) {
        List completedTasks = (List) result;
        // Completed tasks also reach tasks through LoadAllCallback, but findTask searches this
        // list first and so returns these copies.
        center.finishedTasks = new CopyOnWriteArrayList();
        Iterator iterator = completedTasks.iterator();

        while (iterator.hasNext()) {
            DownloadTask task = (DownloadTask) iterator.next();
            task.active = false;
            center.finishedTasks.add(task);
        }

    }
}
