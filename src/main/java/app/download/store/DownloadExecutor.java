/*
 * Runs database work for downloads on one background thread, so loads, deletes and updates happen
 * one at a time in the order submitted. DownloadCenter submits the load-all job before the
 * load-completed job, so they finish in that order.
 */
package app.download.store;

import android.content.Context;

import app.download.core.DownloadTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 执行数据库异步任务的类 */
public final class DownloadExecutor {
    private static DownloadExecutor instance; // 单例
    public final ExecutorService executor; // 异步线程池
    final DownloadStorage storage; // 数据库操作

    private DownloadExecutor(Context context) {
        storage = DownloadDatabase.create(context.getApplicationContext());
        executor = Executors.newSingleThreadExecutor();
    }

    /** 获得单例 */
    public static DownloadExecutor getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadExecutor(context.getApplicationContext());
        }
        return instance;
    }

    /** 异步从数据库删除任务 */
    public final void deleteAsync(DownloadTask aTask) {
        // Tasks with savable false skip the database, and updateAsync applies the same check.
        if (aTask.savable) {
            executor.execute(new DeleteTaskRunnable(this, aTask));
        }
    }

    /** 异步更新数据库指定任务 */
    public final void updateAsync(DownloadTask aTask) {
        if (aTask.savable) {
            executor.execute(new UpdateTaskRunnable(this, aTask));
        }
    }
}
