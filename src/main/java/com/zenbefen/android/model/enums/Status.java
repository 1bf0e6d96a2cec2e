package com.zenbefen.android.model.enums;

/**
 * Connection status of a device.
 */
public enum Status {
    ONLINE,
    OFFLINE
}
