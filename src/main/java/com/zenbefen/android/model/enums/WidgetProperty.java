package com.zenbefen.android.model.enums;

/**
 * Widget properties the hardware can set (command 19); the message names them in upper case.
 */
public enum WidgetProperty {
    LABEL,
    URL,
    URLS,
    ICONS,
    ON_IMAGE_URL,
    OFF_IMAGE_URL;

    /** The property with this name in any case, or null. */
    public static WidgetProperty getProperty(String name) {
        for (WidgetProperty property : values()) {
            if (name != null && property.name().replace("_", "").equalsIgnoreCase(name.replace("_", ""))) {
                return property;
            }
        }
        return null;
    }

    public boolean isSupported() {
        return true;
    }
}
