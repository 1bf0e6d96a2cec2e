package com.zenbefen.android.model.widget.weltera;

/**
 * A labelled value on a tile: name, icon and colours; the value comes from the matching data stream.
 */
public class Label {

    private String name;
    private String icon;
    // Without colours from the server: white, as on the default theme's tiles.
    private int nameColor = 0xFFFFFFFF;
    private int iconColor = 0xFFFFFFFF;
    private int valueColor = 0xFFFFFFFF;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getNameColor() {
        return nameColor;
    }

    public void setNameColor(int nameColor) {
        this.nameColor = nameColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public int getValueColor() {
        return valueColor;
    }

    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
    }
}
