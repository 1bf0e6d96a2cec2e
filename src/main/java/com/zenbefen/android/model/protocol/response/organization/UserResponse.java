/*
 * Wraps a user, or a failure. Every constructor tags the reply with INVITE_USER.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.UserInfo;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * An invited user.
 */
public class UserResponse extends BodyServerResponse<UserInfo> {


    /**
     * Failure without text; it delegates with a null message.
     */
    public UserResponse(int messageId, short responseCode) {
        this(messageId, responseCode, null);
    }

    public UserResponse(int messageId, short responseCode, String errorMessage) {
        super(messageId, responseCode, Action.INVITE_USER, errorMessage);
    }

    /**
     * Success form; the user is the body.
     */
    public UserResponse(int messageId, UserInfo body) {
        super(messageId, Action.INVITE_USER, body);
    }
}
