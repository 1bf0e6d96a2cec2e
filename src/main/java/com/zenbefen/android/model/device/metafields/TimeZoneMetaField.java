/*
 * A one-text meta field; its id constructor tags it with the Tz type.
 */
package com.zenbefen.android.model.device.metafields;

import com.zenbefen.android.model.device.MetaFieldType;

public class TimeZoneMetaField extends AbstractTextMetaField {

    public TimeZoneMetaField() {
    }

    public TimeZoneMetaField(int id) {
        super(id, MetaFieldType.Tz);
    }
}
