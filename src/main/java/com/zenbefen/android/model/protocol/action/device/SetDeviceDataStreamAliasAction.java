/*
 * Sets the alias of one data stream on one device: the device id lives in DeviceServerAction, the
 * stream id and alias name here, and together they form the JSON body; the getters let other code
 * read back what was sent.
 */
package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

/**
 * Sets the alias of one data stream of a device.
 */
public class SetDeviceDataStreamAliasAction extends DeviceServerAction {

    private final int dataStreamId;
    private final String aliasName;

    public SetDeviceDataStreamAliasAction(int deviceId, int dataStreamId, String aliasName) {
        super(Action.SET_DEVICE_DATA_STREAM_ALIAS, deviceId);
        this.dataStreamId = dataStreamId;
        this.aliasName = aliasName;
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public String getAliasName() {
        return aliasName;
    }
}
