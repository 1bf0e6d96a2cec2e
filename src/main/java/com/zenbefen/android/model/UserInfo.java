package com.zenbefen.android.model;

import android.text.TextUtils;

/**
 * A user of an organization, as the users list shows it.
 */
public class UserInfo {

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
        return TextUtils.isEmpty(name) ? email : name;
    }

    public String getRoleName() {
        return roleName;
    }

    public UserStatus getStatus() {
        return status;
    }
}
