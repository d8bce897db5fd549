package app.wallpaper;

import co.jaldera.extension.support.LDGLWallpaperService;

public abstract class NativeWallpaperService extends LDGLWallpaperService {

    static {
        // The static block loads the native library once, when the class is first initialised,
        // before any subclass instance exists.
        System.loadLibrary("cocos2dcpp");
    }

}
