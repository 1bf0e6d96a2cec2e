/*
 * Keeps the settings of a three-pin colour picker and carries them through copy, equals and the
 * parcel form, each of which must list every field. split chooses between one pin per colour and
 * all three colours on pin 0, and it starts out true.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorMultiPinWidget;
import com.zenbefen.android.model.widget.SplitMergeWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

/**
 * Colour picker: red, green and blue on three pins (split) or all three on pin 0 (merged).
 */
public class RGB extends ColorMultiPinWidget implements SplitMergeWidget, WriteFrequencyWidget {

    private boolean split = true;
    private boolean sendOnReleaseOn;
    private int frequency = 100;

    public RGB() {
        super(WidgetType.RGB, 3);
    }

    /**
     * Reads split, sendOnReleaseOn and frequency after the base fields, in the order writeToParcel
     * writes them; each boolean comes back from a single byte, where non-zero means true.
     */
    protected RGB(Parcel in) {
        super(in);
        this.split = in.readByte() != 0;
        this.sendOnReleaseOn = in.readByte() != 0;
        this.frequency = in.readInt();
    }

    /**
     * Base fields are always copied, while the three fields here are copied only from another RGB.
     */
    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof RGB) {
            RGB widget = (RGB) source;
            this.split = widget.split;
            this.sendOnReleaseOn = widget.sendOnReleaseOn;
            this.frequency = widget.frequency;
        }
    }

    public boolean isSplit() {
        return split;
    }

    public void setSplit(boolean split) {
        this.split = split;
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

    /**
     * The cast is reached only after super.equals has accepted o.
     */
    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        RGB that = (RGB) o;
        return split == that.split
                && sendOnReleaseOn == that.sendOnReleaseOn
                && frequency == that.frequency;
    }

    /**
     * The hash uses the base fields only, which stays consistent with equals because equal pickers
     * have already passed super.equals.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * The order split, sendOnReleaseOn, frequency must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.split ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sendOnReleaseOn ? (byte) 1 : (byte) 0);
        dest.writeInt(this.frequency);
    }

    public static final Parcelable.Creator<RGB> CREATOR = new Parcelable.Creator<RGB>() {
        @Override
        public RGB createFromParcel(Parcel source) {
            return new RGB(source);
        }

        @Override
        public RGB[] newArray(int size) {
            return new RGB[size];
        }
    };
}
