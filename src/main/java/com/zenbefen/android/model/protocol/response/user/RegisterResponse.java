/*
 * Reports a sign-up outcome and carries no body. The caller supplies the action id, and the
 * shorter constructor passes a null error message.
 */
package com.zenbefen.android.model.protocol.response.user;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;

/**
 * Reply to a sign-up (1 or 15).
 */
public class RegisterResponse extends AbstractErrorServerResponse {


    public RegisterResponse(int messageId, short responseCode, short actionId) {
        this(messageId, responseCode, actionId, null);
    }

    public RegisterResponse(int messageId, short responseCode, short actionId, String errorMessage) {
        super(messageId, responseCode, actionId, errorMessage);
    }
}
