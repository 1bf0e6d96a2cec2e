/*
 * A one-text meta field whose id constructor sets the Email type.
 */
package com.zenbefen.android.model.device.metafields;

import com.zenbefen.android.model.device.MetaFieldType;

public class EmailMetaField extends AbstractTextMetaField {

    public EmailMetaField() {
    }

    public EmailMetaField(int id) {
        super(id, MetaFieldType.Email);
    }
}
