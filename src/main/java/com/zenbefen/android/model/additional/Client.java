/*
 * Describes a partner's client: contact data, address, status, access flags, an expiry time and
 * device counts. The copy constructor builds a new OrgAddress through its copy method, so the
 * copy's address can be edited apart from the source; all other fields are assigned as they are.
 * matches drives text search over name, e-mail and phone, and the Parcel form is one Gson JSON
 * string.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import android.text.TextUtils;

import com.zenbefen.android.model.UserStatus;
import com.zenbefen.android.model.organization.OrgAddress;

import java.util.Locale;

/**
 * A client of a partner organization, invited by e-mail; the invite token identifies it.
 */
public class Client implements Parcelable {

    /**
     * A shared zero-length array for places that hold no clients.
     */
    public static final Client[] EMPTY = new Client[0];

    private int clientOrgId;
    private String token;
    private String email;
    private String clientName;
    private String clientNotes;
    private String phoneNumber;
    private OrgAddress address;
    private UserStatus userStatus;
    private boolean isActive;
    private boolean allowAccess;
    private long expiresAt;
    private int onlineDevices;
    private int totalDevices;

    public Client() {
    }

    public Client(Client other) {
        this.clientOrgId = other.clientOrgId;
        this.token = other.token;
        this.email = other.email;
        this.clientName = other.clientName;
        this.clientNotes = other.clientNotes;
        this.phoneNumber = other.phoneNumber;
        // A null address stays null in the copy.
        if (other.address != null) {
            this.address = new OrgAddress();
            this.address.copy(other.address);
        }
        this.userStatus = other.userStatus;
        this.isActive = other.isActive;
        this.allowAccess = other.allowAccess;
        this.expiresAt = other.expiresAt;
        this.onlineDevices = other.onlineDevices;
        this.totalDevices = other.totalDevices;
    }

    /**
     * The client name, or the e-mail when there is none.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(clientName) ? email : clientName;
    }

    /**
     * True when the name, e-mail or phone contains the query, ignoring case.
     */
    public boolean matches(String query) {
        // The query must not be null, or toLowerCase throws; Locale.ROOT keeps case folding the
        // same whatever the device locale.
        String q = query.toLowerCase(Locale.ROOT);
        for (String s : new String[]{clientName, email, phoneNumber}) {
            // Null fields are skipped. An empty query matches any client with at least one
            // non-null field, since every string contains the empty string.
            if (s != null && s.toLowerCase(Locale.ROOT).contains(q)) return true;
        }
        return false;
    }

    /**
     * Active clients (with devices) are listed apart from invited ones, as the server says.
     */
    public boolean isActive() {
        return isActive;
    }

    public boolean isAccessExpired() {
        // An expiresAt of 0 or less means no expiry. Any other value is compared with the current
        // epoch milliseconds; for example, 1000 is long past and so counts as expired.
        return expiresAt > 0 && expiresAt < System.currentTimeMillis();
    }

    public boolean isAllowAccess() {
        return allowAccess;
    }

    public int getClientOrgId() {
        return clientOrgId;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientNotes() {
        return clientNotes;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public OrgAddress getAddress() {
        return address;
    }

    public UserStatus getUserStatus() {
        return userStatus;
    }

    public int getOnlineDevices() {
        return onlineDevices;
    }

    public int getTotalDevices() {
        return totalDevices;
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
        // CREATOR reads the same string back with Gson.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Client> CREATOR = new Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), Client.class);
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };
}
