package com.image.loader.core;

public final class Loader {
    /** Log tag of the image helpers. */
    public static final String TAG = "ImageLoader";
}
