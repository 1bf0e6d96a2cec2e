/*
 * Pairs a device's alias for a data stream with that stream's label, in two public fields, and
 * passes through a Parcel as a single Gson JSON string.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A device's own name (alias) for one of its data streams, with the stream's label.
 */
public class AliasNameAndLabel implements Parcelable {

    public String alias;
    public String label;

    /**
     * The no-argument constructor leaves both fields null.
     */
    public AliasNameAndLabel() {
    }

    public AliasNameAndLabel(String alias, String label) {
        this.alias = alias;
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelled as its JSON.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR parses this same string back, so writing anything else to the parcel here would
        // break reading.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<AliasNameAndLabel> CREATOR = new Creator<AliasNameAndLabel>() {
        @Override
        public AliasNameAndLabel createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), AliasNameAndLabel.class);
        }

        @Override
        public AliasNameAndLabel[] newArray(int size) {
            return new AliasNameAndLabel[size];
        }
    };
}
