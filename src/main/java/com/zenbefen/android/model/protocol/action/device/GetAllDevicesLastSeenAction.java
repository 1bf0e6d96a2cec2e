package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Asks whether there are events not seen yet.
 */
public class GetAllDevicesLastSeenAction extends ServerAction {


    public GetAllDevicesLastSeenAction() {
        super(Action.GET_ALL_DEVICES_LAST_SEEN);
    }
}
