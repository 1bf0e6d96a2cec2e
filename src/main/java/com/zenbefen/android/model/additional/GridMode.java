package com.zenbefen.android.model.additional;

import android.content.Context;

import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

/**
 * Dashboard grid: 8 or 24 square columns. Text of a widget that is one cell high in 8 columns
 * gets the same room as three cells in 24 columns.
 */
public enum GridMode {

    COLUMNS_8(8, 128, 1),
    COLUMNS_24(24, 384, 3);

    private static final int GRID_PADDING_DP = 8;

    public final int columns;
    public final int rows;
    private final int textCells;

    GridMode(int columns, int rows, int textCells) {
        this.columns = columns;
        this.rows = rows;
        this.textCells = textCells;
    }

    public int getColumns() {
        return columns;
    }

    /**
     * The number of cells of the grid.
     */
    public int getSize() {
        return columns * rows;
    }

    public static String[] titles() {
        String[] titles = new String[values().length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = String.valueOf(values()[i].columns);
        }
        return titles;
    }

    /**
     * The mode with this many columns; any other count gives COLUMNS_8.
     */
    public static GridMode find(int columns) {
        return columns == COLUMNS_24.columns ? COLUMNS_24 : COLUMNS_8;
    }

    public static GridMode get(TileTemplate template) {
        return find(template.getColumns());
    }

    public static GridMode get(GroupTemplate template) {
        return find(template.getColumns());
    }

    /**
     * Cells are square.
     */
    public int getGridCellHeight(int widthStep) {
        return widthStep;
    }

    public int getGridPaddingHorizontal(Context context) {
        return Math.round(GRID_PADDING_DP * context.getResources().getDisplayMetrics().density);
    }

    public int getGridPaddingVertical(Context context) {
        return getGridPaddingHorizontal(context);
    }

    /**
     * The largest text height that fits the text cells of a widget, less spacing, padding and
     * one line of label; at least 1.
     */
    public int getMaxTextSizeInPixels(int heightStep, int lineHeight, int cellSpacing, int totalOffset) {
        return Math.max(heightStep * textCells - cellSpacing - totalOffset - lineHeight, 1);
    }
}
