/*
 * Adds an error message to ServerResponse; the error code is not stored separately but read from
 * the response code.
 */
package com.zenbefen.android.model.protocol;

/**
 * A reply that may carry the server's error message.
 */
public abstract class AbstractErrorServerResponse extends ServerResponse {

    private final String errorMessage;

    protected AbstractErrorServerResponse(int messageId, short responseCode, short actionId, String errorMessage) {
        super(messageId, responseCode, actionId);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns the same value as getResponseCode, under an error name.
     */
    public short getErrorCode() {
        return getResponseCode();
    }
}
