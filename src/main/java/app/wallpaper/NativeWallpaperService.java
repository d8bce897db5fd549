/*
 * Abstract wallpaper service that loads the cocos2dcpp native library when its class initializes.
 */
package app.wallpaper;

import co.jaldera.extension.LDCocos2dxWallpaperService;

public abstract class NativeWallpaperService extends LDCocos2dxWallpaperService {

    static {
        System.loadLibrary("cocos2dcpp");
    }

}
