/*
 * Base of week-day triggers that becomes Parcelable by writing the whole object as one
 * Serializable. CREATOR reads it back and casts it, so one CREATOR serves every subclass and the
 * concrete class comes from the serialized data.
 */
package com.zenbefen.android.model.automation.trigger;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A trigger that fires on chosen week days. Parcelled in its serialized form.
 */
public abstract class BaseTimeTrigger implements Parcelable, Serializable {

    /**
     * Starts as an empty array, not null, but setDays accepts null, and SunTimeTrigger.set passes
     * null on.
     */
    private int[] days = new int[0];

    public int[] getDays() {
        return days;
    }

    public void setDays(int[] days) {
        this.days = days;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<BaseTimeTrigger> CREATOR = new Creator<BaseTimeTrigger>() {
        @Override
        public BaseTimeTrigger createFromParcel(Parcel source) {
            // The cast succeeds only if the parcel holds a BaseTimeTrigger subclass written by
            // writeToParcel.
            return (BaseTimeTrigger) source.readSerializable();
        }

        @Override
        public BaseTimeTrigger[] newArray(int size) {
            return new BaseTimeTrigger[size];
        }
    };
}
