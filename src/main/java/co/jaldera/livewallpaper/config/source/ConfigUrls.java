/*
 * Supplies the server addresses, the local config path, the package prefix and the cache lifetime
 * used by the config update code.
 */
package co.jaldera.livewallpaper.config.source;

import android.content.Context;

import java.io.File;

public final class ConfigUrls {
	/**
	 * Two minutes: 2 * 60 * 1000 = 120000 ms.
	 */
	public static long cacheExpireMillis = 2 * 60 * 1000;

	public static String getMd5Url() {
		// The current time is appended as a query parameter so each request has a distinct
		// address.
		return "http://app.down.example/wallpaperapp/config/fx.md5?random="
				+ System.currentTimeMillis();
	}

	public static String getFxConfigUrl() {
		return "http://app.down.example/wallpaperapp/config/fx.conf?random="
				+ System.currentTimeMillis();
	}

	public static String getConfigFilePath(Context context) {
		if (context.getFilesDir() == null) {
			return "/sdcard/config.xml";
		}
		return context.getFilesDir().getAbsolutePath() + File.separator
				+ "config.xml";
	}

	public static String getPackagePrefix() {
		return "co.jaldera";
	}
}
