/*
 * Static helpers that post and cancel notifications through the shared application context, keyed
 * by an integer id so a later call with the same id replaces or removes the earlier notification.
 * Plain notifications cancel themselves when tapped and may vibrate; progress notifications show a
 * 0 to 100 bar on API 14 and later and fall back to a plain, silent notification on older
 * versions. When no PendingIntent is supplied, an empty broadcast intent is used as the content
 * intent.
 */
package co.jaldera.foundation.common.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import co.jaldera.livewallpaper.ld828043.R;

public final class NotificationHelper {

	public static void cancelNotification(int id) {
		NotificationManager nm = (NotificationManager) AppContextHolder.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);
	}

	public static void showNotification(int id, CharSequence text) {
		showNotificationWithDefaults(id, text, null, null, true);
	}

	public static void showProgressNotification(int id, CharSequence text, CharSequence details,
			int progress, PendingIntent pendingIntent) {
		// Below API 14 the bar is dropped and details appear only as text.
		boolean isOlderThanICS = Build.VERSION.SDK_INT < 14;
		if (isOlderThanICS) {
			showNotificationWithDefaults(id, text, details, pendingIntent, false);
			return;
		}
		NotificationManager mNotificationManager = (NotificationManager) AppContextHolder.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContextHolder.appContext);
		builder.setTicker(text);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle(text);
		builder.setContentText(details);
		// Max is fixed at 100, so progress is a percentage; false makes the bar determinate.
		builder.setProgress(100, progress, false);
		builder.setWhen(System.currentTimeMillis());
		if (pendingIntent != null) {
			builder.setContentIntent(pendingIntent);
		} else {
			// The id doubles as request code, so with FLAG_UPDATE_CURRENT each id reuses one
			// PendingIntent.
			builder.setContentIntent(PendingIntent.getBroadcast(AppContextHolder.appContext, id,
					new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
		}
		mNotificationManager.notify(id, builder.build());
	}

	public static void showNotificationWithDefaults(int id, CharSequence text, CharSequence details,
			PendingIntent pendingIntent, boolean playSound) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContextHolder.appContext);
		builder.setTicker(text);
		builder.setContentTitle(text);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setAutoCancel(true);
		// playSound turns on only the default vibration, not a sound.
		if (playSound)
			builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
		// Details are optional here; null leaves the notification with a title only.
		if (details != null)
			builder.setContentText(details);
		if (pendingIntent != null) {
			builder.setContentIntent(pendingIntent);
		} else {
			builder.setContentIntent(PendingIntent.getBroadcast(AppContextHolder.appContext, id,
					new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
		}
		NotificationManager notificationManager = (NotificationManager) AppContextHolder.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(id, builder.build());
	}

}
