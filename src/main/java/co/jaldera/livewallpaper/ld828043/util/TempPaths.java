package co.jaldera.livewallpaper.ld828043.util;

import android.os.Environment;

public final class TempPaths {

    public static final String tempDir = Environment.getExternalStorageDirectory().
            toString() + "/temp/";
}
