/*
 * Holds a radial gauge's text settings on top of a ranged one-pin value: a font size, a value
 * format and whether the value is shown. All three are copied and compared in equals. They are
 * parcelled after the superclass part in one order: the font size as an ordinal or -1, the format
 * as a string, then the show flag as a byte.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.RangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Radial gauge over the range min..max.
 */
public class RadialGauge extends RangedOnePinWidget implements FontSizeWidget {

    private FontSize fontSize = FontSize.AUTO;
    private String valueFormatting;
    /**
     * New gauges start with the value shown; a parcel restores whatever was written.
     */
    private boolean showValueEnabled = true;

    public RadialGauge() {
        super(WidgetType.RADIAL_GAUGE);
    }

    protected RadialGauge(Parcel in) {
        super(in);
        int tmpFontSize = in.readInt();
        // -1 gives null; any other value indexes FontSize.values().
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        this.valueFormatting = in.readString();
        // One byte is read last, after the font size int and the format string, and anything
        // nonzero reads as true.
        this.showValueEnabled = in.readByte() != 0;
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        // A source of another type leaves all three settings unchanged.
        if (source instanceof RadialGauge) {
            RadialGauge widget = (RadialGauge) source;
            this.fontSize = widget.fontSize;
            this.valueFormatting = widget.valueFormatting;
            this.showValueEnabled = widget.showValueEnabled;
        }
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public String getValueFormatting() {
        return valueFormatting;
    }

    public void setValueFormatting(String valueFormatting) {
        this.valueFormatting = valueFormatting;
    }

    public boolean isShowValueEnabled() {
        return showValueEnabled;
    }

    public void setShowValueEnabled(boolean showValueEnabled) {
        this.showValueEnabled = showValueEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        RadialGauge that = (RadialGauge) o;
        // The cast runs only once super.equals has returned true. A null format equals only
        // another null.
        return fontSize == that.fontSize
                && java.util.Objects.equals(valueFormatting, that.valueFormatting)
                && showValueEnabled == that.showValueEnabled;
    }

    @Override
    public int hashCode() {
        // The hash comes from the superclass only; equal gauges already pass super.equals.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeString(this.valueFormatting);
        dest.writeByte(this.showValueEnabled ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<RadialGauge> CREATOR = new Parcelable.Creator<RadialGauge>() {
        @Override
        public RadialGauge createFromParcel(Parcel source) {
            return new RadialGauge(source);
        }

        @Override
        public RadialGauge[] newArray(int size) {
            return new RadialGauge[size];
        }
    };
}
