/*
 * Live wallpaper service over the native wallpaper engine, pointing the engine at resources under
 * the app's files directory. On create it unpacks the bundled wallpaper.ld asset into
 * ldengine/wallpaper/ when that folder or its resource/locker.xml is missing. ActSetting runs the
 * same check, so whichever starts first does the extraction. The scene-replace and native
 * callbacks are empty here.
 */
package co.jaldera.livewallpaper.ld828043.service;

import android.os.Handler;

import app.wallpaper.NativeWallpaperService;

import co.jaldera.extension.OnReplaceSenceListener;
import co.jaldera.extension.OnScreenShootListener;
import co.jaldera.livewallpaper.ld828043.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LDLivewWallpaperService extends NativeWallpaperService
        implements OnReplaceSenceListener {
    private Handler handler = null;

    @Override
    protected OnReplaceSenceListener getWallpaperOnReplaceSenceListener() {
        // The engine's replace-start and replace-end callbacks therefore land on the empty methods
        // below.
        return this;
    }

    @Override
    protected String getWallpaperResDirPath() {
        // This resource folder sits inside the extraction target used in onCreate.
        return getFilesDir().toString() + "/ldengine/wallpaper/resource/";
    }

    @Override
    protected boolean getWallpaperRelease() {
        return false;
    }

    @Override
    public void onReplaceStart() {

    }

    @Override
    public void onReplaceEnd() {

    }

    /**
     * Copies an asset byte by byte to toPath, overwriting any existing content; returns false on
     * any IOException. Streams are closed on both paths.
     */
    private boolean copyAssetToFile(String fileName, String toPath) {
        boolean ret = false;
        try (InputStream in = getAssets().open(fileName)) {
            File toFile = new File(toPath);
            if (!toFile.exists()) {
                toFile.createNewFile();
            }
            try (FileOutputStream fout = new FileOutputStream(toFile)) {
                // Copies in 100 KB chunks and writes only len bytes each pass, since a read can
                // fill the buffer partly, as the last one usually does.
                byte[] buf = new byte[100 * 1024];
                int len = 0;
                while ((len = in.read(buf)) != -1) {
                    fout.write(buf, 0, len);
                    fout.flush();
                }
            }
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String dataDirPathString = getFilesDir().toString();
        File wallpaperDir = new File(dataDirPathString + "/ldengine/wallpaper/");
        File lockerFile = new File(dataDirPathString + "/ldengine/wallpaper/resource/locker.xml");
        // Checking for locker.xml as well as the folder means a folder that lacks that file is
        // wiped and extracted again.
        if (!wallpaperDir.exists() || !lockerFile.exists()) {
            if (copyAssetToFile("wallpaper.ld", dataDirPathString + "/wallpaper.ld")) {
                // Old contents are removed only after the copy succeeded, so a failed copy leaves
                // the previous files in place.
                FileUtils.deleteRecursively(dataDirPathString + "/ldengine/wallpaper/");
                FileUtils.unzip(dataDirPathString + "/wallpaper.ld", dataDirPathString + "/ldengine/wallpaper/");
            }
            // The temporary archive is deleted on both outcomes.
            new File(dataDirPathString + "/wallpaper.ld").delete();
        }
        this.handler = new Handler(getMainLooper());
    }

    @Override
    public void screenShoot(String[] keys, OnScreenShootListener listener) {

    }

    @Override
    public void changeFontInfo(String key, String fontType, String fontColor, String fontSize, String fontEdgeType,
                               String textContent, String fontShadowColor,
                               OnScreenShootListener listener) {

    }

    @Override
    public void loadUnlockResDirAysc(String resDirPath, boolean isAsyc, int flag) {

    }
}
