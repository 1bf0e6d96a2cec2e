/*
 * Slider model for one pin that adds a write frequency, a send-on-release flag and a value
 * alignment to the ranged widget, and maps between the text value and an integer progress
 * position. The static helpers take the range from the data stream's Int or Double value type when
 * there is one, else from the bounds passed in. They scale it by ten to the power of the stream's
 * decimal digits. getProgressMax and getProgressValue feed them the widget's own min and max.
 * Parcel order after super is frequency, the flag as a byte, then the alignment ordinal or -1.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.RangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

/**
 * Slider: the value moves over the stream range in steps of its precision.
 */
public abstract class AbstractSlider extends RangedOnePinWidget implements WriteFrequencyWidget {

    /**
     * Milliseconds between writes, as WriteFrequencyWidget describes; 100 unless set or read from
     * a parcel.
     */
    private int frequency = 100;
    private boolean sendOnReleaseOn;
    private TextAlignment valueAlignment = TextAlignment.MIDDLE;

    protected AbstractSlider(Parcel in) {
        super(in);
        this.frequency = in.readInt();
        this.sendOnReleaseOn = in.readByte() != 0;
        int tmpValueAlignment = in.readInt();
        this.valueAlignment = tmpValueAlignment == -1 ? null : TextAlignment.values()[tmpValueAlignment];
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof AbstractSlider) {
            AbstractSlider widget = (AbstractSlider) source;
            this.frequency = widget.frequency;
            this.sendOnReleaseOn = widget.sendOnReleaseOn;
            this.valueAlignment = widget.valueAlignment;
        }
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public boolean isSendOnReleaseOn() {
        return sendOnReleaseOn;
    }

    public void setSendOnReleaseOn(boolean sendOnReleaseOn) {
        this.sendOnReleaseOn = sendOnReleaseOn;
    }

    public TextAlignment getValueAlignment() {
        return valueAlignment;
    }

    public void setValueAlignment(TextAlignment valueAlignment) {
        this.valueAlignment = valueAlignment;
    }

    protected AbstractSlider(WidgetType type) {
        super(type);
        setColor(0xFF24C48E); // a track in the default theme's controllers colour when the server sends none
    }

    /**
     * Falls back when the stream is null or its value type is neither IntValueType nor
     * DoubleValueType; Double bounds are narrowed to float.
     */
    static float min(ValueDataStream stream, float fallback) {
        if (stream != null && stream.getValueType() instanceof IntValueType) return ((IntValueType) stream.getValueType()).getMin();
        if (stream != null && stream.getValueType() instanceof DoubleValueType) return (float) ((DoubleValueType) stream.getValueType()).getMin();
        return fallback;
    }

    static float max(ValueDataStream stream, float fallback) {
        if (stream != null && stream.getValueType() instanceof IntValueType) return ((IntValueType) stream.getValueType()).getMax();
        if (stream != null && stream.getValueType() instanceof DoubleValueType) return (float) ((DoubleValueType) stream.getValueType()).getMax();
        return fallback;
    }

    static float scale(ValueDataStream stream) {
        // With no stream the scale is 1, so progress counts whole units; with two digits after the
        // point it is 100.
        return stream == null ? 1 : (float) Math.pow(10, stream.getDecimalsFormat().getDigitsAfterZero());
    }

    /** Number of slider steps over the range: (max - min) at the stream's precision. */
    static int progressMax(ValueDataStream stream, float min, float max) {
        // Example: an Int stream from 0 to 100 with one decimal digit gives (100 - 0) * 10 = 1000
        // steps.
        return Math.round((max(stream, max) - min(stream, min)) * scale(stream));
    }

    static int progressValue(ValueDataStream stream, String value, float min, float max) {
        float from = min(stream, min);
        float current = from;
        if (value != null) {
            try {
                // A null or unparsable value leaves current at the bottom of the range, so
                // progress comes out as 0.
                current = Float.parseFloat(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        // Clamps into [from, max]; Math.max is applied last, so if the bounds cross, from wins.
        // Example with from 0, max 100 and scale 10: "25.5" gives 255, and "150" clamps to 100,
        // giving 1000.
        current = Math.max(from, Math.min(current, max(stream, max)));
        return Math.round((current - from) * scale(stream));
    }

    public int getProgressMax(ValueDataStream stream) {
        return progressMax(stream, getMin(), getMax());
    }

    public int getProgressValue(ValueDataStream stream) {
        // The stream's value wins when present, else the widget's own stored value is used.
        String value = stream != null && stream.getValue() != null ? stream.getValue() : getValue();
        return progressValue(stream, value, getMin(), getMax());
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        AbstractSlider that = (AbstractSlider) o;
        return frequency == that.frequency
                && sendOnReleaseOn == that.sendOnReleaseOn
                && valueAlignment == that.valueAlignment;
    }

    @Override
    public int hashCode() {
        // Hash uses inherited state only; equal sliders still hash alike because equals requires
        // super.equals first.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.frequency);
        dest.writeByte(this.sendOnReleaseOn ? (byte) 1 : (byte) 0);
        dest.writeInt(this.valueAlignment == null ? -1 : this.valueAlignment.ordinal());
    }
}
