/*
 * A one-text meta field; its id constructor tags it with the DeviceOwner type.
 */
package com.zenbefen.android.model.device.metafields;

import com.zenbefen.android.model.device.MetaFieldType;

public class DeviceOwnerMetaField extends AbstractTextMetaField {

    public DeviceOwnerMetaField() {
    }

    public DeviceOwnerMetaField(int id) {
        super(id, MetaFieldType.DeviceOwner);
    }
}
