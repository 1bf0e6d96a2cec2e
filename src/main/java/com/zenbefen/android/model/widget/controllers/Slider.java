/*
 * Adds one setting, maximumFractionDigits, to AbstractSlider and carries it through copy, equals
 * and the parcel form after the base class's own fields.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

/**
 * Horizontal or vertical slider.
 */
public class Slider extends AbstractSlider {

    private int maximumFractionDigits;

    public Slider() {
        super(WidgetType.SLIDER);
    }

    /**
     * Reads the base fields first, then the single int that writeToParcel appends last.
     */
    protected Slider(Parcel in) {
        super(in);
        this.maximumFractionDigits = in.readInt();
    }

    /**
     * maximumFractionDigits is copied only from another Slider, while base fields are always
     * copied.
     */
    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof Slider) {
            Slider widget = (Slider) source;
            this.maximumFractionDigits = widget.maximumFractionDigits;
        }
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        Slider that = (Slider) o;
        return maximumFractionDigits == that.maximumFractionDigits;
    }

    /**
     * The hash comes from base fields only, which stays consistent with equals because equal
     * sliders have already passed super.equals.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.maximumFractionDigits);
    }

    public static final Parcelable.Creator<Slider> CREATOR = new Parcelable.Creator<Slider>() {
        @Override
        public Slider createFromParcel(Parcel source) {
            return new Slider(source);
        }

        @Override
        public Slider[] newArray(int size) {
            return new Slider[size];
        }
    };
}
