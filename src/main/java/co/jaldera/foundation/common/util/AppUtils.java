/*
 * Static helpers that use the shared context to open the system APK installer for a file and to
 * check whether a package is installed.
 */
package co.jaldera.foundation.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public final class AppUtils {

	/**
	 * Returns silently with no context, an empty path, or a path that is missing or a directory;
	 * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity context.
	 */
	public static void installApk(String filePath) {
		Context context = AppContextHolder.appContext;
		if (context == null || TextUtils.isEmpty(filePath)) {
			return;
		}
		File file = new File(filePath);
		if (!file.exists() || file.isDirectory()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isPackageInstalled(String packageName) {
		boolean installed = false;
		if (!TextUtils.isEmpty(packageName)) {
			PackageManager pm = AppContextHolder.appContext.getPackageManager();
			if (pm != null) {
				PackageInfo info = null;
				try {
					// getPackageInfo throws NameNotFoundException for an absent package; any
					// exception leaves info null, so the result is false.
					info = pm.getPackageInfo(packageName, 0);
				} catch (Exception e) {
				}
				installed = info != null;
			}
		}
		return installed;
	}

}
