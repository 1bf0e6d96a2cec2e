package com.zenbefen.android.model.protocol.action.user;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Password reset: type 0 mails a reset link, type 1 checks the link's token, type 2 sets the new password hash.
 */
public class ResetPasswordAction extends ServerAction {

    private final int type;
    private final String email;
    private final String token;
    private final String hash;

    public int getType() {
        return type;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    public ResetPasswordAction(int type, String email, String token, String hash) {
        super(Action.RESET_PASSWORD);
        this.type = type;
        this.email = email;
        this.token = token;
        this.hash = hash;
    }
}
