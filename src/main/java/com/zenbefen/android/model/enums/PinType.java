package com.zenbefen.android.model.enums;

/**
 * Pin kinds of a device; code is the letter a pin label starts with (V3 for virtual pin 3).
 */
public enum PinType {
    DIGITAL('D'),
    ANALOG('A'),
    VIRTUAL('V');

    public final char code;

    PinType(char code) {
        this.code = code;
    }
}
