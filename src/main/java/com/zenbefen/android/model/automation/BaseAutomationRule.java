package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.SerializationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rule of an automation: a trigger (in the subclass) and the actions it runs; "type" selects
 * the subclass (app.gson.ModelGson). Two rules are equal when they hold the same values.
 * Parcelled in its serialized form.
 */
public abstract class BaseAutomationRule implements Parcelable, Serializable {

    private RuleType type;
    private ArrayList<BaseAutomationAction> actions = new ArrayList<>();

    protected BaseAutomationRule(RuleType type) {
        this.type = type;
    }

    /**
     * Deep copy of other's type and actions.
     */
    protected BaseAutomationRule(BaseAutomationRule other) {
        this.type = other.type;
        this.actions = other.actions == null ? new ArrayList<>() : SerializationUtils.clone(other.actions);
    }

    public RuleType getType() {
        return type;
    }

    public ArrayList<BaseAutomationAction> getActions() {
        return actions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Arrays.equals(SerializationUtils.serialize(this), SerializationUtils.serialize((Serializable) o));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(SerializationUtils.serialize(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<BaseAutomationRule> CREATOR = new Creator<BaseAutomationRule>() {
        @Override
        public BaseAutomationRule createFromParcel(Parcel source) {
            return (BaseAutomationRule) source.readSerializable();
        }

        @Override
        public BaseAutomationRule[] newArray(int size) {
            return new BaseAutomationRule[size];
        }
    };
}
