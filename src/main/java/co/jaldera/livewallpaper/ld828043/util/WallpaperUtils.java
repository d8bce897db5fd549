/*
 * Opens the live wallpaper chooser and shows custom toasts on the UI thread from any calling
 * thread.
 */
package co.jaldera.livewallpaper.ld828043.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

public final class WallpaperUtils {

  public static void openWallpaperChooser(Activity activity) {
    Intent liveWallpaperIntent = new Intent();
    // Builds whose user string contains this marker get an explicit theme chooser component; all
    // other builds use the standard chooser action.
    if (Build.USER.contains("lewa")) {
      liveWallpaperIntent.setClassName("com.lewa.themechooser",
          "com.lewa.themechooser.custom.main.LiveWallpaper");
    } else {
      liveWallpaperIntent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
    }
    activity.startActivity(liveWallpaperIntent);
  }

  public static void showToast(final Activity activity, String message) {
    activity.runOnUiThread(new ToastRunnable(activity, message));
  }
}
