/*
 * Builds the ldWallpaper/apk/ directory path under external storage once, when the class loads.
 */
package co.jaldera.livewallpaper.ld828043.util;

import android.os.Environment;

import java.io.File;

public final class StoragePaths {

  private static final String baseDir = Environment.getExternalStorageDirectory() + File.separator +
      "ldWallpaper" + File.separator;

  public static final String apkDir = baseDir + "apk" + File.separator;
}
