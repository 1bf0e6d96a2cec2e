package com.zenbefen.android.model.widget.controllers;

/**
 * How a page opened from a button comes in; the order matches the settings options.
 */
public enum PageAppearanceAnimation {
    SLIDE_TO_TOP,
    SLIDE_TO_LEFT
}
