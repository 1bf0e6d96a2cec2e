package com.zenbefen.android.model.protocol.response.user;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.Action;

/**
 * Reply to a password reset step; type is the step (0 mail, 1 check token, 2 set password).
 */
public class ResetPasswordResponse extends AbstractErrorServerResponse {


    private final int type;

    public ResetPasswordResponse(int messageId, short responseCode, int type) {
        this(messageId, responseCode, type, null);
    }

    public ResetPasswordResponse(int messageId, short responseCode, int type, String errorMessage) {
        super(messageId, responseCode, Action.RESET_PASSWORD, errorMessage);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
