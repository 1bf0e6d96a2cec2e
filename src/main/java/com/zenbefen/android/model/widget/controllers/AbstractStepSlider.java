/*
 * Slider that adds a step size and a fraction-digit setting to AbstractSlider; the no-argument
 * constructor fixes the type to STEP_SLIDER. The parcel carries the slider's fields and then the
 * step as one float. CREATOR rebuilds through the Parcel constructor, which must read in that
 * order.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

/**
 * Slider with buttons that move it by one step; used for STEP_SLIDER and VERTICAL_STEP_SLIDER.
 */
public class AbstractStepSlider extends AbstractSlider {

    private float step = 1;
    /**
     * Set through its setter and carried across by copy; the parcel holds only the step.
     */
    private int maximumFractionDigits;

    public AbstractStepSlider() {
        super(WidgetType.STEP_SLIDER);
    }

    protected AbstractStepSlider(Parcel in) {
        super(in);
        this.step = in.readFloat();
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof AbstractStepSlider) {
            AbstractStepSlider widget = (AbstractStepSlider) source;
            this.step = widget.step;
            this.maximumFractionDigits = widget.maximumFractionDigits;
        }
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        AbstractStepSlider that = (AbstractStepSlider) o;
        // Equality adds only the step to the slider's checks.
        return step == that.step;
    }

    @Override
    public int hashCode() {
        // Hash stays the inherited one, which equal objects share because equals requires
        // super.equals.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.step);
    }

    public static final Parcelable.Creator<AbstractStepSlider> CREATOR = new Parcelable.Creator<AbstractStepSlider>() {
        @Override
        public AbstractStepSlider createFromParcel(Parcel source) {
            return new AbstractStepSlider(source);
        }

        @Override
        public AbstractStepSlider[] newArray(int size) {
            return new AbstractStepSlider[size];
        }
    };
}
