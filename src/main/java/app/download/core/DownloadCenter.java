package app.download.core;

import android.content.Context;

import app.download.store.DownloadExecutor;
import app.download.store.LoadAllTasksRunnable;
import app.download.store.LoadCompletedTasksRunnable;
import app.download.worker.DownloadListener;
import app.download.worker.DownloadWorker;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载中心
 */
public final class DownloadCenter implements DownloadControl, DownloadListener {

    final Context context;
    private final CenterHolder scheduler;// 用于管理并发任务数
    private final List listeners;// 存储所有的监听器
    private static DownloadControl instance;// 单例
    private final List workers;// Worker存储
    List tasks;// 任务列表
    List finishedTasks;// 已完成任务列表
    /**
     * Set once the first listener is added, so notifications are skipped until then.
     */
    private boolean noListeners = true;// 是否有监听器 默认true

    /** 启动时加载全部任务和下载完成的任务 */
    private DownloadCenter(Context context) {
        this.context = context.getApplicationContext();
        this.workers = new CopyOnWriteArrayList();
        this.listeners = new CopyOnWriteArrayList();
        // CenterHolder is created without locking, so this check is not thread-safe.
        if (CenterHolder.instance == null) {
            CenterHolder.instance = new CenterHolder();
        }
        this.scheduler = CenterHolder.instance;

        // 读取全部任务
        LoadAllCallback allTasksCallback = new LoadAllCallback(this);
        // Both loads queue on the same single thread, so all tasks load before completed ones, and
        // both finish after the constructor returns.
        DownloadExecutor.getInstance(this.context).executor.execute(
                new LoadAllTasksRunnable(DownloadExecutor.getInstance(this.context), allTasksCallback));

        // 读取全部完成任务
        LoadCompletedCallback completedCallback = new LoadCompletedCallback(this);
        DownloadExecutor.getInstance(this.context).executor.execute(
                new LoadCompletedTasksRunnable(DownloadExecutor.getInstance(this.context), completedCallback));
    }

    /** 单例 */
    public static DownloadControl getInstance(Context context) {
        // The null check is not synchronized.
        if (instance == null) {
            instance = new DownloadCenter(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Find DownloadWorker in worker list.Called before a task
     * start or stop.
     *
     * @param taskId worker in charge of the task with the specific id ,will be found
     * @param type   worker in charge of the task with the specific type ,will be found
     */
    private DownloadWorker findWorker(long taskId, int type) {
        // Search the group of workers with the traversal algorithm
        DownloadWorker worker;
        for (Iterator it = workers.iterator(); it.hasNext(); ) {
            worker = (DownloadWorker) it.next();
            // The worker list holds at most one worker per id and type, because start creates one
            // only when none is found.
            if (worker.isSameTask(taskId, type)) return worker;
        }
        return null;
    }

    /**
     * Delete the  worker in work list finding by the conditions . Called after a task is finished.
     *
     * @param taskId worker of this task will been deleted
     * @param type   worker of this task will been deleted
     */
    private void removeWorker(long taskId, int type) {
        DownloadWorker worker = findWorker(taskId, type);
        if (worker != null) {
            workers.remove(worker);
        }
    }

    /**
     * Method for external call to start the download task.
     *
     * @param taskId tasks of the same taskId will be found
     * @param type   tasks of the same type will be found
     */
    @Override
    public final void start(long taskId, int type) {
        // 在下载列表中寻找指定下载任务
        DownloadTask task = findTask(taskId, type);
        // 如果能找到，该任务处于暂停/错误/等待状态
        if (task != null && (task.state == TaskState.Pause || task.state == TaskState.Error ||
                task.state == TaskState.Waiting)) {
            DownloadWorker worker = findWorker(taskId, type);
            // 没有对应的Worker时，启动新的下载线程
            if (worker == null) {
                worker = new DownloadWorker(context, task, this);
                workers.add(worker);
                // 开始工作
                scheduler.executor.execute(worker);
            }
        }
    }

    /**
     * Add download task to task list.
     *
     * @param task tasks to be added
     */
    @Override
    public final void addTask(DownloadTask task) {
        if (tasks != null) {
            // Duplicates by id and type are dropped, the first copy is kept.
            DownloadTask t = findTask(task.taskId, task.type);
            if (t == null) {
                // Task isn't in the list ,add it to the list
                tasks.add(task);
            }
        }
    }

    /**
     * Add DownloadListener.
     *
     * @param listener any listener instance.
     */
    @Override
    public final void addListener(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            noListeners = false;
        }
    }

    /**
     * Remove the specific DownloadTask and DownloadTask worker, and notify all registered DownloadListener.
     *
     * @param taskId this task will be removed from task list
     * @param type   this task will be removed from task list
     */
    @Override
    public final void remove(long taskId, int type) {
        // Search task in list
        DownloadTask task = findTask(taskId, type);
        if (task != null) {
            // Listeners are told before the task leaves the lists.
            onCancel(task);
            tasks.remove(task);
            // finishedTasks is used without a null check, unlike in findTask.
            finishedTasks.remove(task);

            DownloadWorker worker = findWorker(taskId, type);
            if (worker != null) {
                // The worker is only cancelled here; it leaves the list when it reports pause,
                // failure or completion.
                worker.cancel();
            }

            // delete task from database
            DownloadExecutor.getInstance(context).deleteAsync(task);

            // Delete unfinished or finished files.
            (new File(task.savePath)).delete();
            (new File(task.savePath + ".tmp")).delete();
        }
    }

    /**
     * @param task notify DownloadListener.
     */
    @Override
    public final void onStart(DownloadTask task) {
        if (!noListeners) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                DownloadListener listener = (DownloadListener) iterator.next();
                listener.onStart(task);
            }
        }
    }

