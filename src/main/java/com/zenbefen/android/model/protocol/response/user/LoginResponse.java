/*
 * Reports a sign-in under the LOGIN action in one of three shapes, chosen by constructor: an error
 * with a message, a reply carrying the login data, or a reply carrying only the organization flag.
 * Each shape leaves its other fields at null or false.
 */
package com.zenbefen.android.model.protocol.response.user;

import com.zenbefen.android.model.auth.LoginDTO;
import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.Action;

/**
 * Reply to a sign-in; organizationUpdated is set by the login interceptor.
 */
public class LoginResponse extends AbstractErrorServerResponse {


    private final LoginDTO loginDTO;
    private final boolean organizationUpdated;

    /**
     * The cast picks the String overload; without it the bare null would be ambiguous between the
     * String and LoginDTO constructors.
     */
    public LoginResponse(int messageId, short responseCode) {
        this(messageId, responseCode, (String) null);
    }

    public LoginResponse(int messageId, short responseCode, String errorMessage) {
        super(messageId, responseCode, Action.LOGIN, errorMessage);
        this.loginDTO = null;
        this.organizationUpdated = false;
    }

    /**
     * The error message is null and the flag is false in this shape.
     */
    public LoginResponse(int messageId, short responseCode, LoginDTO loginDTO) {
        super(messageId, responseCode, Action.LOGIN, null);
        this.loginDTO = loginDTO;
        this.organizationUpdated = false;
    }

    /**
     * Carries no login data, so getLoginDTO returns null for replies built this way.
     */
    public LoginResponse(int messageId, short responseCode, boolean organizationUpdated) {
        super(messageId, responseCode, Action.LOGIN, null);
        this.loginDTO = null;
        this.organizationUpdated = organizationUpdated;
    }

    public LoginDTO getLoginDTO() {
        return loginDTO;
    }

    public boolean isOrganizationUpdated() {
        return organizationUpdated;
    }
}
