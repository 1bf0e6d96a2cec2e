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
}
