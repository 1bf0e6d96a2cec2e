/*
 * Invites a contractor by email under INVITE_CONTRACTOR, together with two flags and an
 * AccessPeriod. The flags use the boolean is-getter form and the other fields use plain getters.
 * Every value is final after construction.
 */
package com.zenbefen.android.model.protocol.action.organization;

import com.zenbefen.android.model.additional.AccessPeriod;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Invites a contractor by email.
 */
public class InviteContractorAction extends ServerAction {

    private final String email;
    /**
     * Passed straight through from the constructor; what the flag means is decided outside this
     * class.
     */
    private final boolean enabled;
    private final boolean visible;
    /**
     * Stored without a null check and kept by reference.
     */
    private final AccessPeriod accessPeriod;

    public InviteContractorAction(String email, boolean enabled, boolean visible, AccessPeriod accessPeriod) {
        super(Action.INVITE_CONTRACTOR);
        this.email = email;
        this.enabled = enabled;
        this.visible = visible;
        this.accessPeriod = accessPeriod;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public AccessPeriod getAccessPeriod() {
        return accessPeriod;
    }
}
