package com.zenbefen.android.model.protocol.action.automation;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Requests the automation list; texts use the 24-hour clock when is24h.
 */
public class GetAutomationListAction extends ServerAction {

    private final boolean is24h;

    public GetAutomationListAction(boolean is24h) {
        super(Action.GET_AUTOMATION_LIST);
        this.is24h = is24h;
    }
}
