/*
 * Stand-in for the Umeng analytics and online-parameters service (not rebuilt here).
 * Online parameters (switch_show_app, time_show_int, webview_url, ...) are the string values kept
 * in the SharedPreferences file "mobclick_online_params", under the parameter's name; a run or a
 * test sets them there. Events and page visits are written to the log under the tag
 * "MobclickAgent".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static final String PREFS_NAME = "mobclick_online_params";
	private static final String TAG = "MobclickAgent";

	/** The parameters are local here: there is nothing to fetch. */
	public static void updateOnlineConfig(Context context) {
	}

	/** The kept value of an online parameter, "" when unset. */
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getName());
	}
}
