package co.jaldera.livewallpaper.ld828043.download;

import app.download.lib.core.DownloadInfo;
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
			final DownloadInfo findTask = task.manager.getTask(task.taskId,
					DownloadType.Dialog);
			findTask.visible = true;
			if (findTask.state == TaskState.Downloading
					|| findTask.state == TaskState.Pause) {
				task.manager.updateState(task.taskId, DownloadType.Dialog);
			} else if (findTask.state == TaskState.Error) {
				needStart = true;
			} else if (findTask.state == TaskState.Complete && new File(task.savePath).exists()) {
				task.handler.post(new OpenFileRunnable(task));
			}
		} else {
			needStart = true;
		}
		
		if (needStart) {
			final DownloadInfo dTask = new DownloadInfo(task.taskId, task.name,
					task.savePath, task.url, "http://about:blank/",
					DownloadType.Dialog.ordinal(), "", "", "");
			task.manager.remove(task.taskId, DownloadType.Dialog);
			task.manager.store.addListener(dTask);
			task.manager.updateState(task.taskId, DownloadType.Dialog);
		}
	}
}
