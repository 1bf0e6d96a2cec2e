package com.zenbefen.android.model.protocol;

/**
 * A reply with a parsed body; on failure the body is null and the code and message say why.
 */
public class BodyServerResponse<T> extends AbstractErrorServerResponse {

    private final T objectBody;

    public BodyServerResponse(int messageId, short responseCode, short actionId, String errorMessage) {
        this(messageId, responseCode, actionId, errorMessage, null);
    }

    public BodyServerResponse(int messageId, short actionId, T objectBody) {
        this(messageId, OK, actionId, null, objectBody);
    }

    public BodyServerResponse(int messageId, short responseCode, short actionId, String errorMessage, T objectBody) {
        super(messageId, responseCode, actionId, errorMessage);
        this.objectBody = objectBody;
    }

    public T getObjectBody() {
        return objectBody;
    }
}
