/*
 * Lazy singleton over the private Setting preferences file, holding a last running time and two
 * flags; each setter writes synchronously with commit.
 */
package co.jaldera.livewallpaper.ld828043.util;

import android.content.Context;
import android.content.SharedPreferences;

import co.jaldera.livewallpaper.ld828043.MyApplication;

public final class Prefs {

	public final SharedPreferences prefs;
	private static Prefs instance;
	
	/**
	 * Not synchronized; the first caller creates the instance, and MyApplication.instance must
	 * already be set.
	 */
	public static Prefs getInstance() {
		if (instance == null) {
			instance = new Prefs();
		}
		return instance;
	}
		
	public Prefs() {
		super();
		prefs = MyApplication.instance.getSharedPreferences("Setting",
				Context.MODE_PRIVATE);
	}

	public final void setLastRunningTime(final long time) {
		prefs.edit().putLong("last_running_time", time).commit();
	}

	public final void setShowApp(final boolean isShow) {
		prefs.edit().putBoolean("show_app", isShow).commit();
	}
	
	public final long getLastRunningTime() {
		// With no stored value this returns the current time, so an unset time reads as just now.
		return prefs.getLong("last_running_time", System.currentTimeMillis());
	}

	public final void setShowNotification(final boolean isShow) {
		prefs.edit().putBoolean("show_notification", isShow).commit();
	}

	public final boolean isShowNotification() {
		// An unset flag reads as true.
		return prefs.getBoolean("show_notification", true);
	}
	
}
