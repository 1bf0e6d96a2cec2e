/*
 * Claims a device with the token it was provisioned with and a name for it; both fields go into
 * the JSON body, since getBody is not overridden.
 */
package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Claims a provisioned device by its token.
 */
public class ClaimDeviceAction extends ServerAction {

    private final String token;
    private final String name;

    public ClaimDeviceAction(String token, String name) {
        super(Action.CLAIM_DEVICE);
        this.token = token;
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }
}
