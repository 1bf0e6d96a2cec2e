/*
 * Three provisioning modes, chosen as one value rather than combined flags.
 */
package com.zenbefen.android.model.enums;

/**
 * Provisioning type.
 */
public enum ProvisionType {
    DYNAMIC,
    STATIC,
    BOTH
}
