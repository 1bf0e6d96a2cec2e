/*
 * Holds the five parts of a postal address as plain strings, with getters and setters, a
 * field-by-field copy and Android parcelling. Parcelling turns the whole object into one JSON
 * string with Gson and reads it back the same way, so every field travels and adding a field needs
 * no parcel code.
 */
package com.zenbefen.android.model.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Postal address of an organization or client.
 */
public class OrgAddress implements Parcelable {

    private String fullAddress;
    private String city;
    private String state;
    private String country;
    private String zip;

    public OrgAddress() {
    }

    /**
     * Overwrites all five fields with those of other; since strings are immutable, the two objects
     * can then change independently. other must not be null.
     */
    public void copy(OrgAddress other) {
        this.fullAddress = other.fullAddress;
        this.city = other.city;
        this.state = other.state;
        this.country = other.country;
        this.zip = other.zip;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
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
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<OrgAddress> CREATOR = new Creator<OrgAddress>() {
        @Override
        public OrgAddress createFromParcel(Parcel source) {
            // Reads the one string that writeToParcel wrote; Gson fills fields by name, so writer
            // and reader only need to agree on the field names.
            return new Gson().fromJson(source.readString(), OrgAddress.class);
        }

        @Override
        public OrgAddress[] newArray(int size) {
            return new OrgAddress[size];
        }
    };
}
