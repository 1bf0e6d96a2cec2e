package com.zenbefen.android.utils.icons;

import android.content.Context;

import com.zenbefen.android.model.additional.Image;

/**
 * The bundled images, read from assets/images.json (an array of uri and ligatures).
 */
public final class ImageCache {

    private Image[] images;

    /** Reads the list; an unreadable file gives an empty one. */
    public static Image[] load(Context context) {
        return IconCache.read(context, "images.json", Image[].class, new Image[0]);
    }

    public Image[] get() {
        return images;
    }

    public void set(Image[] images) {
        this.images = images;
    }
}
