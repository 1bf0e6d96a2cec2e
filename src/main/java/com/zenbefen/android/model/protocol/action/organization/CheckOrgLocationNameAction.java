/*
 * Wraps a single candidate location name under the CHECK_ORG_LOCATION_NAME action. The name is
 * stored exactly as passed, with no trimming, empty check or null check.
 */
package com.zenbefen.android.model.protocol.action.organization;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Asks whether a location name is free.
 */
public class CheckOrgLocationNameAction extends ServerAction {

    private final String name;

    public CheckOrgLocationNameAction(String name) {
        super(Action.CHECK_ORG_LOCATION_NAME);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
