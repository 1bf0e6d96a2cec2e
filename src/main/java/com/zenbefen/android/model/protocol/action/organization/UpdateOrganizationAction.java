/*
 * Sends the entire Organization object under UPDATE_ORGANIZATION rather than individual fields.
 */
package com.zenbefen.android.model.protocol.action.organization;

import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Saves the organization.
 */
public class UpdateOrganizationAction extends ServerAction {

    /**
     * Held by reference, so getOrganization returns the very instance the caller passed in and may
     * have edited.
     */
    private final Organization organization;

    public UpdateOrganizationAction(Organization organization) {
        super(Action.UPDATE_ORGANIZATION);
        this.organization = organization;
    }

    public Organization getOrganization() {
        return organization;
    }
}
