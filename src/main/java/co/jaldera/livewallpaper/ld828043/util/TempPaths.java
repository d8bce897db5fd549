/*
 * Holds the external-storage temp directory path, which ends in a slash.
 */
package co.jaldera.livewallpaper.ld828043.util;

import android.os.Environment;

public final class TempPaths {

    public static final String downloadDir = Environment.getExternalStorageDirectory().
            toString() + "/temp/";
}
