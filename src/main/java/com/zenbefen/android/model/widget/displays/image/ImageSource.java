package com.zenbefen.android.model.widget.displays.image;

/**
 * Where an image widget takes its images from.
 */
public enum ImageSource {
    URL,
    ALBUM
}
