/*
 * Decides on a background thread what to do with a Dialog-type download that has this id. It
 * restarts a downloading or paused task in place. A complete task whose file still exists is
 * posted to the handler for installation. An errored task, a complete task whose file is gone, or
 * a task the store lacks is removed, added afresh and started.
 */
package co.jaldera.livewallpaper.ld828043.download;

import app.download.core.TaskState;

import java.io.File;

final class DownloadStartRunnable implements Runnable {

	final DownloadTask task;

	DownloadStartRunnable(final DownloadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		boolean needStart = false;
		if (task.manager.getTask(task.taskId, DownloadType.Dialog) != null) {
			final app.download.core.DownloadTask findTask = task.manager.getTask(task.taskId,
					DownloadType.Dialog);
			findTask.visible = true;
			if (findTask.state == TaskState.Downloading
					|| findTask.state == TaskState.Pause) {
				task.manager.updateState(task.taskId, DownloadType.Dialog);
			} else if (findTask.state == TaskState.Error) {
				needStart = true;
			} else if (findTask.state == TaskState.Complete && new File(task.savePath).exists()) {
				task.handler.post(new OpenFileRunnable(task));
			} else if (findTask.state == TaskState.Complete) { // the finished file is gone: fetch it again
				needStart = true;
			}
		} else {
			needStart = true;
		}
		
		if (needStart) {
			final app.download.core.DownloadTask dTask = new app.download.core.DownloadTask(task.taskId, task.name,
					task.savePath, task.url, "http://about:blank/",
					DownloadType.Dialog.ordinal(), "", "", "");
			// Drops any earlier record for this id before the new one is added.
			task.manager.remove(task.taskId, DownloadType.Dialog);
			task.manager.store.addTask(dTask);
			task.manager.updateState(task.taskId, DownloadType.Dialog);
		}
	}
}
