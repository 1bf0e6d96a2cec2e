/*
 * Wraps the role returned by GET_USER_ROLE, or the failure of that request. The action is fixed in
 * every constructor.
 */
package com.zenbefen.android.model.protocol.response.user;

import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * A role with its permissions.
 */
public class UserRoleResponse extends BodyServerResponse<Role> {


    /**
     * Failure without text; it delegates with a null message.
     */
    public UserRoleResponse(int messageId, short responseCode) {
        this(messageId, responseCode, null);
    }

    public UserRoleResponse(int messageId, short responseCode, String errorMessage) {
        super(messageId, responseCode, Action.GET_USER_ROLE, errorMessage);
    }

    /**
     * Success form; the role is the body.
     */
    public UserRoleResponse(int messageId, Role body) {
        super(messageId, Action.GET_USER_ROLE, body);
    }
}
