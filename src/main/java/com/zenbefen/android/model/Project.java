package com.zenbefen.android.model;

/**
 * A shared (cloned) project read from a QR code: its devices and widgets.
 */
public class Project {

    private int id;
    private String name;
    private int parentId;
    private boolean isPreview;
    private boolean publishing;
    private Device[] devices;
    private WidgetList widgets;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Device[] getDevices() {
        return devices;
    }

    public WidgetList getWidgets() {
        return widgets;
    }
}
