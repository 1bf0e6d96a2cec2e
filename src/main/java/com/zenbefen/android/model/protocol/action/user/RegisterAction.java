/*
 * Holds every field a sign-up variant may use, with the variant chosen by the action id the caller
 * passes. Unlike LoginAction there is no shorter constructor, so the caller must always supply
 * that id and all six values.
 */
package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.organization.OrganizationType;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Sign-up: 1 registers an email (optionally with a password hash and partner type), 15 a company.
 */
public class RegisterAction extends ServerAction {

    private final String email;
    private final String hash;
    private final OrganizationType partnerType;
    private final String companyName;
    private final OrganizationType orgType;
    private final String appName;

    /**
     * None of the values is checked, so null fills any field the chosen action does not use.
     */
    public RegisterAction(short actionId, String email, String hash, OrganizationType partnerType, String companyName,
                          OrganizationType orgType, String appName) {
        super(actionId);
        this.email = email;
        this.hash = hash;
        this.partnerType = partnerType;
        this.companyName = companyName;
        this.orgType = orgType;
        this.appName = appName;
    }
}
