/*
 * Holds a toggle switch's three colours, for the handle, the on track and the off track, on top of
 * AbstractSwitch's state. They start as fixed defaults, and initTheme replaces them from the theme
 * and the widget colour. copy, equals and the parcel pair all handle exactly these three ints in
 * one order: handle, on, off.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

/**
 * Toggle switch.
 */
public class Switch extends AbstractSwitch {

    // The default theme's colours: a white handle, "on" in the primary colour, "off" in the dark one.
    private int handleColor = 0xFFFFFFFF;
    private int onBackgroundColor = 0xFF24C48E;
    private int offBackgroundColor = 0xFF121519;

    public Switch() {
        super(WidgetType.SWITCH);
    }

    protected Switch(Parcel in) {
        super(in);
        // These reads follow the superclass part in writeToParcel's order. A mismatch would shift
        // each colour into the wrong field.
        this.handleColor = in.readInt();
        this.onBackgroundColor = in.readInt();
        this.offBackgroundColor = in.readInt();
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        // A source that is not a Switch copies only the base fields and leaves these colours
        // unchanged.
        if (source instanceof Switch) {
            Switch widget = (Switch) source;
            this.handleColor = widget.handleColor;
            this.onBackgroundColor = widget.onBackgroundColor;
            this.offBackgroundColor = widget.offBackgroundColor;
        }
    }

    /**
     * A new switch is drawn in the theme: a light handle, a track of the widget's colour when on
     * and of faded light when off.
     */
    @Override
    public void initTheme(AppTheme theme) {
        super.initTheme(theme);
        handleColor = theme.getLightColor();
        // The on track takes whatever getColor() returns after super.initTheme has run.
        onBackgroundColor = getColor();
        offBackgroundColor = theme.getLightColor(0.3f);
    }

    public int getHandleColor() {
        return handleColor;
    }

    public void setHandleColor(int handleColor) {
        this.handleColor = handleColor;
    }

    public int getOnBackgroundColor() {
        return onBackgroundColor;
    }

    public void setOnBackgroundColor(int onBackgroundColor) {
        this.onBackgroundColor = onBackgroundColor;
    }

    public int getOffBackgroundColor() {
        return offBackgroundColor;
    }

    public void setOffBackgroundColor(int offBackgroundColor) {
        this.offBackgroundColor = offBackgroundColor;
    }

    @Override
    public boolean equals(Object o) {
        // The cast runs only once super.equals has returned true. All three colours must then
        // match exactly.
        if (!super.equals(o)) return false;
        Switch that = (Switch) o;
        return handleColor == that.handleColor
                && onBackgroundColor == that.onBackgroundColor
                && offBackgroundColor == that.offBackgroundColor;
    }

    @Override
    public int hashCode() {
        // The hash comes from the superclass alone. Equal switches already pass super.equals, so
        // they still share a hash.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.handleColor);
        dest.writeInt(this.onBackgroundColor);
        dest.writeInt(this.offBackgroundColor);
    }

    public static final Parcelable.Creator<Switch> CREATOR = new Parcelable.Creator<Switch>() {
        @Override
        public Switch createFromParcel(Parcel source) {
            return new Switch(source);
        }

        @Override
        public Switch[] newArray(int size) {
            return new Switch[size];
        }
    };
}
