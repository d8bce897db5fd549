/*
 * App-wide helpers: a loading toast, copying the bundled raw video resource into app storage,
 * reading an on/off switch from the analytics library's online config, and sending two broadcasts.
 */
package co.jaldera.livewallpaper.ld828043.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import co.jaldera.foundation.common.util.AppContextHolder;
import co.jaldera.livewallpaper.ld828043.MyApplication;
import co.jaldera.livewallpaper.ld828043.R;

import com.umeng.analytics.MobclickAgent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("WorldReadableFiles")
public final class MiscUtils {

	public static void showLoadingToast() {
		Toast.makeText(MyApplication.instance, "正在获取中..", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Writes a file named dstTitle in the app's files directory, copying in 1 KB chunks until read
	 * returns -1. force(true) syncs the bytes to storage before the streams close.
	 */
	public static void copyRawResourceTo(String dstTitle) throws IOException {
		final android.content.Context context = AppContextHolder.appContext;
		try (InputStream in = context.getResources().openRawResource(R.raw.video);
				FileOutputStream out = context.openFileOutput(dstTitle,
						Context.MODE_WORLD_READABLE)) {
			if (out != null) {
				byte[] buffer = new byte[1024];
				int length;
				while ((length = in.read(buffer)) >= 0) {
					out.write(buffer, 0, length);
				}
				out.getChannel().force(true);
				out.flush();
			}
		}
	}

	/**
	 * Refreshes the online config first, then returns true only when the switch_show_app value
	 * equals "on", ignoring case.
	 */
	public static boolean isShowAppEnabled() {
		MobclickAgent.updateOnlineConfig(MyApplication.instance);
		String value = MobclickAgent.getConfigParams(MyApplication.instance, "switch_show_app");
		if (value.equalsIgnoreCase("on")) {
			return true;
		}
		return false;
	}

	public static void sendStartAction() {
		final Intent intent = new Intent();
	    intent.setAction("co.jaldera.livewallpaper.ld828043.action.start");
	    MyApplication.instance.sendBroadcast(intent);
	}

	public static void sendCloseServiceAction() {
		final Intent intent = new Intent();
	    intent.setAction("co.action.close.service");
	    // Carries this app's package name in the pkg extra.
	    intent.putExtra("pkg", MyApplication.instance.getPackageName());
	    MyApplication.instance.sendBroadcast(intent);
	}
}
