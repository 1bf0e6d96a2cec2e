/*
 * Provides a keep-alive request built only through obtain(), which returns a fresh instance on
 * each call because the constructor is private.
 */
package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Keep-alive; the server answers with status 200.
 */
public class PingAction extends ServerAction {


    private PingAction() {
        super(Action.PING);
    }

    public static PingAction obtain() {
        return new PingAction();
    }

    /**
     * Always returns an empty string in place of the base class body.
     */
    @Override
    public String getBody() {
        return "";
    }
}
