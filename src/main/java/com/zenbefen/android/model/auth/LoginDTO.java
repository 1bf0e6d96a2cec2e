/*
 * Carries the data returned by a login: the account, role, organization, profile and sign-up
 * settings, region, provision type and two flags. Gson fills the fields from JSON and getters only
 * read them, and the two booleans stay false when their keys are absent.
 */
package com.zenbefen.android.model.auth;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.ProfileSettings;
import com.zenbefen.android.model.enums.ProvisionType;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.permissions.Role;

import com.google.gson.annotations.SerializedName;

public class LoginDTO {

    private Role role;
    private ProfileSettings profileSettings;
    private Organization organization;
    private String region;
    private boolean isPartnerUser = false;
    private boolean isFirstLogin = false;
    private ProvisionType provisionType;
    private AppSettings signUpSettings;
    /**
     * The JSON key is "user" rather than the field name, so renaming this field does not change
     * what Gson reads.
     */
    @SerializedName("user")
    private Account account;

    public Account getAccount() {
        return account;
    }

    public Organization getOrganization() {
        return organization;
    }

    public ProfileSettings getProfileSettings() {
        return profileSettings;
    }

    public ProvisionType getProvisionType() {
        return provisionType;
    }

    public String getRegion() {
        return region;
    }

    public Role getRole() {
        return role;
    }

    public AppSettings getSignUpSettings() {
        return signUpSettings;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public boolean isPartnerUser() {
        return isPartnerUser;
    }

}
