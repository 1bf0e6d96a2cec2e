/*
 * Wraps the user array returned by GET_ORGANIZATION_USERS, or the failure of that request. The
 * action is fixed in every constructor.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.UserInfo;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * The users of an organization.
 */
public class OrganizationUsersResponse extends BodyServerResponse<UserInfo[]> {


    /**
     * Failure without text; it delegates with a null message.
     */
    public OrganizationUsersResponse(int messageId, short responseCode) {
        this(messageId, responseCode, null);
    }

    public OrganizationUsersResponse(int messageId, short responseCode, String errorMessage) {
        super(messageId, responseCode, Action.GET_ORGANIZATION_USERS, errorMessage);
    }

    /**
     * Success form, with the array as the body.
     */
    public OrganizationUsersResponse(int messageId, UserInfo[] body) {
        super(messageId, Action.GET_ORGANIZATION_USERS, body);
    }
}
