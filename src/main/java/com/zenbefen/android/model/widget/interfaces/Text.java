/*
 * Models a static text widget with no pin, so it extends Widget directly and keeps its own colour
 * for ColorWidget alongside the text, an alignment and a font size. copy, equals and the Parcel
 * constructor with writeToParcel each handle these four fields after the base widget state, in the
 * same order in both Parcel methods. Enums are stored as ordinals with -1 for null.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Static text.
 */
public class Text extends Widget implements ColorWidget, FontSizeWidget {

    private String text;
    private int color = 0xFFFFFFFF; // white, readable on the default theme's widgets
    /**
     * Left alignment and automatic font size are the defaults until set otherwise.
     */
    private TextAlignment alignment = TextAlignment.LEFT;
    private FontSize fontSize = FontSize.AUTO;

    public Text() {
        super(WidgetType.TEXT);
    }

    protected Text(Parcel in) {
        super(in);
        this.text = in.readString();
        this.color = in.readInt();
        int tmpAlignment = in.readInt();
        // -1 restores null; any other number indexes TextAlignment.values(), so both sides need
        // the same constant order.
        this.alignment = tmpAlignment == -1 ? null : TextAlignment.values()[tmpAlignment];
        int tmpFontSize = in.readInt();
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof Text) {
            Text widget = (Text) source;
            // Every field is immutable or primitive, so plain assignment copies without sharing
            // mutable state.
            this.text = widget.text;
            this.color = widget.color;
            this.alignment = widget.alignment;
            this.fontSize = widget.fontSize;
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public TextAlignment getAlignment() {
        return alignment;
    }

    public void setAlignment(TextAlignment alignment) {
        this.alignment = alignment;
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
        Text that = (Text) o;
        // text may be null on either side; the colour is compared as a full ARGB int, so a change
        // in alpha alone makes widgets unequal.
        return java.util.Objects.equals(text, that.text)
                && color == that.color
                && alignment == that.alignment
                && fontSize == that.fontSize;
    }

    @Override
    public int hashCode() {
        // Only base widget fields feed the hash; text, colour, alignment and font size are
        // ignored.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Order is text, colour, alignment ordinal, font size ordinal, matching the reads in the
        // Parcel constructor.
        dest.writeString(this.text);
        dest.writeInt(this.color);
        dest.writeInt(this.alignment == null ? -1 : this.alignment.ordinal());
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
    }

    public static final Parcelable.Creator<Text> CREATOR = new Parcelable.Creator<Text>() {
        @Override
        public Text createFromParcel(Parcel source) {
            return new Text(source);
        }

        @Override
        public Text[] newArray(int size) {
            return new Text[size];
        }
    };
}
