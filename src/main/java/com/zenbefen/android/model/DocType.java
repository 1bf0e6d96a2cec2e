/*
 * Lists kinds of document; DEVICE is the only constant.
 */
package com.zenbefen.android.model;

public enum DocType {
    DEVICE
}
