/*
 * Wraps a contractor as the body and takes the action id from the caller, so one class serves
 * several requests that return a contractor.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.additional.Contractor;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * The contractor of the organization (get, invite, update).
 */
public class ContractorResponse extends BodyServerResponse<Contractor> {


    /**
     * Failure without text; it delegates with a null message.
     */
    public ContractorResponse(int messageId, short responseCode, short actionId) {
        this(messageId, responseCode, actionId, null);
    }

    public ContractorResponse(int messageId, short responseCode, short actionId, String errorMessage) {
        super(messageId, responseCode, actionId, errorMessage);
    }

    /**
     * Success form; the caller must still give the matching action id.
     */
    public ContractorResponse(int messageId, short actionId, Contractor body) {
        super(messageId, actionId, body);
    }
}
