/*
 * Models a text entry widget on one pin, with a hint shown when empty, a limit and a font size.
 * copy, equals and the Parcel constructor with writeToParcel each cover these three fields after
 * the superclass, and the Parcel methods must use the same order.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Text field that writes what is typed.
 */
public class TextInput extends ColorOnePinWidget implements FontSizeWidget {

    private String hint;
    /**
     * Defaults to 15 when no limit is set; nothing here checks for zero or negative values.
     */
    private int limit = 15;
    private FontSize fontSize = FontSize.AUTO;

    public TextInput() {
        super(WidgetType.TEXT_INPUT);
    }

    protected TextInput(Parcel in) {
        super(in);
        this.hint = in.readString();
        this.limit = in.readInt();
        int tmpFontSize = in.readInt();
        // -1 decodes to null; otherwise the number indexes FontSize.values().
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof TextInput) {
            TextInput widget = (TextInput) source;
            // All three fields are immutable or primitive, so assignment is enough for an
            // independent copy.
            this.hint = widget.hint;
            this.limit = widget.limit;
            this.fontSize = widget.fontSize;
        }
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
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
        TextInput that = (TextInput) o;
        // The hint may be null on either side; the limit and the font size must match exactly.
        return java.util.Objects.equals(hint, that.hint)
                && limit == that.limit
                && fontSize == that.fontSize;
    }

    @Override
    public int hashCode() {
        // The hash is the superclass hash; hint, limit and font size do not change it.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Order is hint, limit, font size ordinal, the same order the Parcel constructor reads
        // them.
        dest.writeString(this.hint);
        dest.writeInt(this.limit);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
    }

    public static final Parcelable.Creator<TextInput> CREATOR = new Parcelable.Creator<TextInput>() {
        @Override
        public TextInput createFromParcel(Parcel source) {
            return new TextInput(source);
        }

        @Override
        public TextInput[] newArray(int size) {
            return new TextInput[size];
        }
    };
}
