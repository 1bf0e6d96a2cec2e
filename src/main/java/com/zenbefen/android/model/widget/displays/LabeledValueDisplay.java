/*
 * Holds a text display's settings on top of a coloured one-pin value: a font size, a format string
 * and a text alignment, starting as AUTO, null and MIDDLE. All three are copied from another
 * LabeledValueDisplay and compared in equals. The parcel stores them after the superclass part in
 * one order: font size, format, alignment. Both enums go as ordinals, with -1 for null.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Shows the value of its stream in a format such as "Temp: /pin/ C".
 */
public class LabeledValueDisplay extends ColorOnePinWidget implements FontSizeWidget {

    private FontSize fontSize = FontSize.AUTO;
    /**
     * Starts null. writeString and readString carry a null through the parcel unchanged.
     */
    private String valueFormatting;
    private TextAlignment textAlignment = TextAlignment.MIDDLE;

    public LabeledValueDisplay() {
        super(WidgetType.LABELED_VALUE_DISPLAY);
    }

    protected LabeledValueDisplay(Parcel in) {
        super(in);
        int tmpFontSize = in.readInt();
        // -1 gives null and any other value is an index into FontSize.values().
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        this.valueFormatting = in.readString();
        int tmpTextAlignment = in.readInt();
        // Uses the same -1 or ordinal scheme as the font size. It is read last because
        // writeToParcel writes it last.
        this.textAlignment = tmpTextAlignment == -1 ? null : TextAlignment.values()[tmpTextAlignment];
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        // Only another LabeledValueDisplay supplies these three fields; any other source copies
        // just the base fields.
        if (source instanceof LabeledValueDisplay) {
            LabeledValueDisplay widget = (LabeledValueDisplay) source;
            this.fontSize = widget.fontSize;
            this.valueFormatting = widget.valueFormatting;
            this.textAlignment = widget.textAlignment;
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

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        LabeledValueDisplay that = (LabeledValueDisplay) o;
        // The cast runs after super.equals has returned true. A null format or alignment equals
        // only another null.
        return fontSize == that.fontSize
                && java.util.Objects.equals(valueFormatting, that.valueFormatting)
                && textAlignment == that.textAlignment;
    }

    @Override
    public int hashCode() {
        // The hash uses the superclass only. That agrees with equals, which requires super.equals
        // before comparing these fields.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeString(this.valueFormatting);
        // The alignment is written last, matching the last read in the parcel constructor.
        dest.writeInt(this.textAlignment == null ? -1 : this.textAlignment.ordinal());
    }

    public static final Parcelable.Creator<LabeledValueDisplay> CREATOR = new Parcelable.Creator<LabeledValueDisplay>() {
        @Override
        public LabeledValueDisplay createFromParcel(Parcel source) {
            return new LabeledValueDisplay(source);
        }

        @Override
        public LabeledValueDisplay[] newArray(int size) {
            return new LabeledValueDisplay[size];
        }
    };
}
