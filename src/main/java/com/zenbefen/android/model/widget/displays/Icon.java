/*
 * Holds the data for an icon display widget: a list of icon strings and a pixel-free integer size,
 * on top of the color and single-pin data kept by the base class. Settings travel four ways:
 * copy() from another widget, setProperty() from a hardware message that replaces one existing
 * entry, equality checks, and Parcel round trips. The icon array is shared by reference through
 * getIcons() and setIcons(), so edits made by setProperty() are visible to any holder of that
 * array.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

import app.util.NumberParser;

/**
 * Icon widget model.
 */
public class Icon extends ColorOnePinWidget {

    public static final int DEFAULT_ICON_SIZE = 75;

    /**
     * Starts empty, so setProperty() cannot store any icon until setIcons() supplies an array of
     * the wanted length.
     */
    private String[] icons = new String[0];

    private int iconSize = DEFAULT_ICON_SIZE;

    public Icon() {
        super(WidgetType.ICON);
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof Icon) {
            Icon sourceWidget = (Icon) source;
            // Cloned so that later setProperty() edits on one widget do not show up in the other;
            // the size is a primitive and is copied directly.
            this.icons = ArrayUtils.clone(sourceWidget.icons);
            this.iconSize = sourceWidget.iconSize;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        if (!super.equals(obj)) {
            return false;
        }

        Icon icon = (Icon) obj;
        // Arrays.equals compares the entries one by one, so two widgets with equal but separate
        // arrays are equal.
        return iconSize == icon.iconSize &&
                Arrays.equals(icons, icon.icons);
    }

    public int getIconSize() {
        return iconSize;
    }

    public String[] getIcons() {
        return icons;
    }

    @Override
    public boolean isChanged() {
        // Either field differing from its default counts as a change, including a non-empty array
        // whose entries are all null.
        return icons.length != 0 || iconSize != DEFAULT_ICON_SIZE || super.isChanged();
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public void setIcons(String[] icons) {
        this.icons = icons;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.ICONS) {
            // The value must split into exactly an index and an icon; for example the parts "1"
            // and "bulb" with a three-entry array set icons[1] to "bulb" and return true.
            String[] keyValue = HardwareMessage.split(value);
            if (keyValue.length == 2) {
                int id = NumberParser.parseInt(keyValue[0], -1);
                // The array never grows, so an index at or past its length, or the -1 fallback for
                // an unparsable index, leaves it unchanged and the method returns false.
                if (id >= 0 && id < icons.length) {
                    icons[id] = keyValue[1];
                    return true;
                }
            }
        } else {
            return super.setProperty(property, value);
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Fields are written after the base class data and must be read back in the same order by
        // the Parcel constructor.
        dest.writeStringArray(this.icons);
        dest.writeInt(this.iconSize);
    }

    protected Icon(Parcel in) {
        super(in);
        this.icons = in.createStringArray();
        this.iconSize = in.readInt();
    }

    public static final Parcelable.Creator<Icon> CREATOR = new Parcelable.Creator<Icon>() {
        public Icon createFromParcel(Parcel source) {
            return new Icon(source);
        }

        public Icon[] newArray(int size) {
            return new Icon[size];
        }
    };
}
