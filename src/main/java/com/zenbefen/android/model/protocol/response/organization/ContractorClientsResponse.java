/*
 * Wraps a client array, or the failure of the GET_CLIENTS request. The two failure constructors
 * differ only in whether a message is given.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.additional.Client;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * The clients of the organization.
 */
public class ContractorClientsResponse extends BodyServerResponse<Client[]> {


    /**
     * Passes a null message on.
     */
    public ContractorClientsResponse(int messageId, short responseCode) {
        this(messageId, responseCode, null);
    }

    public ContractorClientsResponse(int messageId, short responseCode, String errorMessage) {
        super(messageId, responseCode, Action.GET_CLIENTS, errorMessage);
    }

    /**
     * Success form, with the array as the body.
     */
    public ContractorClientsResponse(int messageId, Client[] body) {
        super(messageId, Action.GET_CLIENTS, body);
    }
}
