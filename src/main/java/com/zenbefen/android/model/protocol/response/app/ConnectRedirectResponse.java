package com.zenbefen.android.model.protocol.response.app;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.Action;

/**
 * Tells the app to connect to another server (the body is its host).
 */
public class ConnectRedirectResponse extends AbstractErrorServerResponse {


    private final String server;

    public ConnectRedirectResponse(int messageId, short responseCode, String server) {
        super(messageId, responseCode, Action.CONNECT_REDIRECT, null);
        this.server = server;
    }

    public String getServer() {
        return server;
    }
}
