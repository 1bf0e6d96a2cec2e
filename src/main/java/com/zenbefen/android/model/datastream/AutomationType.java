package com.zenbefen.android.model.datastream;

/**
 * What a data stream stands for in automations.
 */
public enum AutomationType {
    SWITCH,
    POWER_SWITCH,
    BRIGHTNESS,
    RANGE,
    COLOR
}
