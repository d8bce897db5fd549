/*
 * Shows a long toast with a custom layout near the bottom of the screen. It touches views, so
 * WallpaperUtils posts it to the UI thread.
 */
package co.jaldera.livewallpaper.ld828043.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import co.jaldera.livewallpaper.ld828043.R;

final class ToastRunnable implements Runnable {

    final String message;
    final Activity activity;

    ToastRunnable(final Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        // The inflated toast_tip layout must contain a TextView with the id message.
        final View layout = activity.getLayoutInflater().
                        inflate(R.layout.toast_tip, null);
        final TextView text = (TextView) layout.findViewById(R.id.message);
        text.setText(message);
        final Toast toast = new Toast(activity);
        // Places the toast 80 pixels above the bottom edge with no horizontal offset.
        toast.setGravity(Gravity.BOTTOM, 0, 80);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
