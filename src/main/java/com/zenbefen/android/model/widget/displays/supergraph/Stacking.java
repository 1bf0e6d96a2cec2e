package com.zenbefen.android.model.widget.displays.supergraph;

import app.base.AppStrings;

/**
 * Whether the streams of an enhanced graph are drawn on top of each other.
 */
public enum Stacking {
    NO_STACKING,
    STACKED;

    public int getTitleResId() {
        return this == STACKED ? AppStrings.stacking_stacked : AppStrings.stacking_none;
    }
}
