package com.image.loader.core.model;

/** FIT_INSIDE fits the whole source into the target; CROP makes the source cover it. */
public enum ScaleMode {
    FIT_INSIDE, CROP
}
