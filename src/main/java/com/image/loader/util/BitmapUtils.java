/*
 * Static sizing helpers for decoding bitmaps. The class loader fixes maxBitmapSize once, and
 * getTextureDivisor measures images against it. calculateInSampleSize returns a whole-number
 * subsampling factor, and computeScale returns a fractional scale from source to target. Both
 * branch on FIT_INSIDE, where the whole source fits, versus CROP, where the source covers the
 * target. resolveTargetSize supplies the target dimensions that these helpers expect.
 */
package com.image.loader.util;

import android.opengl.GLES10;

import com.image.loader.core.model.Size;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class BitmapUtils {

    /**
     * Square bound whose side comes from the GL texture limit; it is written only by the static
     * initializer.
     */
    private static Size maxBitmapSize;

    // Largest texture size reported by GL, but at least 2048
    static {
        int maxTextureSize;
        int maxTextureSizes[] = new int[1];
        // glGetIntegerv writes the limit into index 0 of the one-element array, and any value
        // below 2048 is replaced by 2048 on the next line.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSizes, 0);
        maxTextureSize = Math.max(maxTextureSizes[0], 2048);
        maxBitmapSize = new Size(maxTextureSize, maxTextureSize);
    }

    /**
     * Rounds up the larger of the two size ratios. With a 4096 limit, 5000x3000 gives ratios 1.22
     * and 0.73, so the result is 2. An image within the limit gives 1.
     */
    public static int getTextureDivisor(Size imageSize) {
        int imageWidth = imageSize.width;
        int imageHeight = imageSize.height;
        int maxWidth = maxBitmapSize.width;
        int maxHeight = maxBitmapSize.height;
        float widthRatio = (float) imageWidth / maxWidth;
        float heightRatio = (float) imageHeight / maxHeight;
        return Math.max((int) Math.ceil(widthRatio), (int) Math.ceil(heightRatio));
    }

    public static int calculateInSampleSize(Size srcSize, Size targetSize, ViewScaleType viewScaleType, boolean powerOf2Scale) {
        int sampleSize = 1;
        int srcWidth = srcSize.width;
        int srcHeight = srcSize.height;
        int targetWidth = targetSize.width;
        int targetHeight = targetSize.height;

        // Integer division truncates, and a target side of 0 throws ArithmeticException here.
        int widthRatio = srcWidth / targetWidth;
        int heightRatio = srcHeight / targetHeight;

        switch (viewScaleType) {
            case FIT_INSIDE:
                if (powerOf2Scale) {
                    // Halving continues while either side can still halve to at least its target.
                    // For 4000x1000 into 800x480 this gives 2000x500, then 1000x250, so the factor
                    // is 4.
                    while ((srcWidth / 2 >= targetWidth) || (srcHeight / 2 >= targetHeight)) {
                        srcWidth /= 2;
                        srcHeight /= 2;
                        sampleSize *= 2;
                    }
                } else {
                    // For 4000x3000 into 800x480 the ratios are 5 and 6, so FIT_INSIDE takes 6
                    // here and CROP takes 5 below.
                    sampleSize = Math.max(heightRatio, widthRatio);
                }
                break;
            case CROP:
                if (powerOf2Scale) {
                    // Both sides must stay at or above target after halving. For 4000x1000 into
                    // 800x480 the loop stops after 2000x500 because 250 < 480, so the factor is 2.
                    while ((srcWidth / 2 >= targetWidth) && (srcHeight / 2 >= targetHeight)) {
                        srcWidth /= 2;
                        srcHeight /= 2;
                        sampleSize *= 2;
                    }
                } else {
                    sampleSize = Math.min(heightRatio, widthRatio);
                }
                break;
        }

        // A source smaller than the target truncates the ratios to 0, and that is clamped so the
        // factor is at least 1.
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        return sampleSize;
    }

    /**
     * Each side falls back to maxImageSize on its own when the target reports 0 or less. A 0x300
     * target with a 1080x1920 max gives 1080x300.
     */
    public static Size resolveTargetSize(ImageAware imageAware, Size maxImageSize) {
        int width = imageAware.getWidth();
        if (width <= 0) width = maxImageSize.width;
        int height = imageAware.getHeight();
        if (height <= 0) height = maxImageSize.height;

        return new Size(width, height);
    }

    /**
     * Computes scale of target size (<var>targetSize</var>) in compare with source size (<var>srcSize</var>), keeping
     * the source aspect ratio. Result values is 'float'. Two cases possible:
     * <ol>
     * <li>FIT_INSIDE - scale needed to fit the whole source into the target bounds</li>
     * <li>CROP - scale needed to make the source cover the target bounds (the rest is cropped)</li>
     * </ol>
     * <br />
     * <b>Examples:</b><br />
     * <i>1) srcSize(4000x3000), targetSize(800x480), viewScaleType(FIT_INSIDE) -> result 0.16</i><br />
     * After scaling source size will be equals to (640x480), which fits into the target area (800x480).<br />
     * <i>2) srcSize(4000x3000), targetSize(800x480), viewScaleType(CROP) -> result 0.2</i><br />
     * After scaling source size will be equals to (800x600). Only a part of the source fits into the
     * target (the rest is cropped).
     *
     * @param srcSize       Source image size
     * @param targetSize    Target (destination) size
     * @param viewScaleType Scale type to use when determining image scale
     * @param stretch       If <b>false</b> then the computed scale is returned only when it shrinks both sides of the
     *                      source. If <b>true</b> then it is returned whenever both sides change. Otherwise 1.0 is
     *                      returned.
     * @return Computed scale
     */
    public static float computeScale(Size srcSize, Size targetSize, ViewScaleType viewScaleType,
                                     boolean stretch) {
        int srcWidth = srcSize.width;
        int srcHeight = srcSize.height;
        int targetWidth = targetSize.width;
        int targetHeight = targetSize.height;

        float widthRatio = (float) srcWidth / targetWidth;
        float heightRatio = (float) srcHeight / targetHeight;

        int destWidth;
        int destHeight;
        // The pinned side is the one with the larger ratio for FIT_INSIDE and the smaller ratio
        // for CROP. For 4000x3000 into 800x480 the ratios are 5 and 6.25, so FIT_INSIDE pins
        // height and CROP pins width.
        if ((viewScaleType == ViewScaleType.FIT_INSIDE && widthRatio >= heightRatio)
                || (viewScaleType == ViewScaleType.CROP && widthRatio < heightRatio)) {
            destWidth = targetWidth;
            destHeight = (int) (srcHeight / widthRatio);
        } else {
            destWidth = (int) (srcWidth / heightRatio);
            destHeight = targetHeight;
        }

        float scale = 1;
        // The returned scale uses width only, and destHeight serves just as part of the condition.
        if ((!stretch && destWidth < srcWidth && destHeight < srcHeight)
                || (stretch && destWidth != srcWidth && destHeight != srcHeight)) {
            scale = (float) destWidth / srcWidth;
        }

        return scale;
    }

}
