/*
 * One table row with an id, a name, a value and a selection flag; only the flag can change after
 * construction.
 */
package com.zenbefen.android.model.widget.interfaces.table;

/**
 * A table row: id, name, value and whether it is selected.
 */
public class Row {

    private int id;
    private String name;
    private String value;
    private boolean selected;

    public Row(int id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    /**
     * Also carries the selected flag, which the three-argument constructor leaves false.
     */
    public Row(Row source) {
        this(source.id, source.name, source.value);
        this.selected = source.selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
