/*
 * Two flags choose whether devices for conditions, for actions, or both are wanted; both go into
 * the JSON body, but only the action flag has a getter.
 */
package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Requests the devices usable in automation conditions and/or actions.
 */
public class GetDevicesForAutomationAction extends ServerAction {

    private final boolean condition;
    private final boolean action;

    public GetDevicesForAutomationAction(boolean condition, boolean action) {
        super(Action.GET_DEVICES_FOR_AUTOMATION);
        this.condition = condition;
        this.action = action;
    }

    public boolean isAction() {
        return action;
    }
}
