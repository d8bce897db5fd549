package com.image.loader.core.target;

/** Where an image is shown; a side of 0 or less is unknown. */
public interface ImageTarget {
    int getWidth();

    int getHeight();
}
