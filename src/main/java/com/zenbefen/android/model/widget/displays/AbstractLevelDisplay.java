/*
 * Holds a level bar's settings: a ranged one-pin value plus one flag that flips the axis. The flag
 * is copied from another AbstractLevelDisplay, compared in equals, and stored in the parcel as one
 * byte after the superclass part.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.RangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Level bar; used for LEVEL_DISPLAY and VERTICAL_LEVEL_DISPLAY.
 */
public class AbstractLevelDisplay extends RangedOnePinWidget {

    private boolean axisFlipOn;

    public AbstractLevelDisplay() {
        // The no-argument constructor always sets the type to LEVEL_DISPLAY.
        super(WidgetType.LEVEL_DISPLAY);
    }

    protected AbstractLevelDisplay(Parcel in) {
        super(in);
        // This read must follow super(in), which reads the base fields first, just as
        // writeToParcel writes them first.
        this.axisFlipOn = in.readByte() != 0;
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        // A source of any other type copies only the base fields, and axisFlipOn keeps its value.
        if (source instanceof AbstractLevelDisplay) {
            AbstractLevelDisplay widget = (AbstractLevelDisplay) source;
            this.axisFlipOn = widget.axisFlipOn;
        }
    }

    public boolean isAxisFlipOn() {
        return axisFlipOn;
    }

    public void setAxisFlipOn(boolean axisFlipOn) {
        this.axisFlipOn = axisFlipOn;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        AbstractLevelDisplay that = (AbstractLevelDisplay) o;
        return axisFlipOn == that.axisFlipOn;
    }

    @Override
    public int hashCode() {
        // The hash uses the superclass only; equal bars also pass super.equals, so their hashes
        // match.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.axisFlipOn ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<AbstractLevelDisplay> CREATOR = new Parcelable.Creator<AbstractLevelDisplay>() {
        @Override
        public AbstractLevelDisplay createFromParcel(Parcel source) {
            return new AbstractLevelDisplay(source);
        }

        @Override
        public AbstractLevelDisplay[] newArray(int size) {
            return new AbstractLevelDisplay[size];
        }
    };
}
