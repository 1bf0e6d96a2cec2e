/*
 * Slider drawn as a bar of segments. It has colours for the bottom segment and the drag element, a
 * corner radius and edge, and an optional gradient of Color objects. Parcel order after the
 * slider's fields is bottom colour, drag colour, radius, edge ordinal or -1, segment count, then
 * the gradient as a typed array. The Parcel constructor reads in the same order and CREATOR calls
 * it. copy and equals cover the same six fields.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

/**
 * Level slider: a filled bar split into segments.
 */
public class LevelSlider extends AbstractSlider {

    private int bottomSegmentColor = 0xFF24C48E; // the default theme's primary colour
    /**
     * Opaque white in ARGB.
     */
    private int dragElementColor = 0xFFFFFFFF;
    private int customCornersRadius;
    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;
    /**
     * Null by default; a null array goes through the parcel and comes back as null.
     */
    private Color[] gradient;
    /**
     * One segment by default.
     */
    private int segments = 1;

    public LevelSlider() {
        super(WidgetType.LEVEL_SLIDER);
    }

    protected LevelSlider(Parcel in) {
        super(in);
        this.bottomSegmentColor = in.readInt();
        this.dragElementColor = in.readInt();
        this.customCornersRadius = in.readInt();
        int tmpEdge = in.readInt();
        this.edge = tmpEdge == -1 ? null : StyledButton.Edge.values()[tmpEdge];
        this.segments = in.readInt();
        // Read last because writeToParcel writes it after the segment count, even though the field
        // is declared before it.
        this.gradient = in.createTypedArray(Color.CREATOR);
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof LevelSlider) {
            LevelSlider widget = (LevelSlider) source;
            this.bottomSegmentColor = widget.bottomSegmentColor;
            this.dragElementColor = widget.dragElementColor;
            this.customCornersRadius = widget.customCornersRadius;
            this.edge = widget.edge;
            // The array is cloned so later changes to one widget's array don't reach the other,
            // but the clone is shallow: both arrays hold the same Color objects.
            this.gradient = widget.gradient == null ? null : widget.gradient.clone();
            this.segments = widget.segments;
        }
    }

    public int getBottomSegmentColor() {
        return bottomSegmentColor;
    }

    public void setBottomSegmentColor(int bottomSegmentColor) {
        this.bottomSegmentColor = bottomSegmentColor;
    }

    public int getDragElementColor() {
        return dragElementColor;
    }

    public void setDragElementColor(int dragElementColor) {
        this.dragElementColor = dragElementColor;
    }

    public int getCustomCornersRadius() {
        return customCornersRadius;
    }

    public void setCustomCornersRadius(int customCornersRadius) {
        this.customCornersRadius = customCornersRadius;
    }

    public StyledButton.Edge getEdge() {
        return edge;
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
    }

    public Color[] getGradient() {
        return gradient;
    }

    public void setGradient(Color[] gradient) {
        // Stores the caller's array as given, without copying it.
        this.gradient = gradient;
    }

    public int getSegments() {
        return segments;
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        LevelSlider that = (LevelSlider) o;
        // Arrays.equals compares lengths and then each Color with its equals; two null arrays are
        // equal.
        return bottomSegmentColor == that.bottomSegmentColor
                && dragElementColor == that.dragElementColor
                && customCornersRadius == that.customCornersRadius
                && edge == that.edge
                && java.util.Arrays.equals(gradient, that.gradient)
                && segments == that.segments;
    }

    @Override
    public int hashCode() {
        // Hash uses inherited state only.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.bottomSegmentColor);
        dest.writeInt(this.dragElementColor);
        dest.writeInt(this.customCornersRadius);
        dest.writeInt(this.edge == null ? -1 : this.edge.ordinal());
        dest.writeInt(this.segments);
        dest.writeTypedArray(this.gradient, flags);
    }

    public static final Parcelable.Creator<LevelSlider> CREATOR = new Parcelable.Creator<LevelSlider>() {
        @Override
        public LevelSlider createFromParcel(Parcel source) {
            return new LevelSlider(source);
        }

        @Override
        public LevelSlider[] newArray(int size) {
            return new LevelSlider[size];
        }
    };
}
