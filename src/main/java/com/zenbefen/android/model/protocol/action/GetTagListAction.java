package com.zenbefen.android.model.protocol.action;

import com.zenbefen.android.model.DocType;
import com.zenbefen.android.model.protocol.Action;

/**
 * Requests the tags of a document (a device).
 */
public class GetTagListAction extends DeviceServerAction {

    private final DocType docType;

    public GetTagListAction(DocType docType, int id) {
        super(Action.GET_TAG_LIST, id);
        this.docType = docType;
    }
}
