package com.image.loader.core.model;

/** Width and height of an image or of its target, in pixels. */
public final class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
