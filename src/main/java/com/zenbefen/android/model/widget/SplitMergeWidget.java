package com.zenbefen.android.model.widget;

/**
 * Widget that writes its values either to one pin each (split) or merged into one pin.
 */
public interface SplitMergeWidget {

    boolean isSplit();

    void setSplit(boolean split);
}
