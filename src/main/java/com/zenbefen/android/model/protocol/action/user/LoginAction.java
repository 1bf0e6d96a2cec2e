/*
 * Holds every field that any sign-in variant may send, with the variant chosen by the action id.
 * The two short constructors use Action.LOGIN and leave the token, owner name, organization type
 * and meta fields null.
 */
package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.organization.OrganizationType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;
import java.util.Map;

/**
 * Sign-in: 2 with email and password hash; 18 (125 for partners) finishes a sign-up with its token.
 */
public class LoginAction extends ServerAction {

    private final String email;
    private final String hash;
    private final String appName;
    /**
     * Boxed so it can be null when no timeout is given; the int overload autoboxes its argument.
     */
    private final Integer sessionTimeout;
    private final String token;
    private final String ownerName;
    private final OrganizationType orgType;
    private final Map<Integer, String> metaFields;

    public LoginAction(String email, String hash, String appName) {
        this(Action.LOGIN, email, hash, appName, null, null, null, null, null);
    }

    /**
     * For example, passing 30 stores Integer 30 in sessionTimeout, whereas the three-argument form
     * leaves it null.
     */
    public LoginAction(String email, String hash, String appName, int sessionTimeout) {
        this(Action.LOGIN, email, hash, appName, sessionTimeout, null, null, null, null);
    }

    /**
     * The action id is not checked against the fields, so callers must supply the fields their
     * chosen action needs.
     */
    public LoginAction(short actionId, String email, String hash, String appName, Integer sessionTimeout, String token,
                       String ownerName, OrganizationType orgType, Map<Integer, String> metaFields) {
        super(actionId);
        this.email = email;
        this.hash = hash;
        this.appName = appName;
        this.sessionTimeout = sessionTimeout;
        this.token = token;
        this.ownerName = ownerName;
        this.orgType = orgType;
        this.metaFields = metaFields;
    }
}
