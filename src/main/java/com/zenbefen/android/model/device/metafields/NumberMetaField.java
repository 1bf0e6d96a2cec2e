/*
 * A plain number meta field; all behavior comes from AbstractNumberMetaField.
 */
package com.zenbefen.android.model.device.metafields;

public class NumberMetaField extends AbstractNumberMetaField {
}
