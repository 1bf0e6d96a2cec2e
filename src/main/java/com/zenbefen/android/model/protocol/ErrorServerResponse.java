package com.zenbefen.android.model.protocol;

/**
 * An error packet that no parser of the request's action took over.
 */
public class ErrorServerResponse extends AbstractErrorServerResponse {

    private ErrorServerResponse(int messageId, short code, short actionId, String message) {
        super(messageId, code, actionId, message);
    }

    public static ErrorServerResponse obtain(int messageId, short code, short actionId, String message) {
        return new ErrorServerResponse(messageId, code, actionId, message);
    }
}
