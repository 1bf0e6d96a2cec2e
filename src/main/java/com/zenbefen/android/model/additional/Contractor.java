/*
 * Holds a contractor's invite token, its contact and organization data, and its access settings,
 * which the setters change: whether it has access, whether it may control devices, for which
 * period and until when. set copies every field from another Contractor and backs the copy
 * constructor. The Parcel form is one Gson JSON string.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import com.zenbefen.android.model.organization.OrgAddress;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/**
 * The contractor invited to the organization and the access it has. expiresAt is epoch
 * milliseconds, 0 for none.
 */
public class Contractor implements Parcelable {

    private String token;
    private String email;
    private String orgName;
    private String phoneNumber;
    private String logoUrl;
    private OrgAddress address;
    private boolean isActive;
    private boolean allowAccess;
    private boolean allowDeviceControl;
    /**
     * New instances start as PERMANENT, and Gson builds through the no-argument constructor, so
     * JSON without this field keeps that default.
     */
    private AccessPeriod accessPeriod = AccessPeriod.PERMANENT;
    private long expiresAt;

    public Contractor() {
    }

    public Contractor(Contractor other) {
        set(other);
    }

    public void set(Contractor other) {
        this.token = other.token;
        this.email = other.email;
        this.orgName = other.orgName;
        this.phoneNumber = other.phoneNumber;
        this.logoUrl = other.logoUrl;
        // The address object is shared, not copied, so editing it through one Contractor shows in
        // the other.
        this.address = other.address;
        this.isActive = other.isActive;
        this.allowAccess = other.allowAccess;
        this.allowDeviceControl = other.allowDeviceControl;
        this.accessPeriod = other.accessPeriod;
        this.expiresAt = other.expiresAt;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public OrgAddress getAddress() {
        return address;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isAllowAccess() {
        return allowAccess;
    }

    public void setAllowAccess(boolean allowAccess) {
        this.allowAccess = allowAccess;
    }

    public boolean isAllowDeviceControl() {
        return allowDeviceControl;
    }

    public void setAllowDeviceControl(boolean allowDeviceControl) {
        this.allowDeviceControl = allowDeviceControl;
    }

    public AccessPeriod getAccessPeriod() {
        return accessPeriod;
    }

    public void setAccessPeriod(AccessPeriod accessPeriod) {
        this.accessPeriod = accessPeriod;
    }

    public void setExpireAt(long expiresAt) {
        // Takes epoch milliseconds; 0 or less makes getExpiresAtTime return null.
        this.expiresAt = expiresAt;
    }

    /**
     * The expiry in the device's time zone, or null when access does not expire.
     */
    public ZonedDateTime getExpiresAtTime() {
        // ZoneId.systemDefault makes the result follow the device's current zone; for example,
        // 86400000 is one day after the epoch, shown as that zone's local time.
        return expiresAt <= 0 ? null : Instant.ofEpochMilli(expiresAt).atZone(ZoneId.systemDefault());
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
        // CREATOR parses this string back with Gson, so every field travels without being listed
        // here.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Contractor> CREATOR = new Creator<Contractor>() {
        @Override
        public Contractor createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), Contractor.class);
        }

        @Override
        public Contractor[] newArray(int size) {
            return new Contractor[size];
        }
    };
}
