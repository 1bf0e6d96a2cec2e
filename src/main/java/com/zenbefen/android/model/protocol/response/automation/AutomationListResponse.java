/*
 * Reply carrying the automation list under GET_AUTOMATION_LIST: error constructors take a response
 * code and an optional message, the success constructor takes the entries.
 */
package com.zenbefen.android.model.protocol.response.automation;

import com.zenbefen.android.model.automation.AutomationListEntry;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * The automation list.
 */
public class AutomationListResponse extends BodyServerResponse<AutomationListEntry[]> {


    /**
     * Same as the three-argument form with a null error message.
     */
    public AutomationListResponse(int messageId, short responseCode) {
        this(messageId, responseCode, null);
    }

    public AutomationListResponse(int messageId, short responseCode, String errorMessage) {
        super(messageId, responseCode, Action.GET_AUTOMATION_LIST, errorMessage);
    }

    public AutomationListResponse(int messageId, AutomationListEntry[] body) {
        super(messageId, Action.GET_AUTOMATION_LIST, body);
    }
}
