/*
 * Holds the settings and parcel form of a two-pin control whose pin 0 carries a level and pin 1 an
 * on/off state, built on ColorMultiPinWidget's colour and pin handling. Each extra field travels
 * three ways, and each must list it: copy takes it from another instance of this class, equals
 * compares it, and writeToParcel with the Parcel constructor carry it in one fixed order.
 * getProgressMax, getProgressValue and isStateOn turn a stream's value, or the pin's own value
 * when the stream has none, into slider and switch state through AbstractSlider and
 * AbstractSwitch.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorMultiPinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

/**
 * Level slider with an on/off switch: pin 0 is the level, pin 1 the switch (1 on, 0 off).
 */
public class LevelSliderWithSwitch extends ColorMultiPinWidget implements WriteFrequencyWidget {

    /**
     * Colours are packed ARGB ints, and the top byte 0xFF makes both defaults fully opaque.
     */
    private int bottomSegmentColor = 0xFF24C48E; // the default theme's primary colour
    private int dragElementColor = 0xFFFFFFFF;
    private int customCornersRadius;
    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;
    private Color[] gradient;
    private int segments = 1;
    private boolean unconnectBottomSegment;
    private boolean sendOnReleaseOn;
    private int frequency = 100;
    /**
     * min and max are the range handed to AbstractSlider for pin 0's level; the defaults give 0 to
     * 255.
     */
    private float min = 0;
    private float max = 255;

