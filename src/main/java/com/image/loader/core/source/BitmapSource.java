/*
 * Supplies a Bitmap on demand through a single getter.
 */
package com.image.loader.core.source;

import android.graphics.Bitmap;

public interface BitmapSource {

	Bitmap getBitmap();

}
