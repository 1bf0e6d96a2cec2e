/*
 * Stores table rows and the index of the selected one. getSelectedRow checks bounds, so the
 * selection-based getters return null when no row or an out-of-range row is selected, while
 * getTexts lists every row's label.
 */
package com.zenbefen.android.model.device.metafields;

import com.zenbefen.android.model.device.MetaField;

/**
 * A choice of one row of a table; a row has values (the first is its label) and may have an image.
 */
public class TableMetaField extends MetaField {

    private TableRow[] rows = new TableRow[0];
    /**
     * -1 means no row; an index past the end also reads as no selection.
     */
    private int selectedRowIndex = -1;

    public TableRow[] getRows() {
        return rows;
    }

    public int getSelectedRowIndex() {
        return selectedRowIndex;
    }

    public void setSelectedRowIndex(int selectedRowIndex) {
        this.selectedRowIndex = selectedRowIndex;
    }

    private TableRow getSelectedRow() {
        return rows != null && selectedRowIndex >= 0 && selectedRowIndex < rows.length ? rows[selectedRowIndex] : null;
    }

    public String getSelectedImage() {
        TableRow row = getSelectedRow();
        return row == null ? null : row.image;
    }

    /**
     * The label of every row.
     */
    public String[] getTexts() {
        // Expects rows and each row to be non-null; a row with null or no values gets an empty
        // label, and values ["Red", "#f00"] give "Red".
        String[] texts = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            String[] values = rows[i].getValues();
            texts[i] = values == null || values.length == 0 ? "" : values[0];
        }
        return texts;
    }

    @Override
    public String getAsText(boolean withUnits) {
        TableRow row = getSelectedRow();
        // Unlike getTexts, a selected row without values gives null, so a mandatory table fails
        // validate.
        return row == null || row.values == null || row.values.length == 0 ? null : row.values[0];
    }

    public static class TableRow {
        private String[] values;
        private String image;

        public String[] getValues() {
            return values;
        }
    }
}
