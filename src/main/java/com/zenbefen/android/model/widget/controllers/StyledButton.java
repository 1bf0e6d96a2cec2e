/*
 * Holds the look of a two-state button: a fill style, a corner shape, a size lock, and one
 * ButtonState for on and one for off, each with text, an icon name and two colours. A new button
 * starts SOLID and ROUNDED, and initTheme later replaces both states' colours from the theme and
 * the widget colour. copy, equals and the parcel pair all cover the same fields. The parcel
 * constructor reads them after the superclass part in the order writeToParcel writes them: style,
 * edge, lock flag, on state, off state.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

/**
 * Button with own colours, text and icon for each state.
 */
public class StyledButton extends AbstractButton {

    private ButtonStyle buttonStyle = ButtonStyle.SOLID;
    private Edge edge = Edge.ROUNDED;
    /**
     * Both state objects are created once and no shown code replaces them. copy and readFromParcel
     * fill them in place, so a reference taken from getOnButtonState or getOffButtonState still
     * reflects the button after a copy.
     */
    private ButtonState onButtonState = new ButtonState();
    private ButtonState offButtonState = new ButtonState();
    private boolean lockSize;

    public StyledButton() {
        super(WidgetType.STYLED_BUTTON);
        // Only the on state gets a new background here; the off state keeps ButtonState's dark
        // default until initTheme runs.
        onButtonState.setBackgroundColor(0xFF24C48E); // "on" in the default theme's primary colour
    }

    protected StyledButton(Parcel in) {
        super(in);
        int tmpButtonStyle = in.readInt();
        // -1 decodes to a null style, matching writeToParcel; any other value is used as an
        // ordinal. Reordering or inserting ButtonStyle constants therefore changes what a written
        // value decodes to, and an index past the end throws ArrayIndexOutOfBoundsException.
        this.buttonStyle = tmpButtonStyle == -1 ? null : ButtonStyle.values()[tmpButtonStyle];
        int tmpEdge = in.readInt();
        this.edge = tmpEdge == -1 ? null : Edge.values()[tmpEdge];
        // One byte per flag: writeToParcel writes 1 or 0, and anything nonzero reads back as true.
        this.lockSize = in.readByte() != 0;
        // On is read before off, the order writeToParcel uses; swapping the two reads would
        // exchange the two looks.
        this.onButtonState.readFromParcel(in);
        this.offButtonState.readFromParcel(in);
    }

