/*
 * A one-text meta field; its id constructor tags it with the DeviceName type.
 */
package com.zenbefen.android.model.device.metafields;

import com.zenbefen.android.model.device.MetaFieldType;

public class DeviceNameMetaField extends AbstractTextMetaField {

    public DeviceNameMetaField() {
    }

    public DeviceNameMetaField(int id) {
        super(id, MetaFieldType.DeviceName);
    }
}
