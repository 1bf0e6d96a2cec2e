package com.zenbefen.android.model.device;

/**
 * Boards a device can be created for.
 */
public enum BoardType {

    ESP32("ESP32"),
    ESP8266("ESP8266"),
    Other("Other");

    public final String label;

    BoardType(String label) {
        this.label = label;
    }
}
