/*
 * Carries one user's id, name, e-mail, role name and status, and moves between Android components
 * by writing itself to a Parcel as one Gson JSON string that CREATOR parses back.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * A user of an organization, as the users list shows it.
 */
public class UserInfo implements Parcelable {

    private int id;
    private String name;
    private String email;
    private String roleName;
    private UserStatus status;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getNameOrEmail() {
        // A null or empty name falls back to the e-mail, which may itself be null.
        return TextUtils.isEmpty(name) ? email : name;
    }

    public String getRoleName() {
        return roleName;
    }

    public UserStatus getStatus() {
        return status;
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
        // Gson reads the fields reflectively, so a field added to this class travels in the parcel
        // without changing this method or CREATOR.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), UserInfo.class);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
