/*
 * Maps the store's integer task type back to an enum by ordinal.
 */
package co.jaldera.livewallpaper.ld828043.download;

import app.download.core.DownloadTask;

public enum DownloadType {
	Apk, Dialog;

	/**
	 * Any value that matches neither ordinal falls back to Apk.
	 */
	public static DownloadType typeOf(DownloadTask task) {
		DownloadType type = Apk;
		if (task.type == Apk.ordinal()) {
			type = Apk;
		} else if (task.type == Dialog.ordinal()) {
			type = Dialog;
		}
		return type;
	}
}
