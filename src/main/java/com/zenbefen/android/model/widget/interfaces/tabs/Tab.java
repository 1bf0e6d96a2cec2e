/*
 * Tab with an integer id and a label; equality needs both to match.
 */
package com.zenbefen.android.model.widget.interfaces.tabs;

/**
 * One tab of a TABS widget.
 */
public class Tab {

    private int id;
    private String label;

    public Tab(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Tab that = (Tab) o;
        return id == that.id && java.util.Objects.equals(label, that.label);
    }

    @Override
    public int hashCode() {
        // Hashes by id alone, so tabs with the same id but different labels are unequal yet share
        // a hash.
        return id;
    }
}
