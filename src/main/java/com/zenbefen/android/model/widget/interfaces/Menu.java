/*
 * Models a drop-down menu widget on one pin, holding its label list, a hint text, an icon colour,
 * a font size and a text alignment. copy, equals and the Parcel constructor with writeToParcel
 * each handle these five fields after the superclass, and the two Parcel methods must keep the
 * same field order. Enum fields go into the Parcel as ordinals, with -1 standing for null.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Drop-down menu: picking label i writes min + i.
 */
public class Menu extends ColorOnePinWidget implements FontSizeWidget {

    private String[] labels = new String[0];
    private String hint;
    /**
     * Opaque white in ARGB form.
     */
    private int iconColor = 0xFFFFFFFF;
    private FontSize fontSize = FontSize.AUTO;
    private TextAlignment textAlignment = TextAlignment.LEFT;

    public Menu() {
        super(WidgetType.MENU);
    }

    protected Menu(Parcel in) {
        super(in);
        this.labels = in.createStringArray();
        this.hint = in.readString();
        this.iconColor = in.readInt();
        int tmpFontSize = in.readInt();
        // -1 decodes to null; any other number indexes FontSize.values(), so writer and reader
        // must share the same constant order or a different size is restored.
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        int tmpTextAlignment = in.readInt();
        // Same -1 or ordinal scheme as the font size above, read second because it is written
        // second.
        this.textAlignment = tmpTextAlignment == -1 ? null : TextAlignment.values()[tmpTextAlignment];
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof Menu) {
            Menu widget = (Menu) source;
            // Labels are cloned so the two menus do not share one array; hint and the enums are
            // immutable references and can be shared.
            this.labels = widget.labels == null ? null : widget.labels.clone();
            this.hint = widget.hint;
            this.iconColor = widget.iconColor;
            this.fontSize = widget.fontSize;
            this.textAlignment = widget.textAlignment;
        }
    }

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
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

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        Menu that = (Menu) o;
        // Labels are compared element by element; hint may be null on either side, and the enums
        // are compared by identity.
        return java.util.Arrays.equals(labels, that.labels)
                && java.util.Objects.equals(hint, that.hint)
                && iconColor == that.iconColor
                && fontSize == that.fontSize
                && textAlignment == that.textAlignment;
    }

    @Override
    public int hashCode() {
        // Only the superclass fields feed the hash; labels, hint, colour and enums are left out.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Write order here is labels, hint, icon colour, font size, alignment, which is exactly
        // the read order in the Parcel constructor.
        dest.writeStringArray(this.labels);
        dest.writeString(this.hint);
        dest.writeInt(this.iconColor);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeInt(this.textAlignment == null ? -1 : this.textAlignment.ordinal());
    }

    public static final Parcelable.Creator<Menu> CREATOR = new Parcelable.Creator<Menu>() {
        @Override
        public Menu createFromParcel(Parcel source) {
            return new Menu(source);
        }

        @Override
        public Menu[] newArray(int size) {
            return new Menu[size];
        }
    };
}
