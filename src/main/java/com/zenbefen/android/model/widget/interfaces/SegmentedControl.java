/*
 * Models a one-pin widget made of text segments, holding their labels as an ordered array. copy,
 * equals and the Parcel constructor with writeToParcel each treat the label array after the
 * superclass state.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Row of labelled segments; segment i writes the streams i-th value.
 */
public class SegmentedControl extends ColorOnePinWidget {

    /**
     * Empty rather than null, so a new control has no segments until labels are set.
     */
    private String[] labels = new String[0];

    public SegmentedControl() {
        super(WidgetType.SEGMENTED_CONTROL);
    }

    protected SegmentedControl(Parcel in) {
        super(in);
        this.labels = in.createStringArray();
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof SegmentedControl) {
            SegmentedControl widget = (SegmentedControl) source;
            // A clone keeps later changes to the source's array from reaching this copy; a null
            // source array stays null.
            this.labels = widget.labels == null ? null : widget.labels.clone();
        }
    }

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        SegmentedControl that = (SegmentedControl) o;
        // Compares labels element by element, so two arrays with the same strings in the same
        // order count as equal.
        return java.util.Arrays.equals(labels, that.labels);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last, as createStringArray is read last in the Parcel constructor.
        dest.writeStringArray(this.labels);
    }

    public static final Parcelable.Creator<SegmentedControl> CREATOR = new Parcelable.Creator<SegmentedControl>() {
        @Override
        public SegmentedControl createFromParcel(Parcel source) {
            return new SegmentedControl(source);
        }

        @Override
        public SegmentedControl[] newArray(int size) {
            return new SegmentedControl[size];
        }
    };
}
