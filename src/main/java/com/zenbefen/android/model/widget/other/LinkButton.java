/*
 * Model of a widget that carries a web address, a browser flag, a navigation-bar flag, a size
 * lock, a font size and the look of a styled button in its on and off states. The no-arg
 * constructor gives the on state a fixed background, and initTheme then sets text and background
 * of both states from the theme. copy takes every setting from another LinkButton and fills this
 * widget's own state objects. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, with enums as ordinals and -1 for null.
 */
package com.zenbefen.android.model.widget.other;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.StyledButton;

/**
 * Button that opens a web page.
 */
public class LinkButton extends Widget implements FontSizeWidget, ThemableWidget {

    private String url;
    private boolean allowInBrowser;
    private boolean showNavigationBar;
    private boolean lockSize;
    /**
     * Defaults are AUTO font size, SOLID style and ROUNDED edge.
     */
    private FontSize fontSize = FontSize.AUTO;
    private StyledButton.ButtonStyle buttonStyle = StyledButton.ButtonStyle.SOLID;
    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;
    /**
     * Both state objects are created here and never replaced. copy and readFromParcel fill them in
     * place, and the getters return the live objects, so callers change the widget through them.
     */
    private StyledButton.ButtonState onButtonState = new StyledButton.ButtonState();
    private StyledButton.ButtonState offButtonState = new StyledButton.ButtonState();

    public LinkButton() {
        super(WidgetType.LINK_BUTTON);
        onButtonState.setBackgroundColor(0xFF24C48E); // "on" in the default theme's primary colour
    }

    protected LinkButton(Parcel in) {
        // Field initializers run after super(in) returns, so both state objects exist before
        // readFromParcel fills them. The default on colour from the no-arg constructor is not
        // applied on this path.
        super(in);
        this.url = in.readString();
        this.allowInBrowser = in.readByte() != 0;
        this.showNavigationBar = in.readByte() != 0;
        this.lockSize = in.readByte() != 0;
        int tmpFontSize = in.readInt();
        // -1 decodes to null. Any other value indexes the enum's values(), here and for the style
        // and edge below, so reordering those enums changes what stored parcels decode to.
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        int tmpButtonStyle = in.readInt();
        this.buttonStyle = tmpButtonStyle == -1 ? null : StyledButton.ButtonStyle.values()[tmpButtonStyle];
        int tmpEdge = in.readInt();
        this.edge = tmpEdge == -1 ? null : StyledButton.Edge.values()[tmpEdge];
        // The on state is read before the off state, the same order writeToParcel uses.
        this.onButtonState.readFromParcel(in);
        this.offButtonState.readFromParcel(in);
    }

    /**
     * A new link button is drawn in the theme: dark text on its group's colour.
     */
    @Override
    public void initTheme(AppTheme theme) {
        // Both states get the same colours: the widget group's default for this theme as
        // background and the theme's dark colour as text. The two states look alike until changed,
        // and the fixed on background from the constructor is overwritten.
        int color = getType().getWidgetGroup().getDefaultColor(theme);
        onButtonState.setTextColor(theme.getDarkColor());
        onButtonState.setBackgroundColor(color);
        offButtonState.setTextColor(theme.getDarkColor());
        offButtonState.setBackgroundColor(color);
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        // Settings are taken only from another LinkButton; other types get only the base-class
        // copy.
        if (source instanceof LinkButton) {
            LinkButton widget = (LinkButton) source;
            this.url = widget.url;
            this.allowInBrowser = widget.allowInBrowser;
            this.showNavigationBar = widget.showNavigationBar;
            this.lockSize = widget.lockSize;
            this.fontSize = widget.fontSize;
            this.buttonStyle = widget.buttonStyle;
            this.edge = widget.edge;
            // Copies into this widget's existing state objects instead of taking the source's
            // references.
            this.onButtonState.copy(widget.onButtonState);
            this.offButtonState.copy(widget.offButtonState);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAllowInBrowser() {
        return allowInBrowser;
    }

    public void setAllowInBrowser(boolean allowInBrowser) {
        this.allowInBrowser = allowInBrowser;
    }

    public boolean isShowNavigationBar() {
        return showNavigationBar;
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        this.showNavigationBar = showNavigationBar;
    }

    public boolean isLockSize() {
        return lockSize;
    }

    public void setLockSize(boolean lockSize) {
        this.lockSize = lockSize;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public StyledButton.ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public void setButtonStyle(StyledButton.ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public StyledButton.Edge getEdge() {
        return edge;
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
    }

    public StyledButton.ButtonState getOnButtonState() {
        return onButtonState;
    }

    public StyledButton.ButtonState getOffButtonState() {
        return offButtonState;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        LinkButton that = (LinkButton) o;
        // Every field takes part, including both button states through their own equals.
        return java.util.Objects.equals(url, that.url)
                && allowInBrowser == that.allowInBrowser
                && showNavigationBar == that.showNavigationBar
                && lockSize == that.lockSize
                && fontSize == that.fontSize
                && buttonStyle == that.buttonStyle
                && edge == that.edge
                && java.util.Objects.equals(onButtonState, that.onButtonState)
                && java.util.Objects.equals(offButtonState, that.offButtonState);
    }

    @Override
    public int hashCode() {
        // Hashes only base-class state, so buttons differing only in these settings share a hash.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeByte(this.allowInBrowser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showNavigationBar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.lockSize ? (byte) 1 : (byte) 0);
        // Each enum is written as its ordinal, or -1 for null.
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeInt(this.buttonStyle == null ? -1 : this.buttonStyle.ordinal());
        dest.writeInt(this.edge == null ? -1 : this.edge.ordinal());
        // Button states go last, on then off, matching the read order.
        this.onButtonState.writeToParcel(dest);
        this.offButtonState.writeToParcel(dest);
    }

    public static final Parcelable.Creator<LinkButton> CREATOR = new Parcelable.Creator<LinkButton>() {
        @Override
        public LinkButton createFromParcel(Parcel source) {
            return new LinkButton(source);
        }

        @Override
        public LinkButton[] newArray(int size) {
            return new LinkButton[size];
        }
    };
}
