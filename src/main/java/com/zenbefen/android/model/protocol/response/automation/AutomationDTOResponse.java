/*
 * Reply with one automation under an action code supplied by the caller, so one class serves each
 * automation action that returns the automation.
 */
package com.zenbefen.android.model.protocol.response.automation;

import com.zenbefen.android.model.automation.AutomationResponseDTO;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * A created or updated automation.
 */
public class AutomationDTOResponse extends BodyServerResponse<AutomationResponseDTO> {


    /**
     * Takes actionId before responseCode, while the super call below takes them the other way
     * round; keep that order when adding calls.
     */
    public AutomationDTOResponse(int messageId, short actionId, short responseCode) {
        this(messageId, actionId, responseCode, null);
    }

    public AutomationDTOResponse(int messageId, short actionId, short responseCode, String errorMessage) {
        super(messageId, responseCode, actionId, errorMessage);
    }

    public AutomationDTOResponse(int messageId, short actionId, AutomationResponseDTO body) {
        super(messageId, actionId, body);
    }
}
