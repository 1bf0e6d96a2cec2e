package com.zenbefen.android.model.protocol;

import java.nio.charset.StandardCharsets;

/**
 * A server message with a binary body (the inflated body of the legacy commands 60 and 166).
 */
public class BinaryMessageBase extends ResponseWithBody<byte[]> {

    public BinaryMessageBase(short actionId, int messageId, byte[] body) {
        super(actionId, messageId, body);
    }

    @Override
    public String getBodyAsString() {
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }
}
