/*
 * Ranged one-pin widget that holds a step size and three flags: arrows, looping at the ends and
 * sending the step itself. The no-argument constructor always sets type STEP. The Parcel
 * constructor, copy and writeToParcel each call the superclass first, then handle step, arrowsOn,
 * loopOn and sendStep in that same order, which must stay aligned for parcels to read back.
 * CREATOR rebuilds instances through the Parcel constructor.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.RangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Plus and minus buttons that change the value by a step; used for STEP and VERTICAL_STEP.
 * With sendStep the signed step is sent instead of the new value; with loopOn the value wraps at the ends.
 */
public class AbstractStep extends RangedOnePinWidget {

    /**
     * Amount added or subtracted per press; 1 by default.
     */
    private float step = 1;
    private boolean arrowsOn;
    private boolean loopOn;
    private boolean sendStep;

    public AbstractStep() {
        super(WidgetType.STEP);
        setColor(0xFF24C48E); // signs in the default theme's controllers colour when the server sends none
    }

    protected AbstractStep(Parcel in) {
        super(in);
        this.step = in.readFloat();
        this.arrowsOn = in.readByte() != 0;
        this.loopOn = in.readByte() != 0;
        // Each boolean travels as one byte, with nonzero meaning true, matching writeToParcel.
        this.sendStep = in.readByte() != 0;
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        if (source instanceof AbstractStep) {
            AbstractStep widget = (AbstractStep) source;
            this.step = widget.step;
            this.arrowsOn = widget.arrowsOn;
            this.loopOn = widget.loopOn;
            this.sendStep = widget.sendStep;
        }
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public boolean isArrowsOn() {
        return arrowsOn;
    }

    public void setArrowsOn(boolean arrowsOn) {
        this.arrowsOn = arrowsOn;
    }

    public boolean isLoopOn() {
        return loopOn;
    }

    public void setLoopOn(boolean loopOn) {
        this.loopOn = loopOn;
    }

    public boolean isSendStep() {
        return sendStep;
    }

    public void setSendStep(boolean sendStep) {
        this.sendStep = sendStep;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        AbstractStep that = (AbstractStep) o;
        // Floats are compared with ==, so a NaN step never equals itself and 0.0 equals -0.0.
        return step == that.step
                && arrowsOn == that.arrowsOn
                && loopOn == that.loopOn
                && sendStep == that.sendStep;
    }

    @Override
    public int hashCode() {
        // Hash uses inherited state only; this stays consistent with equals because equals needs
        // super.equals.
        return super.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.step);
        dest.writeByte(this.arrowsOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.loopOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sendStep ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<AbstractStep> CREATOR = new Parcelable.Creator<AbstractStep>() {
        @Override
        public AbstractStep createFromParcel(Parcel source) {
            return new AbstractStep(source);
        }

        @Override
        public AbstractStep[] newArray(int size) {
            return new AbstractStep[size];
        }
    };
}
