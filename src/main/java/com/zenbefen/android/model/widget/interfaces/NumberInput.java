/*
 * Models a number field on one pin with a value range from its superclass, adding a step size, an
 * optional suffix text, a loop flag and a font size. copy, equals and the Parcel constructor with
 * writeToParcel all handle these four fields after the superclass state, and the Parcel methods
 * must list them in the same order.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.RangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Number field with step buttons.
 */
public class NumberInput extends RangedOnePinWidget implements FontSizeWidget {

    /**
     * Defaults to one unit per step when no step is set.
     */
    private float step = 1;
    private String suffix;
    private boolean loopOn;
    private FontSize fontSize = FontSize.AUTO;

    public NumberInput() {
        super(WidgetType.NUMBER_INPUT);
    }

    protected NumberInput(Parcel in) {
        super(in);
        this.step = in.readFloat();
        this.suffix = in.readString();
        // Booleans travel as one byte; any non-zero byte reads back as true.
        this.loopOn = in.readByte() != 0;
        int tmpFontSize = in.readInt();
        // -1 means null; other values index FontSize.values() by ordinal.
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof NumberInput) {
            NumberInput widget = (NumberInput) source;
            this.step = widget.step;
            this.suffix = widget.suffix;
            this.loopOn = widget.loopOn;
            this.fontSize = widget.fontSize;
        }
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public boolean isLoopOn() {
        return loopOn;
    }

    public void setLoopOn(boolean loopOn) {
        this.loopOn = loopOn;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        NumberInput that = (NumberInput) o;
        // step is compared with ==, so a NaN step never equals itself while 0.0 and -0.0 count as
        // equal.
        return step == that.step
                && java.util.Objects.equals(suffix, that.suffix)
                && loopOn == that.loopOn
                && fontSize == that.fontSize;
    }

    @Override
    public int hashCode() {
        // The hash comes from the superclass alone; step, suffix, loop flag and font size do not
        // affect it.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Order is step, suffix, loop byte, font size ordinal, matching the reads in the Parcel
        // constructor one for one.
        dest.writeFloat(this.step);
        dest.writeString(this.suffix);
        dest.writeByte(this.loopOn ? (byte) 1 : (byte) 0);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
    }

    public static final Parcelable.Creator<NumberInput> CREATOR = new Parcelable.Creator<NumberInput>() {
        @Override
        public NumberInput createFromParcel(Parcel source) {
            return new NumberInput(source);
        }

        @Override
        public NumberInput[] newArray(int size) {
            return new NumberInput[size];
        }
    };
}
