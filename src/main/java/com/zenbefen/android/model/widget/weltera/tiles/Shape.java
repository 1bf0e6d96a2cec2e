package com.zenbefen.android.model.widget.weltera.tiles;

/**
 * Background shape of a tile icon.
 */
public enum Shape {
    CIRCLE,
    SQUARE,
    RECTANGLE
}
