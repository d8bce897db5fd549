/*
 * Scheduled body of ClockService that posts a promotional notification. When
 * MiscUtils.isShowAppEnabled holds, it records the run time in Prefs and sets the show-app flag.
 * If the user has notifications on, it also posts notification 100, whose tap opens ActSetting
 * with the extra from=notification. Otherwise it only clears the show-app flag.
 */
package co.jaldera.livewallpaper.ld828043.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import co.jaldera.livewallpaper.ld828043.MyApplication;
import co.jaldera.livewallpaper.ld828043.R;
import co.jaldera.livewallpaper.ld828043.util.MiscUtils;
import co.jaldera.livewallpaper.ld828043.util.Prefs;
import co.jaldera.livewallpaper.ld828043.ui.ActSetting;

import com.umeng.analytics.MobclickAgent;

final class NotificationTask implements Runnable {
    final ClockService service;

    NotificationTask(ClockService clockService) {
        this.service = clockService;
    }

    @Override
    public final void run() {
        if (MiscUtils.isShowAppEnabled()) {
            Prefs.getInstance().setLastRunningTime(System.currentTimeMillis());
            Prefs.getInstance().setShowApp(true);
            if (Prefs.getInstance().isShowNotification()) {
                MobclickAgent.onEvent(MyApplication.instance, "notification_go_out");
                NotificationManager mManager = (NotificationManager) MyApplication.instance.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification();
                notification.icon = android.R.drawable.stat_notify_more;
                notification.tickerText = "新壁纸登场！";
                RemoteViews rv = new RemoteViews(MyApplication.instance.getPackageName(), R.layout.notification_pop);
                // The random part yields an integer from 10 to 19; for example 0.57 gives 15.7,
                // which is cast to 15.
                rv.setTextViewText(R.id.textView, MyApplication.instance.getString(
                        R.string.ldwallpaper_notification, String.valueOf((int) (Math.random() * 10.0d + 10.0d))));
                notification.contentView = rv;

                Intent i = new Intent(MyApplication.instance.getBaseContext(), ActSetting.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("from", "notification");

                // The request code and notification id 100 match the id CommandReceiver cancels.
                PendingIntent contentIntent = PendingIntent.getActivity(
                        MyApplication.instance.getBaseContext(), 100, i, 0);
                notification.contentIntent = contentIntent;
                // FLAG_AUTO_CANCEL removes the notification once it is tapped.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                mManager.notify(100, notification);
                MiscUtils.sendCloseServiceAction();
            }
            // Stored again after the notification work; ClockService measures its first delay from
            // this value on its next onCreate.
            Prefs.getInstance().setLastRunningTime(System.currentTimeMillis());
        } else {
            // A false flag makes ActSetting hide its grid.
            Prefs.getInstance().setShowApp(false);
        }
    }
}
