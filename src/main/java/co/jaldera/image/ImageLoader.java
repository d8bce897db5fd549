/*
 * Lazily creates one configured Universal Image Loader instance and exposes its displayImage for
 * ImageViews. Configuration uses the context from AppContextHolder and runs only on the first
 * getInstance call. Every later call reuses that loader.
 */
package co.jaldera.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import co.jaldera.foundation.common.util.AppContextHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载器
 */
public final class ImageLoader {
    private static ImageLoader instance = null;
    // 加载图片代理类
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = null;

    private ImageLoader(Context context) {
        if (imageLoader == null) {
            imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            ImageLoaderConfiguration.Builder configuration = new ImageLoaderConfiguration.Builder(context);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            // Every display caches images in memory and on disk by default. It decodes with
            // purgeable bitmap options, which let the platform reclaim pixel memory.
            configuration.defaultDisplayImageOptions(
                    new DisplayImageOptions.Builder().cacheInMemory()
                            .cacheOnDisk(true)
                            .decodingOptions(options)
                            .build()
            );
            imageLoader.init(configuration.build());
        }
    }

    /**
     * The first call builds the singleton with AppContextHolder.appContext, so that context must
     * be set before any image is loaded.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            Context context = AppContextHolder.appContext;
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * 加载网络图片
     *
     * @param uri The URL of image, which is needed to load
     * @param imageView target {@link ImageView} view
     */
    public final void displayImage(String uri, ImageView imageView) {
        // A null ImageView is ignored, and no load is started.
        if (imageView != null) {
            imageLoader.displayImage(uri, imageView);
        }
    }
}
