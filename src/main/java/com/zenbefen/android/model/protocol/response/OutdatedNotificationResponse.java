/*
 * Reply for an outdated app, built either as an error with a response code and no message, or as
 * an OK reply carrying the notice text.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.Action;

/**
 * Tells the app that its version is outdated; the body is the notice.
 */
public class OutdatedNotificationResponse extends AbstractErrorServerResponse {


    private final String message;

    /**
     * Error form: message stays null.
     */
    public OutdatedNotificationResponse(int messageId, short responseCode) {
        super(messageId, responseCode, Action.OUTDATED, null);
        this.message = null;
    }

    /**
     * Success form: the response code is the inherited OK and the notice goes into message.
     */
    public OutdatedNotificationResponse(int messageId, String message) {
        super(messageId, OK, Action.OUTDATED, null);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
