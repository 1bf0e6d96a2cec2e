/*
 * Holds a reply's message id, status code and the action id it answers, all fixed at construction;
 * isSuccess compares the code with OK, and the two-argument obtain leaves the action id at 0.
 */
package com.zenbefen.android.model.protocol;

/**
 * A parsed reply as the screens see it: the request's message id, a status code and the action id
 * it answers. Code 200 is success.
 */
public class ServerResponse {

    public static final short OK = 200;

    private final int messageId;
    private final short responseCode;
    private final short actionId;

    public ServerResponse(int messageId, short responseCode, short actionId) {
        this.messageId = messageId;
        this.responseCode = responseCode;
        this.actionId = actionId;
    }

    public static ServerResponse obtain(int messageId, short responseCode) {
        return new ServerResponse(messageId, responseCode, (short) 0);
    }

    public static ServerResponse obtain(int messageId, short responseCode, short actionId) {
        return new ServerResponse(messageId, responseCode, actionId);
    }

    public int getMessageId() {
        return messageId;
    }

    public short getResponseCode() {
        return responseCode;
    }

    /**
     * Same value as getResponseCode under a second name.
     */
    public short getCode() {
        return responseCode;
    }

    public short getActionId() {
        return actionId;
    }

    /**
     * Only exactly 200 counts; any other code, including other 2xx values, is a failure.
     */
    public boolean isSuccess() {
        return responseCode == OK;
    }

    /**
     * Does nothing here; subclasses can override it.
     */
    public void release() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{messageId=" + messageId + ", code=" + responseCode
                + ", actionId=" + actionId + '}';
    }
}
