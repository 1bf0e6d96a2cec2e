/*
 * Adds a float range to a coloured one-pin widget, and a new widget starts at 0 to 255. copy takes
 * the range, equals compares it, and it is parceled after the colour as two floats, min then max.
 * The setters accept any pair of values.
 */
package com.zenbefen.android.model.widget;

import android.os.Parcel;

import com.zenbefen.android.model.enums.WidgetType;

/**
 * Coloured one-pin widget with the range of values it shows or sends.
 */
public abstract class RangedOnePinWidget extends ColorOnePinWidget {

    private float min;
    private float max = 255;

    protected RangedOnePinWidget(WidgetType type) {
        super(type);
    }

    protected RangedOnePinWidget(Parcel in) {
        super(in);
        this.min = in.readFloat();
        // Read in the order written: the parent's fields, the colour, then min and max.
        this.max = in.readFloat();
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof RangedOnePinWidget) {
            this.min = ((RangedOnePinWidget) source).min;
            this.max = ((RangedOnePinWidget) source).max;
        }
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        RangedOnePinWidget that = (RangedOnePinWidget) o;
        // Exact float comparison, so any difference in either bound makes the widgets unequal.
        return min == that.min && max == that.max;
    }

    @Override
    public int hashCode() {
        // The range stays out of the hash, so only the id is hashed, as in the base class.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.min);
        dest.writeFloat(this.max);
    }
}
