package com.zenbefen.android.model.widget.weltera.tiles;

/**
 * Look of a tile in one state: text, icon and colours.
 */
public class State {

    private String text;
    private String iconName;
    // Without colours from the server: white text and icon on the default theme's tile colour.
    private int textColor = 0xFFFFFFFF;
    private int iconColor = 0xFFFFFFFF;
    private int tileColor = 0xFF121519;

    public State() {
    }

    public State(State source) {
        copy(source);
    }

    public void copy(State source) {
        this.text = source.text;
        this.iconName = source.iconName;
        this.textColor = source.textColor;
        this.iconColor = source.iconColor;
        this.tileColor = source.tileColor;
    }

    /** Text and icon in one colour, on a tile of another. */
    public void setColors(int contentColor, int tileColor) {
        this.textColor = contentColor;
        this.iconColor = contentColor;
        this.tileColor = tileColor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public int getTileColor() {
        return tileColor;
    }

    public void setTileColor(int tileColor) {
        this.tileColor = tileColor;
    }
}
