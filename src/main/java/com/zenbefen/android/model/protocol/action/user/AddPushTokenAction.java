/*
 * Pairs a uid string with a push token string under ADD_PUSH_TOKEN. Both are stored once in the
 * constructor and are not checked for null or empty values.
 */
package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Registers this installation's push token for the signed-in user.
 */
public class AddPushTokenAction extends ServerAction {

    private final String uid;
    private final String token;

    public AddPushTokenAction(String uid, String token) {
        super(Action.ADD_PUSH_TOKEN);
        this.uid = uid;
        this.token = token;
    }
}
