/*
 * Keeps one string value and returns it unchanged as its text, so under the base validate a
 * mandatory field with a null or empty value fails.
 */
package com.zenbefen.android.model.device.metafields;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

/**
 * A meta field whose value is one text.
 */
public abstract class AbstractTextMetaField extends MetaField {

    private String value;

    protected AbstractTextMetaField() {
    }

    protected AbstractTextMetaField(int id, MetaFieldType type) {
        super(id, type);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getAsText(boolean withUnits) {
        return value;
    }
}
