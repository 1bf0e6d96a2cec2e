/*
 * Pairs a role's id and name with the permissions it grants, answers permission checks, and
 * parcels itself as a Gson JSON string that CREATOR reads back.
 */
package com.zenbefen.android.model.permissions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.apache.commons.lang3.ArrayUtils;

/**
 * A user role of an organization and the permissions it grants.
 */
public class Role implements Parcelable {

    private int id;
    private String name;
    /**
     * Starts empty, so a role with no permissions set denies every check.
     */
    private Permission[] permissions = new Permission[0];

    public Role() {
    }

    public Role(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(Permission permission) {
        // Null permissions give false; otherwise ArrayUtils.contains scans the array, so a role
        // holding only VIEW_TIMELINE answers true for VIEW_TIMELINE and false for ORG_VIEW.
        return permissions != null && ArrayUtils.contains(permissions, permission);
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

    public static final Creator<Role> CREATOR = new Creator<Role>() {
        @Override
        public Role createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), Role.class);
        }

        @Override
        public Role[] newArray(int size) {
            return new Role[size];
        }
    };
}
