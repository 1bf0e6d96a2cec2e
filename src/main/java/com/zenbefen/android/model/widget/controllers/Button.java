/*
 * Button with on and off labels and a font size, built on AbstractButton. The no-argument
 * constructor sets type BUTTON and a default colour. The Parcel constructor, writeToParcel and
 * copy each handle the superclass first, then onLabel, offLabel and fontSize in that order.
 * CREATOR rebuilds a Button from a parcel through the Parcel constructor.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Plain button.
 */
public class Button extends AbstractButton implements FontSizeWidget {

    private String onLabel;
    private String offLabel;
    /**
     * AUTO unless set; becomes null when a parcel carries -1.
     */
    private FontSize fontSize = FontSize.AUTO;

    public Button() {
        super(WidgetType.BUTTON);
        setColor(0xFF24C48E); // outline and text in the default theme's controllers colour when the server sends none
    }

    protected Button(Parcel in) {
        super(in);
        this.onLabel = in.readString();
        this.offLabel = in.readString();
        int tmpFontSize = in.readInt();
        // -1 restores a null size; any other int indexes FontSize.values(), so the enum order is
        // part of the parcel layout.
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof Button) {
            Button widget = (Button) source;
            this.onLabel = widget.onLabel;
            this.offLabel = widget.offLabel;
            this.fontSize = widget.fontSize;
        }
    }

    public String getOnLabel() {
        return onLabel;
    }

    public void setOnLabel(String onLabel) {
        this.onLabel = onLabel;
    }

    public String getOffLabel() {
        return offLabel;
    }

    public void setOffLabel(String offLabel) {
        this.offLabel = offLabel;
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
        Button that = (Button) o;
        // Objects.equals lets either label be null; two nulls count as equal.
        return java.util.Objects.equals(onLabel, that.onLabel)
                && java.util.Objects.equals(offLabel, that.offLabel)
                && fontSize == that.fontSize;
    }

    @Override
    public int hashCode() {
        // Hash uses inherited state only, which equal buttons share because equals calls super
        // first.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.onLabel);
        dest.writeString(this.offLabel);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
    }

    public static final Parcelable.Creator<Button> CREATOR = new Parcelable.Creator<Button>() {
        @Override
        public Button createFromParcel(Parcel source) {
            return new Button(source);
        }

        @Override
        public Button[] newArray(int size) {
            return new Button[size];
        }
    };
}
