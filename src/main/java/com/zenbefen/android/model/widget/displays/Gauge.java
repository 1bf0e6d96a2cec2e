/*
 * Holds a plain gauge's text settings on top of a ranged one-pin value: a font size that starts as
 * AUTO and a value format string. Both go through copy and equals. The parcel stores them after
 * the superclass part: the font size as an ordinal, or -1 for null, then the format as a string,
 * in the same order both ways.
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
 * Gauge over the range min..max.
 */
public class Gauge extends RangedOnePinWidget implements FontSizeWidget {

    private FontSize fontSize = FontSize.AUTO;
    private String valueFormatting;

    public Gauge() {
        super(WidgetType.GAUGE);
    }

    protected Gauge(Parcel in) {
        super(in);
        int tmpFontSize = in.readInt();
        // -1 gives null; any other value indexes FontSize.values(), so reordering the constants
        // changes what a written value decodes to.
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        this.valueFormatting = in.readString();
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        // A source of another type copies only the base fields, and both text settings stay as
        // they were.
        if (source instanceof Gauge) {
            Gauge widget = (Gauge) source;
            this.fontSize = widget.fontSize;
            this.valueFormatting = widget.valueFormatting;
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

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        Gauge that = (Gauge) o;
        // The cast runs only after super.equals has returned true. A null format equals only
        // another null.
        return fontSize == that.fontSize
                && java.util.Objects.equals(valueFormatting, that.valueFormatting);
    }

    @Override
    public int hashCode() {
        // The hash comes from the superclass alone, so gauges that differ only in font or format
        // share a hash.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeString(this.valueFormatting);
    }

    public static final Parcelable.Creator<Gauge> CREATOR = new Parcelable.Creator<Gauge>() {
        @Override
        public Gauge createFromParcel(Parcel source) {
            return new Gauge(source);
        }

        @Override
        public Gauge[] newArray(int size) {
            return new Gauge[size];
        }
    };
}
