package com.zenbefen.android.model.protocol;

/**
 * A status reply from the server: command 0, the message id of the request and a status code.
 */
public class Response {

    private int messageId;
    private short responseCode;

    protected Response(int messageId, short responseCode) {
        this.messageId = messageId;
        this.responseCode = responseCode;
    }

    public static Response obtain(int messageId, int responseCode) {
        return new Response(messageId, (short) responseCode);
    }

    public int getMessageId() {
        return messageId;
    }

    public short getResponseCode() {
        return responseCode;
    }

    public void release() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{messageId=" + messageId + ", code=" + responseCode + '}';
    }
}
