/*
 * A one-text meta field that also carries a validation pattern; validate stays the base check and
 * doesn't apply the pattern.
 */
package com.zenbefen.android.model.device.metafields;

import com.zenbefen.android.model.device.MetaFieldType;

public class TextMetaField extends AbstractTextMetaField {

    private String validationRegExp;

    public String getValidationRegExp() {
        return validationRegExp;
    }

    public TextMetaField() {
    }

    public TextMetaField(int id) {
        super(id, MetaFieldType.Text);
    }
}
