/*
 * Runs a single-thread scheduler that fires NotificationTask at a fixed rate while the service
 * lives. The period comes from the online parameter time_show_int, in hours. The first delay is
 * measured from the last run time kept in Prefs, which NotificationTask updates on each run.
 */
package co.jaldera.livewallpaper.ld828043.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import co.jaldera.livewallpaper.ld828043.util.Prefs;

import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ClockService extends Service {
    private ScheduledExecutorService executor;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newScheduledThreadPool(1);
        String onlineConfig = MobclickAgent.getConfigParams(this, "time_show_int");
        int intervalHours = 24;
        try {
            // A missing or non-numeric parameter throws here and leaves the 24-hour default.
            intervalHours = Integer.valueOf(onlineConfig);
        } catch (Exception e) {
        }
        long interval = intervalHours * 60 * 60 * 1000;
        long sinceLastRun = System.currentTimeMillis() - Prefs.getInstance().getLastRunningTime();
        long delay = (Prefs.getInstance().getLastRunningTime() + interval) - System.currentTimeMillis();
        // With a 24-hour interval, a last run 30 hours ago fires after one second, and a last run
        // 20 hours ago gives a first delay of 4 hours.
        if (sinceLastRun > interval) {
            delay = 1000;
        } else {
            if (delay <= 0) {
                delay = intervalHours;
            }
        }
        executor.scheduleAtFixedRate(new NotificationTask(this), delay, interval, TimeUnit.MILLISECONDS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // A stopped service posts no more notifications; the next onCreate schedules anew.
        executor.shutdown();
        super.onDestroy();
    }
}
