/*
 * Has no fields. The GET_USER_ACCOUNT action id set by the empty constructor is the entire
 * request.
 */
package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Requests the signed-in account.
 */
public class GetUserAccountAction extends ServerAction {


    public GetUserAccountAction() {
        super(Action.GET_USER_ACCOUNT);
    }
}
