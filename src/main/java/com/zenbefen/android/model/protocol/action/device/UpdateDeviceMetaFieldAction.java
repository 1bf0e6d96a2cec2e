/*
 * Saves meta fields of one device; a single field is wrapped in a one-element array, so both
 * constructors end in the same one.
 */
package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

/**
 * Saves one or more meta fields of a device.
 */
public class UpdateDeviceMetaFieldAction extends DeviceServerAction {

    private final MetaField[] metaFields;

    public MetaField[] getMetaFields() {
        return metaFields;
    }

    public UpdateDeviceMetaFieldAction(int deviceId, MetaField metaField) {
        this(deviceId, new MetaField[]{metaField});
    }

    public UpdateDeviceMetaFieldAction(int deviceId, MetaField[] metaFields) {
        super(Action.UPDATE_DEVICE_META_FIELD, deviceId);
        this.metaFields = metaFields;
    }

    /**
     * First field, or null for an empty array; a null array throws.
     */
    public MetaField getMetaField() {
        return metaFields.length > 0 ? metaFields[0] : null;
    }

    /**
     * Likewise -1 when the array is empty; a null first element throws.
     */
    public int getMetaFieldId() {
        return metaFields.length > 0 ? metaFields[0].getId() : -1;
    }
}
