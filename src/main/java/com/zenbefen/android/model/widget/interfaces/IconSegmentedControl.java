/*
 * Models a one-pin widget whose segments show icons, holding the icon names as an array in order.
 * copy, equals and the Parcel constructor with writeToParcel each cover the superclass state first
 * and then the icon array.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Row of icon segments; segment i writes the i-th value of the stream.
 */
public class IconSegmentedControl extends ColorOnePinWidget {

    /**
     * Starts empty rather than null, so a new widget has no segments until setIcons is called.
     */
    private String[] icons = new String[0];

    public IconSegmentedControl() {
        super(WidgetType.ICON_SEGMENTED_CONTROL);
        setColor(0xFF24C48E); // the chosen segment in the default theme's controllers colour when the server sends none
    }

    protected IconSegmentedControl(Parcel in) {
        super(in);
        this.icons = in.createStringArray();
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof IconSegmentedControl) {
            IconSegmentedControl widget = (IconSegmentedControl) source;
            // Cloning gives this widget its own array, so later edits to the source's icons do not
            // show here; a null array stays null.
            this.icons = widget.icons == null ? null : widget.icons.clone();
        }
    }

    public String[] getIcons() {
        return icons;
    }

    public void setIcons(String[] icons) {
        this.icons = icons;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        IconSegmentedControl that = (IconSegmentedControl) o;
        return java.util.Arrays.equals(icons, that.icons);
    }

    @Override
    public int hashCode() {
        // Icons do not take part in the hash; only what the superclass hashes does.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay the last write, matching createStringArray in the Parcel constructor, since a
        // Parcel is read back strictly in write order.
        dest.writeStringArray(this.icons);
    }

    public static final Parcelable.Creator<IconSegmentedControl> CREATOR = new Parcelable.Creator<IconSegmentedControl>() {
        @Override
        public IconSegmentedControl createFromParcel(Parcel source) {
            return new IconSegmentedControl(source);
        }

        @Override
        public IconSegmentedControl[] newArray(int size) {
            return new IconSegmentedControl[size];
        }
    };
}
