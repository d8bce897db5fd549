/*
 * Handles two broadcast actions for the notification service: the start action launches
 * ClockService, and the close action, when its pkg extra names a different package, removes the
 * posted notification and stops ClockService. Any other action does nothing.
 */
package co.jaldera.livewallpaper.ld828043.recevier;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.jaldera.livewallpaper.ld828043.MyApplication;
import co.jaldera.livewallpaper.ld828043.service.ClockService;

public class CommandReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("co.jaldera.livewallpaper.ld828043.action.start")) {
            context.startService(new Intent(context, ClockService.class));
        } else {
            if (action.equals("co.action.close.service")) {
                String packageName = intent.getStringExtra("pkg");
                String selfPackageName = context.getPackageName();
                // Id 100 is the id NotificationTask posts with; a missing pkg extra also passes
                // this check, because equals on a null argument returns false.
                if (!selfPackageName.equals(packageName)) {
                    ((NotificationManager) MyApplication.instance.
                            getSystemService(Context.NOTIFICATION_SERVICE)).cancel(100);
                    context.stopService(new Intent(context, ClockService.class));
                }
            }
        }
    }
}
