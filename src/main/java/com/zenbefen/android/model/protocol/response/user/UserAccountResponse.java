/*
 * Wraps the account returned by GET_USER_ACCOUNT, or the failure of that request. The action is
 * fixed in every constructor.
 */
package com.zenbefen.android.model.protocol.response.user;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * The signed-in account.
 */
public class UserAccountResponse extends BodyServerResponse<Account> {


    /**
     * Failure without text; it delegates with a null message.
     */
    public UserAccountResponse(int messageId, short responseCode) {
        this(messageId, responseCode, null);
    }

    public UserAccountResponse(int messageId, short responseCode, String errorMessage) {
        super(messageId, responseCode, Action.GET_USER_ACCOUNT, errorMessage);
    }

    /**
     * Success form; the account is the body.
     */
    public UserAccountResponse(int messageId, Account body) {
        super(messageId, Action.GET_USER_ACCOUNT, body);
    }
}
