/*
 * Adds a colour to a multi-pin widget. Until setDefaultColor(false) is called, initTheme
 * overwrites the colour with the default that the widget type's group gives for the theme. The
 * flag is transient and is not parceled, so it starts as true in every new object. The colour is
 * parceled after the parent's fields and taken over by copy, but it plays no part in hashCode.
 */
package com.zenbefen.android.model.widget;

import android.os.Parcel;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.enums.WidgetType;

/**
 * Multi-pin widget with a colour; a new widget takes its group's default colour from the theme.
 */
public abstract class ColorMultiPinWidget extends MultiPinWidget implements ColorWidget, ThemableWidget {

    private int color;
    /**
     * Not parceled, so an object read from a parcel starts with true again, and initTheme will
     * replace its parceled colour unless the flag is cleared first.
     */
    private transient boolean defaultColor = true;

    protected ColorMultiPinWidget(WidgetType type, int pinCount) {
        super(type, pinCount);
    }

    protected ColorMultiPinWidget(Parcel in) {
        super(in);
        // Must read in the order writeToParcel writes: the parent's fields first, then the colour.
        this.color = in.readInt();
    }

    @Override
    public void initTheme(AppTheme theme) {
        if (defaultColor) {
            // Example: a widget that keeps its default colour gets the colour that its group's
            // default gives for the new theme each time initTheme runs.
            this.color = getType().getWidgetGroup().getDefaultColor(theme);
        }
    }

    public void setDefaultColor(boolean defaultColor) {
        this.defaultColor = defaultColor;
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof ColorMultiPinWidget) {
            this.color = ((ColorMultiPinWidget) source).color;
        }
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object o) {
        // The cast only runs after super.equals passes, and the base check returns false unless
        // both objects have the same class.
        return super.equals(o) && color == ((ColorMultiPinWidget) o).color;
    }

    @Override
    public int hashCode() {
        // Colour is left out of the hash; equal widgets still get equal hashes because only the id
        // is hashed.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.color);
    }
}