    public LevelSliderWithSwitch() {
        super(WidgetType.LEVEL_SLIDER_WITH_SWITCH, 2);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after the base class has read
     * its own; a field added to one side but not the other shifts every later read.
     */
    protected LevelSliderWithSwitch(Parcel in) {
        super(in);
        this.bottomSegmentColor = in.readInt();
        this.dragElementColor = in.readInt();
        this.customCornersRadius = in.readInt();
        // -1 stands for a null edge, and any other number is an index into
        // StyledButton.Edge.values(), so reordering that enum's constants changes what a stored
        // number decodes to.
        int tmpEdge = in.readInt();
        this.edge = tmpEdge == -1 ? null : StyledButton.Edge.values()[tmpEdge];
        // readArray returns Object[], which cannot be cast to Color[]; Arrays.copyOf with
        // Color[].class builds an array of the right type, and a null array stays null.
        Object[] tmpGradient = in.readArray(Color.class.getClassLoader());
        this.gradient = tmpGradient == null ? null : java.util.Arrays.copyOf(tmpGradient, tmpGradient.length, Color[].class);
        this.segments = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        this.unconnectBottomSegment = in.readByte() != 0;
        this.sendOnReleaseOn = in.readByte() != 0;
        this.frequency = in.readInt();
        this.min = in.readFloat();
        this.max = in.readFloat();
    }

    /**
     * Base fields are always copied, but this class's fields only when source is also a
     * LevelSliderWithSwitch; for any other widget type they keep their current values.
     */
    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof LevelSliderWithSwitch) {
            LevelSliderWithSwitch widget = (LevelSliderWithSwitch) source;
            this.bottomSegmentColor = widget.bottomSegmentColor;
            this.dragElementColor = widget.dragElementColor;
            this.customCornersRadius = widget.customCornersRadius;
            this.edge = widget.edge;
            // The array is cloned so that replacing an element in one widget's gradient does not
            // show in the other; the clone is shallow, so the Color objects themselves are shared.
            this.gradient = widget.gradient == null ? null : widget.gradient.clone();
            this.segments = widget.segments;
            this.unconnectBottomSegment = widget.unconnectBottomSegment;
            this.sendOnReleaseOn = widget.sendOnReleaseOn;
            this.frequency = widget.frequency;
            this.min = widget.min;
            this.max = widget.max;
        }
    }

    public int getBottomSegmentColor() {
        return bottomSegmentColor;
    }

    public void setBottomSegmentColor(int bottomSegmentColor) {
        this.bottomSegmentColor = bottomSegmentColor;
    }

    public int getDragElementColor() {
        return dragElementColor;
    }

    public void setDragElementColor(int dragElementColor) {
        this.dragElementColor = dragElementColor;
    }

    public int getCustomCornersRadius() {
        return customCornersRadius;
    }

    public void setCustomCornersRadius(int customCornersRadius) {
        this.customCornersRadius = customCornersRadius;
    }

    public StyledButton.Edge getEdge() {
        return edge;
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
    }

    /**
     * Returns the live array rather than a copy, so changing its elements changes this widget.
     */
    public Color[] getGradient() {
        return gradient;
    }

    public void setGradient(Color[] gradient) {
        this.gradient = gradient;
    }

    public int getSegments() {
        return segments;
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }

    public boolean isUnconnectBottomSegment() {
        return unconnectBottomSegment;
    }

    public void setUnconnectBottomSegment(boolean unconnectBottomSegment) {
        this.unconnectBottomSegment = unconnectBottomSegment;
    }

    public boolean isSendOnReleaseOn() {
        return sendOnReleaseOn;
    }

    public void setSendOnReleaseOn(boolean sendOnReleaseOn) {
        this.sendOnReleaseOn = sendOnReleaseOn;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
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

    /**
     * Delegates the range calculation to AbstractSlider.progressMax, passing this widget's own min
     * and max.
     */
    public int getProgressMax(ValueDataStream stream) {
        return AbstractSlider.progressMax(stream, min, max);
    }

    public int getProgressValue(ValueDataStream stream) {
        // A stream with a non-null value wins; with no stream, or a stream whose value is null,
        // pin 0's own value is used. For example, a stream holding "128" passes "128" on, while a
        // null stream falls back to getValue(0).
        String value = stream != null && stream.getValue() != null ? stream.getValue() : getValue(0);
        return AbstractSlider.progressValue(stream, value, min, max);
    }

    public boolean isStateOn(ValueDataStream stream) {
        // Uses the same fallback as getProgressValue but on pin 1, and the chosen value is tested
        // against 1 by AbstractSwitch.isValue. The caller must pass pin 1's stream here, because
        // any stream's non-null value replaces pin 1's.
        return AbstractSwitch.isValue(stream != null && stream.getValue() != null ? stream.getValue() : getValue(1), 1);
    }

    /**
     * The cast is reached only after super.equals has accepted o. The gradient is compared element
     * by element through Arrays.equals, so two separate arrays holding equal colours count as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        LevelSliderWithSwitch that = (LevelSliderWithSwitch) o;
        return bottomSegmentColor == that.bottomSegmentColor
                && dragElementColor == that.dragElementColor
                && customCornersRadius == that.customCornersRadius
                && edge == that.edge
                && java.util.Arrays.equals(gradient, that.gradient)
                && segments == that.segments
                && unconnectBottomSegment == that.unconnectBottomSegment
                && sendOnReleaseOn == that.sendOnReleaseOn
                && frequency == that.frequency
                && min == that.min
                && max == that.max;
    }

    /**
     * Only the base fields feed the hash. This stays consistent with equals, because any two
     * objects that equals accepts have already passed super.equals.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Writes after the base class and in the same order that the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.bottomSegmentColor);
        dest.writeInt(this.dragElementColor);
        dest.writeInt(this.customCornersRadius);
        dest.writeInt(this.edge == null ? -1 : this.edge.ordinal());
        dest.writeArray(this.gradient);
        dest.writeInt(this.segments);
        dest.writeByte(this.unconnectBottomSegment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sendOnReleaseOn ? (byte) 1 : (byte) 0);
        dest.writeInt(this.frequency);
        dest.writeFloat(this.min);
        dest.writeFloat(this.max);
    }

    /**
     * Lets Android rebuild the widget from a parcel through the Parcel constructor and create
     * typed arrays of it.
     */
    public static final Parcelable.Creator<LevelSliderWithSwitch> CREATOR = new Parcelable.Creator<LevelSliderWithSwitch>() {
        @Override
        public LevelSliderWithSwitch createFromParcel(Parcel source) {
            return new LevelSliderWithSwitch(source);
        }

        @Override
        public LevelSliderWithSwitch[] newArray(int size) {
            return new LevelSliderWithSwitch[size];
        }
    };
}
