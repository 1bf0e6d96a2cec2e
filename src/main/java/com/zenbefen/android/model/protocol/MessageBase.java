/*
 * Wraps a text body, so the body is already its own string form; instances come only from obtain,
 * since the constructor is private.
 */
package com.zenbefen.android.model.protocol;

/**
 * A server message with a text body.
 */
public class MessageBase extends ResponseWithBody<String> {

    private MessageBase(short actionId, int messageId, String body) {
        super(actionId, messageId, body);
    }

    public static MessageBase obtain(short actionId, int messageId, String body) {
        return new MessageBase(actionId, messageId, body);
    }

    @Override
    public String getBodyAsString() {
        return body;
    }
}
