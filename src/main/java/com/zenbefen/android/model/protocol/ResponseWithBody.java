package com.zenbefen.android.model.protocol;

/**
 * A server message with a body: the command byte is the action id of the reply.
 */
public abstract class ResponseWithBody<T> {

    private final short actionId;
    private final int messageId;
    protected final T body;

    protected ResponseWithBody(short actionId, int messageId, T body) {
        this.actionId = actionId;
        this.messageId = messageId;
        this.body = body;
    }

    public short getActionId() {
        return actionId;
    }

    public int getMessageId() {
        return messageId;
    }

    public T getBody() {
        return body;
    }

    public abstract String getBodyAsString();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{actionId=" + actionId + ", messageId=" + messageId + '}';
    }
}
