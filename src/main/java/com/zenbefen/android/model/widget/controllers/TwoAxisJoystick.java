/*
 * Holds a two-pin joystick's settings: whether x and y are split or merged, whether the stick
 * returns on release, a portrait lock and a write frequency. The constructor asks
 * ColorMultiPinWidget for two pins. The three flags travel through the parcel as single bytes and
 * the frequency as an int. They are written and read after the superclass part in one order:
 * split, auto return, portrait lock, frequency.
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
 * Joystick: x and y on two pins (split) or both on pin 0 (merged).
 */
public class TwoAxisJoystick extends ColorMultiPinWidget implements SplitMergeWidget, WriteFrequencyWidget {

    private boolean split = true;
    private boolean autoReturnOn = true;
    private boolean portraitLocked;
    /**
     * The frequency is stored, copied and compared as given, with no range check, so 0 or a
     * negative value passes through unchanged.
     */
    private int frequency = 100;

    public TwoAxisJoystick() {
        // 2 is the pin count passed to the multi-pin base.
        super(WidgetType.TWO_AXIS_JOYSTICK, 2);
    }

    protected TwoAxisJoystick(Parcel in) {
        super(in);
        // Each flag is one byte and anything nonzero reads as true. The order must match
        // writeToParcel, or the flags land in the wrong fields.
        this.split = in.readByte() != 0;
        this.autoReturnOn = in.readByte() != 0;
        this.portraitLocked = in.readByte() != 0;
        this.frequency = in.readInt();
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        // Only another TwoAxisJoystick supplies these four settings; any other source copies just
        // the base fields.
        if (source instanceof TwoAxisJoystick) {
            TwoAxisJoystick widget = (TwoAxisJoystick) source;
            this.split = widget.split;
            this.autoReturnOn = widget.autoReturnOn;
            this.portraitLocked = widget.portraitLocked;
            this.frequency = widget.frequency;
        }
    }

    public boolean isSplit() {
        return split;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }

    public void setAutoReturn(boolean autoReturnOn) {
        this.autoReturnOn = autoReturnOn;
    }

    public boolean isAutoReturnOn() {
        return autoReturnOn;
    }

    public boolean isPortraitLocked() {
        return portraitLocked;
    }

    public void setPortraitLocked(boolean portraitLocked) {
        this.portraitLocked = portraitLocked;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        TwoAxisJoystick that = (TwoAxisJoystick) o;
        // The cast runs only after super.equals has returned true. All four settings must then
        // match.
        return split == that.split
                && autoReturnOn == that.autoReturnOn
                && portraitLocked == that.portraitLocked
                && frequency == that.frequency;
    }

    @Override
    public int hashCode() {
        // The hash comes from the superclass only, which stays consistent with equals because
        // equals first requires super.equals.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.split ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoReturnOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.portraitLocked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.frequency);
    }

    public static final Parcelable.Creator<TwoAxisJoystick> CREATOR = new Parcelable.Creator<TwoAxisJoystick>() {
        @Override
        public TwoAxisJoystick createFromParcel(Parcel source) {
            return new TwoAxisJoystick(source);
        }

        @Override
        public TwoAxisJoystick[] newArray(int size) {
            return new TwoAxisJoystick[size];
        }
    };
}
