package com.zenbefen.android.model.widget.controllers;

/**
 * What a button does when pressed: write while held, toggle, open a page or scan a QR code.
 */
public enum ButtonType {
    PUSH,
    SWITCH,
    PAGE,
    QR
}
