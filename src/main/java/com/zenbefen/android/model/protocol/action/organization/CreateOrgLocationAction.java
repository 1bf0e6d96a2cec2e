/*
 * Sends a complete OrgLocation object under the CREATE_ORGANIZATION_LOCATION action, rather than
 * its individual fields.
 */
package com.zenbefen.android.model.protocol.action.organization;

import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Creates a location of the organization.
 */
public class CreateOrgLocationAction extends ServerAction {

    /**
     * Held by reference, not copied, so changes the caller makes to this same object afterwards
     * are visible through getLocation.
     */
    private final OrgLocation location;

    public CreateOrgLocationAction(OrgLocation location) {
        super(Action.CREATE_ORGANIZATION_LOCATION);
        this.location = location;
    }

    public OrgLocation getLocation() {
        return location;
    }
}
