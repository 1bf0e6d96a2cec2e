/*
 * Lists the ways one series of an enhanced graph can be drawn and maps each to a title string id
 * and an icon id.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

import app.base.AppStrings;
import app.res2.DrawableIds;

/**
 * How one stream of an enhanced graph is drawn.
 */
public enum GraphType {
    LINE,
    FILLED_LINE,
    BAR,
    BINARY,
    STEPLINE;

    public int getTitleResId() {
        switch (this) {
            case FILLED_LINE:
                return AppStrings.graph_type_filled_line;
            case BAR:
                return AppStrings.graph_type_bar;
            case BINARY:
                return AppStrings.graph_type_binary;
            case STEPLINE:
                return AppStrings.graph_type_stepline;
            // LINE has no case of its own and lands here, as would any constant added without one,
            // so it gets the line title.
            default:
                return AppStrings.graph_type_line;
        }
    }

    public int getIconResId() {
        switch (this) {
            case FILLED_LINE:
                return DrawableIds.graph_type_filled_line;
            case BAR:
                return DrawableIds.graph_type_bar;
            case BINARY:
                return DrawableIds.graph_type_binary;
            case STEPLINE:
                return DrawableIds.graph_type_stepline;
            // As in getTitleResId, LINE and any constant without a case get the line icon.
            default:
                return DrawableIds.graph_type_line;
        }
    }
}
