/*
 * Button drawn with a style, an edge, a shape, a corner radius and a separate ButtonState for on
 * and for off. The two state objects are created with the widget and never replaced. The Parcel
 * constructor fills them with readFromParcel, copy passes the source's states to their copy
 * method, and writeToParcel asks each one to write itself. Parcel order after super is style, edge
 * and shape as ordinals with -1 for null, then the radius, then the on and off states; reads must
 * follow the same order.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.tiles.Shape;

/**
 * Button that shows an icon for each state.
 */
public class IconButton extends AbstractButton {

    private StyledButton.ButtonStyle buttonStyle = StyledButton.ButtonStyle.SOLID;
    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;
    private Shape shape = Shape.CIRCLE;
    private int customCornersRadius;
    /**
     * Field initializers run before the constructor bodies, so both states exist by the time the
     * Parcel constructor reads into them.
     */
    private StyledButton.ButtonState onButtonState = new StyledButton.ButtonState();
    private StyledButton.ButtonState offButtonState = new StyledButton.ButtonState();

    public IconButton() {
        super(WidgetType.ICON_BUTTON);
        // Only the on state gets this default; the off state keeps whatever a new ButtonState
        // starts with.
        onButtonState.setBackgroundColor(0xFF24C48E); // "on" in the default theme's primary colour
    }

    protected IconButton(Parcel in) {
        super(in);
        int tmpButtonStyle = in.readInt();
        // -1 gives null; any other value indexes values(), so reordering StyledButton.ButtonStyle,
        // Edge or Shape changes what stored parcels mean.
        this.buttonStyle = tmpButtonStyle == -1 ? null : StyledButton.ButtonStyle.values()[tmpButtonStyle];
        int tmpEdge = in.readInt();
        this.edge = tmpEdge == -1 ? null : StyledButton.Edge.values()[tmpEdge];
        int tmpShape = in.readInt();
        this.shape = tmpShape == -1 ? null : Shape.values()[tmpShape];
        this.customCornersRadius = in.readInt();
        // Reads the on state before the off state, the same order writeToParcel uses.
        this.onButtonState.readFromParcel(in);
        this.offButtonState.readFromParcel(in);
    }

    public int getCustomCornersRadius() {
        return customCornersRadius;
    }

    public void setCustomCornersRadius(int customCornersRadius) {
        this.customCornersRadius = customCornersRadius;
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

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public StyledButton.ButtonState getOnButtonState() {
        return onButtonState;
    }

    /**
     * There is no setter; callers change a state through the object returned here.
     */
    public StyledButton.ButtonState getOffButtonState() {
        return offButtonState;
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof IconButton) {
            IconButton widget = (IconButton) source;
            this.buttonStyle = widget.buttonStyle;
            this.edge = widget.edge;
            this.shape = widget.shape;
            this.customCornersRadius = widget.customCornersRadius;
            this.onButtonState.copy(widget.onButtonState);
            // Copies into this widget's own state objects instead of taking the source's
            // references.
            this.offButtonState.copy(widget.offButtonState);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        IconButton that = (IconButton) o;
        // Objects.equals on the two states relies on ButtonState's own equals.
        return buttonStyle == that.buttonStyle
                && edge == that.edge
                && shape == that.shape
                && customCornersRadius == that.customCornersRadius
                && java.util.Objects.equals(onButtonState, that.onButtonState)
                && java.util.Objects.equals(offButtonState, that.offButtonState);
    }

    @Override
    public int hashCode() {
        // Hash uses inherited state only, which equal buttons share.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.buttonStyle == null ? -1 : this.buttonStyle.ordinal());
        dest.writeInt(this.edge == null ? -1 : this.edge.ordinal());
        dest.writeInt(this.shape == null ? -1 : this.shape.ordinal());
        dest.writeInt(this.customCornersRadius);
        this.onButtonState.writeToParcel(dest);
        this.offButtonState.writeToParcel(dest);
    }

    public static final Parcelable.Creator<IconButton> CREATOR = new Parcelable.Creator<IconButton>() {
        @Override
        public IconButton createFromParcel(Parcel source) {
            return new IconButton(source);
        }

        @Override
        public IconButton[] newArray(int size) {
            return new IconButton[size];
        }
    };
}
