package com.zenbefen.android.model.protocol;

/**
 * A body passed on unparsed, as its text.
 */
public class DefaultBodyServerResponse extends BodyServerResponse<String> {

    public DefaultBodyServerResponse(int messageId, short actionId, String body) {
        super(messageId, actionId, body);
    }
}
