/*
 * Describes one download request by url, save path and name; start() runs DownloadStartRunnable on
 * a new thread.
 */
package co.jaldera.livewallpaper.ld828043.download;

import android.os.Handler;

import co.jaldera.livewallpaper.ld828043.MyApplication;

public final class DownloadTask {

	final long taskId;
	final String savePath;
	final String url;
	final String name;

	final DownloadManager manager;
	Handler handler;

	public DownloadTask(String url, String savePath, String name) {
		super();
		this.url = url;
		this.savePath = savePath;
		this.name = name;
		// The id is the name's hash, so two tasks with equal names share one store entry.
		this.taskId = name.hashCode();
		this.manager = MyApplication.instance.getDownloadManager();
		// A no-argument Handler binds to the constructing thread's looper, which must exist.
		this.handler = new Handler();
	}

	public final void start() {
		new Thread(new DownloadStartRunnable(this)).start();
	}

}