    /**
     * Search DownloadTask in task List.
     *
     * @param taskId the same taskId
     * @param type   the same type
     * @return task found.  maybe null
     */
    @Override
    public final DownloadTask findTask(long taskId, int type) {
        // Search in finished list
        DownloadTask task;
        // Finished tasks are searched first, so that copy wins when a task is in both lists.
        if (finishedTasks != null) {
            Iterator iterator = finishedTasks.iterator();
            while (iterator.hasNext()) {
                task = (DownloadTask) iterator.next();
                if (task.taskId == taskId && task.type == type) return task;
            }
        }
        // Search in not finished list
        if (tasks != null) {
            Iterator iterator = tasks.iterator();
            while (iterator.hasNext()) {
                task = (DownloadTask) iterator.next();
                if (task.taskId == taskId && task.type == type) return task;
            }
        }
        return null;
    }

    /**
     * @param task notify DownloadListener of downloading progress.
     */
    @Override
    public final void onProgress(DownloadTask task) {
        if (!noListeners) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                DownloadListener listener = (DownloadListener) iterator.next();
                listener.onProgress(task);
            }
        }
    }

    /**
     * @param task notify DownloadListener of finished DownloadTask , and remove the worker from worker list.
     */
    @Override
    public final void onComplete(DownloadTask task) {
        if (!noListeners) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                DownloadListener listener = (DownloadListener) iterator.next();
                listener.onComplete(task);
            }
        }
        if (finishedTasks != null) {
            // The task is added again even if it is already in the list.
            finishedTasks.add(task);
        }
        removeWorker(task.taskId, task.type);
    }

    /**
     * @param task notify DownloadListener of failed DownloadTask , and remove the worker from worker list.
     */
    @Override
    public final void onFailure(DownloadTask task) {
        if (!noListeners) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                DownloadListener listener = (DownloadListener) iterator.next();
                listener.onFailure(task);
            }
        }
        if (tasks != null) {
            // Failed tasks leave the task list but stay stored, so they come back as paused on the
            // next start.
            tasks.remove(findTask(task.taskId, task.type));
        }
        removeWorker(task.taskId, task.type);
    }

    /**
     * @param task notify DownloadListener of paused DownloadTask , and remove the worker from worker list.
     */
    @Override
    public final void onPause(DownloadTask task) {
        if (!noListeners) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                DownloadListener listener = (DownloadListener) iterator.next();
                listener.onPause(task);
            }
        }
        // The task stays in the list, so start can create a new worker later.
        removeWorker(task.taskId, task.type);
    }

    /**
     * @param task notify DownloadListener of canceled DownloadTask.
     */
    @Override
    public final void onCancel(DownloadTask task) {
        if (!noListeners) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                DownloadListener listener = (DownloadListener) iterator.next();
                listener.onCancel(task);
            }
        }
    }

}
