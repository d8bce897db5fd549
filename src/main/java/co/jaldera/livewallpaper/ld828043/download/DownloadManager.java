/*
 * Wraps the shared download store, addressing each task by its id plus the ordinal of a
 * DownloadType. Removing a task also sends a broadcast with a delete action that carries the task
 * id and type as extras.
 */
package co.jaldera.livewallpaper.ld828043.download;

import android.content.Context;
import android.content.Intent;

import app.download.core.DownloadCenter;
import app.download.core.DownloadControl;
import app.download.core.DownloadTask;

public final class DownloadManager {

	public static DownloadManager instance;

	public final DownloadControl store;

	private final Context context;

	public DownloadManager(final Context context) {
		this.context = context;
		this.store = DownloadCenter.getInstance(context);
	}

	/**
	 * Calls start on the store for this task; DownloadStartRunnable uses it both to resume a
	 * paused task and to begin a newly added one.
	 */
	public void updateState(final long taskId, DownloadType type) {
		store.start(taskId, type.ordinal());
	}

	public DownloadTask getTask(final long taskId, DownloadType type) {
		return store.findTask(taskId, type.ordinal());
	}

	public void remove(final long taskId, DownloadType type) {
		store.remove(taskId, type.ordinal());
		final Intent intent = new Intent();
		intent.setAction("co.jaldera.showshow.ACTION.DELETE_DOWNLOAD_TASK");
		intent.putExtra("_data", taskId);
		intent.putExtra("_type", type);
		context.sendBroadcast(intent);
	}
}
