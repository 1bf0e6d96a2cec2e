/*
 * Abstract base for automation actions: it holds the fixed action type passed in by the subclass
 * constructor, a validity check that subclasses override, and Parcelable support that writes the
 * whole object through Java serialization.
 */
package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One action of an automation rule. Parcelled in its serialized form.
 */
public abstract class BaseAutomationAction implements Parcelable, Serializable {

    private ActionType type;

    protected BaseAutomationAction(ActionType type) {
        this.type = type;
    }

    public ActionType getType() {
        return type;
    }

    /**
     * The base accepts every action; subclasses narrow this.
     */
    public boolean isValid() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclass fields travel too, so each must be serializable or handled by the subclass's
        // own serialization hooks.
        dest.writeSerializable(this);
    }

    public static final Creator<BaseAutomationAction> CREATOR = new Creator<BaseAutomationAction>() {
        @Override
        public BaseAutomationAction createFromParcel(Parcel source) {
            return (BaseAutomationAction) source.readSerializable();
        }

        @Override
        public BaseAutomationAction[] newArray(int size) {
            return new BaseAutomationAction[size];
        }
    };
}
