/*
 * Pairs a device id with one meta field id; both go into the JSON body CommandHelper writes, and
 * getMetaFieldId lets other code read the field id back.
 */
package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

/**
 * Requests the devices a reference meta field can point at.
 */
public class GetDeviceReferenceMetaFieldAction extends DeviceServerAction {

    private final int metaFieldId;

    public GetDeviceReferenceMetaFieldAction(int deviceId, int metaFieldId) {
        super(Action.GET_DEVICE_REFERENCE_META_FIELD, deviceId);
        this.metaFieldId = metaFieldId;
    }

    public int getMetaFieldId() {
        return metaFieldId;
    }
}
