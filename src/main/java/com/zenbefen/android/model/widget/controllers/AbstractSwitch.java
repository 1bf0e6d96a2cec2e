/*
 * One-pin widget with a low (off) number, a high (on) number and an override flag, which turns its
 * text value into an on/off state and back. isStateOn reads the stream's value when there is one,
 * else the widget's own, and compares it with high. setStateOn formats high or low and writes it
 * to both the widget and the stream. Parcel order after super is low, high, then the flag as a
 * byte.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * One-pin widget with an on and an off value (high and low).
 */
public abstract class AbstractSwitch extends com.zenbefen.android.model.widget.ColorOnePinWidget {

    private float low = 0;
    private float high = 1;
    private boolean overrideMinMax;

    protected AbstractSwitch(Parcel in) {
        super(in);
        this.low = in.readFloat();
        this.high = in.readFloat();
        this.overrideMinMax = in.readByte() != 0;
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof AbstractSwitch) {
            AbstractSwitch widget = (AbstractSwitch) source;
            this.low = widget.low;
            this.high = widget.high;
            this.overrideMinMax = widget.overrideMinMax;
        }
    }

    public boolean isOverrideMinMax() {
        return overrideMinMax;
    }

    public void setOverrideMinMax(boolean overrideMinMax) {
        this.overrideMinMax = overrideMinMax;
    }

    public float getLow() {
        return low;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public float getHigh() {
        return high;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    protected AbstractSwitch(WidgetType type) {
        super(type);
    }

    /** Whole numbers are written without a fraction: 1, not 1.0. */
    static String format(float value) {
        // Example: 1.0f gives "1" and 0.5f gives "0.5".
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    static boolean isValue(String value, float expected) {
        if (value == null) return false;
        try {
            // Exact float match after trimming; a null or unparsable value returns false rather
            // than throwing.
            return Float.parseFloat(value.trim()) == expected;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The stream's value when it has one, else the widget's own. */
    public boolean isStateOn(ValueDataStream dataStream) {
        String value = dataStream != null && dataStream.getValue() != null ? dataStream.getValue() : getValue();
        // Only high means on, so any value that is neither high nor low reads as off.
        return isValue(value, high);
    }

    public void setStateOn(ValueDataStream dataStream, boolean on) {
        String value = format(on ? high : low);
        // Writes the widget's value first, then the stream's when one is given, so both hold the
        // same text.
        setValue(value);
        if (dataStream != null) {
            dataStream.setValue(value);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        AbstractSwitch that = (AbstractSwitch) o;
        return low == that.low
                && high == that.high;
    }

    @Override
    public int hashCode() {
        // Hash uses inherited state only.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.low);
        dest.writeFloat(this.high);
        dest.writeByte((byte) (this.overrideMinMax ? 1 : 0));
    }
}
