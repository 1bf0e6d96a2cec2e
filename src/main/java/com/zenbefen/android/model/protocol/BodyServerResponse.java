package com.zenbefen.android.model.protocol;

/**
 * A reply with a parsed body; on failure the body is null and the code and message say why.
 */
public class BodyServerResponse<T> extends AbstractErrorServerResponse {

    private final T objectBody;

    public BodyServerResponse(int messageId, short responseCode, short actionId, String errorMessage) {
        super(messageId, responseCode, actionId, errorMessage);
        this.objectBody = null;
    }

    public BodyServerResponse(int messageId, short actionId, T objectBody) {
        this(messageId, OK, actionId, objectBody);
    }

    public BodyServerResponse(int messageId, short responseCode, short actionId, T objectBody) {
        super(messageId, responseCode, actionId, null);
        this.objectBody = objectBody;
    }

    public T getObjectBody() {
        return objectBody;
    }
}
