/*
 * A one-text meta field; its id constructor tags it with the HotspotName type.
 */
package com.zenbefen.android.model.device.metafields;

import com.zenbefen.android.model.device.MetaFieldType;

public class HotspotNameMetaField extends AbstractTextMetaField {

    public HotspotNameMetaField() {
    }

    public HotspotNameMetaField(int id) {
        super(id, MetaFieldType.HotspotName);
    }
}
