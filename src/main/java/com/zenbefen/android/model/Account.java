/*
 * Holds the signed-in user's profile fields, with getters and a few setters, and can copy itself
 * from another account. It crosses parcel boundaries as a single JSON string, written and read
 * with Gson.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * The signed-in user's account (the "user" of the login reply).
 */
public class Account implements Parcelable {

    private int id;
    private String email;
    private String name;
    private String nickname;
    private String title;
    private String phoneNumber;
    private int roleId;
    private boolean isDeveloper;
    private boolean isPartnerUser;
    private boolean isSuperAdmin;
    /**
     * Null when absent. setCustomFields keeps the given map itself, whereas copy gives this
     * account its own map.
     */
    private HashMap<String, String> customFields;

    public Account() {
    }

    /**
     * Shares no map with other, so editing one account's custom fields leaves the other unchanged.
     */
    public Account(Account other) {
        copy(other);
    }

    /**
     * Copies every field; customFields gets its own map.
     */
    public void copy(Account other) {
        this.id = other.id;
        this.email = other.email;
        this.name = other.name;
        this.nickname = other.nickname;
        this.title = other.title;
        this.phoneNumber = other.phoneNumber;
        this.roleId = other.roleId;
        this.isDeveloper = other.isDeveloper;
        this.isPartnerUser = other.isPartnerUser;
        this.isSuperAdmin = other.isSuperAdmin;
        // A shallow copy of the map is enough because its String keys and values are immutable.
        this.customFields = other.customFields == null ? null : new HashMap<>(other.customFields);
    }

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getRoleId() {
        return roleId;
    }

    public boolean isDeveloper() {
        return isDeveloper;
    }

    public void setDeveloper(boolean developer) {
        isDeveloper = developer;
    }

    public boolean isPartnerUser() {
        return isPartnerUser;
    }

    public void setPartnerUser(boolean partnerUser) {
        isPartnerUser = partnerUser;
    }

    public boolean isSuperAdmin() {
        return isSuperAdmin;
    }

    public HashMap<String, String> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(HashMap<String, String> customFields) {
        this.customFields = customFields;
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
        // The whole object is one string, so createFromParcel must read exactly one string. Gson
        // writes every non-transient instance field, so new fields need no change here.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel source) {
            // Gson sets the fields straight from the JSON, so a key missing from it leaves that
            // field at its Java default.
            return new Gson().fromJson(source.readString(), Account.class);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
