/*
 * Reply carrying a tag array under GET_TAG_LIST; the two- and three-argument constructors build
 * error replies, the one taking a Tag[] a success reply.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * The tags of a document.
 */
public class TagListResponse extends BodyServerResponse<Tag[]> {


    /**
     * Error reply with a null error message.
     */
    public TagListResponse(int messageId, short responseCode) {
        this(messageId, responseCode, null);
    }

    public TagListResponse(int messageId, short responseCode, String errorMessage) {
        super(messageId, responseCode, Action.GET_TAG_LIST, errorMessage);
    }

    public TagListResponse(int messageId, Tag[] body) {
        super(messageId, Action.GET_TAG_LIST, body);
    }
}