    /**
     * A new button is drawn in the theme: light text on the widget's colour when on and on faded
     * light when off.
     */
    @Override
    public void initTheme(AppTheme theme) {
        // Overwrites the defaults set by the constructor and by ButtonState. The on fill is taken
        // from getColor() only after super.initTheme has run.
        super.initTheme(theme);
        onButtonState.setTextColor(theme.getLightColor());
        onButtonState.setBackgroundColor(getColor());
        offButtonState.setTextColor(theme.getLightColor());
        // Both states share the light text colour, so on and off differ here only in their fill.
        offButtonState.setBackgroundColor(theme.getLightColor(0.3f));
    }

    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public void setButtonStyle(ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public Edge getEdge() {
        return edge;
    }

    public void setEdge(Edge edge) {
        this.edge = edge;
    }

    public ButtonState getOnButtonState() {
        return onButtonState;
    }

    public ButtonState getOffButtonState() {
        return offButtonState;
    }

    public boolean isLockSize() {
        return lockSize;
    }

    public void setLockSize(boolean lockSize) {
        this.lockSize = lockSize;
    }

    /** Fill of a styled control. */
    public enum ButtonStyle {
        SOLID,
        OUTLINE
    }

    /** Corner shape; the order matches the settings options. */
    public enum Edge {
        ROUNDED,
        SHARP,
        PILL,
        CUSTOM,
        TEXT
    }

    /** Look of one state: text, icon and colours. */
    public static class ButtonState {

        private String text;
        private String iconName;
        // Without colours from the server: white on the default theme's dark colour.
        private int textColor = 0xFFFFFFFF;
        private int backgroundColor = 0xFF121519;

        /**
         * Copies the four values into this object instead of sharing the source state. Later
         * changes to either state leave the other unchanged.
         */
        public void copy(ButtonState source) {
            this.text = source.text;
            this.iconName = source.iconName;
            this.textColor = source.textColor;
            this.backgroundColor = source.backgroundColor;
        }

        /**
         * Reads four values in writeToParcel's order: text, icon name, text colour, background
         * colour. A null string written by writeString reads back as null.
         */
        public void readFromParcel(Parcel in) {
            this.text = in.readString();
            this.iconName = in.readString();
            this.textColor = in.readInt();
            this.backgroundColor = in.readInt();
        }

        public void writeToParcel(Parcel dest) {
            dest.writeString(this.text);
            dest.writeString(this.iconName);
            dest.writeInt(this.textColor);
            dest.writeInt(this.backgroundColor);
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        @Override
        public boolean equals(Object o) {
            // Objects.equals makes a null text or icon name equal only another null.
            if (this == o) return true;
            if (!(o instanceof ButtonState)) return false;
            ButtonState that = (ButtonState) o;
            return textColor == that.textColor && backgroundColor == that.backgroundColor
                    && java.util.Objects.equals(text, that.text) && java.util.Objects.equals(iconName, that.iconName);
        }

        @Override
        public int hashCode() {
            // Only text and icon name feed the hash, a subset of what equals compares, so equal
            // states always hash alike. Two states that differ only in colour share a hash.
            return java.util.Objects.hash(text, iconName);
        }
    }

    @Override
    public void copy(Widget source) {
        // Base fields are copied from any Widget. The button fields are copied only when the
        // source is also a StyledButton; otherwise they keep their current values.
        super.copy(source);
        if (source instanceof StyledButton) {
            StyledButton widget = (StyledButton) source;
            this.buttonStyle = widget.buttonStyle;
            this.edge = widget.edge;
            this.onButtonState.copy(widget.onButtonState);
            this.offButtonState.copy(widget.offButtonState);
            this.lockSize = widget.lockSize;
        }
    }

    @Override
    public boolean equals(Object o) {
        // The cast below runs only after super.equals has returned true. The states are compared
        // with ButtonState.equals, so separate but equal state objects count as equal.
        if (!super.equals(o)) return false;
        StyledButton that = (StyledButton) o;
        return buttonStyle == that.buttonStyle
                && edge == that.edge
                && java.util.Objects.equals(onButtonState, that.onButtonState)
                && java.util.Objects.equals(offButtonState, that.offButtonState)
                && lockSize == that.lockSize;
    }

    @Override
    public int hashCode() {
        // The hash comes from the superclass alone. equals first requires super.equals, so equal
        // buttons still produce equal hashes.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each nullable enum is written as -1 when null and otherwise as its ordinal, the form the
        // parcel constructor decodes.
        dest.writeInt(this.buttonStyle == null ? -1 : this.buttonStyle.ordinal());
        dest.writeInt(this.edge == null ? -1 : this.edge.ordinal());
        dest.writeByte(this.lockSize ? (byte) 1 : (byte) 0);
        this.onButtonState.writeToParcel(dest);
        this.offButtonState.writeToParcel(dest);
    }

    /**
     * Android's Parcelable mechanism uses this to rebuild a StyledButton through the parcel
     * constructor and to size arrays of them.
     */
    public static final Parcelable.Creator<StyledButton> CREATOR = new Parcelable.Creator<StyledButton>() {
        @Override
        public StyledButton createFromParcel(Parcel source) {
            return new StyledButton(source);
        }

        @Override
        public StyledButton[] newArray(int size) {
            return new StyledButton[size];
        }
    };
}
