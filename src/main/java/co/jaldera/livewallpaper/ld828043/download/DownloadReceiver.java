package co.jaldera.livewallpaper.ld828043.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tapping a download's progress notification starts it again: a paused task resumes, a failed one
 * restarts and a finished one opens.
 */
public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String name = intent.getStringExtra("_displayName");
		String url = intent.getStringExtra("_downUrl");
		String savePath = intent.getStringExtra("_savePath");
		new DownloadTask(url, savePath, name).start();
	}
}
