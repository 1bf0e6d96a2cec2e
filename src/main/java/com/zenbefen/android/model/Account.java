package com.zenbefen.android.model;

import java.util.HashMap;

/**
 * The signed-in user's account (the "user" of the login reply).
 */
public class Account {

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
    private HashMap<String, String> customFields;

    public Account() {
    }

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
}
