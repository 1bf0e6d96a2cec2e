package com.zenbefen.android.model.datastream;

/**
 * One value of an enum stream: the key the hardware sends, its text, colour and icon.
 */
public class DataStreamEnumValue {

    private int key;
    private String value;
    private String color;
    private String icon;

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }
}
