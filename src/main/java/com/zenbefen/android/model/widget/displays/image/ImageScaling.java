package com.zenbefen.android.model.widget.displays.image;

/**
 * How an image fills its widget.
 */
public enum ImageScaling {
    FIT,
    FILL
}
