/*
 * Carries the font size, text alignment and formatting string for an alias-name widget bound to
 * one colored pin. copy takes all three from another AliasName, and other widget types get only
 * the base-class copy. The parcel constructor reads the fields back in the order writeToParcel
 * writes them, with enums stored as ordinals.
 */
package com.zenbefen.android.model.widget.other;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Shows the alias name of its stream.
 */
public class AliasName extends ColorOnePinWidget implements FontSizeWidget {

    /**
     * Defaults are AUTO and LEFT; valueFormatting starts null.
     */
    private FontSize fontSize = FontSize.AUTO;
    private TextAlignment textAlignment = TextAlignment.LEFT;
    private String valueFormatting;

    public AliasName() {
        super(WidgetType.ALIAS_NAME);
    }

    protected AliasName(Parcel in) {
        super(in);
        int tmpFontSize = in.readInt();
        // -1 stands for null, and any other value is an ordinal into FontSize.values(): 0 gives
        // the first constant. Reordering the enum changes what stored parcels decode to.
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        int tmpTextAlignment = in.readInt();
        this.textAlignment = tmpTextAlignment == -1 ? null : TextAlignment.values()[tmpTextAlignment];
        // Read order mirrors writeToParcel: font size, alignment, then formatting.
        this.valueFormatting = in.readString();
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        // Settings are taken only from another AliasName.
        if (source instanceof AliasName) {
            AliasName widget = (AliasName) source;
            this.fontSize = widget.fontSize;
            this.textAlignment = widget.textAlignment;
            this.valueFormatting = widget.valueFormatting;
        }
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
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
        AliasName that = (AliasName) o;
        // Enums are compared by identity, and the formatting string may be null on both sides.
        return fontSize == that.fontSize
                && textAlignment == that.textAlignment
                && java.util.Objects.equals(valueFormatting, that.valueFormatting);
    }

    @Override
    public int hashCode() {
        // Hashes only base-class state, so widgets differing only in these settings share a hash.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes each enum as its ordinal, or -1 for null, which is the form the parcel
        // constructor decodes.
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeInt(this.textAlignment == null ? -1 : this.textAlignment.ordinal());
        dest.writeString(this.valueFormatting);
    }

    public static final Parcelable.Creator<AliasName> CREATOR = new Parcelable.Creator<AliasName>() {
        @Override
        public AliasName createFromParcel(Parcel source) {
            return new AliasName(source);
        }

        @Override
        public AliasName[] newArray(int size) {
            return new AliasName[size];
        }
    };
}
