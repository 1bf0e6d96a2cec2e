/*
 * Gives each event kind an AlertLevel that supplies its theme color. find maps a JSON name to a
 * constant, and getEventClass tells a parser which LogEvent class to build.
 */
package com.zenbefen.android.model.device;

import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;

/**
 * Kind of a device log event; the JSON "eventType" is the constant name.
 */
public enum EventType {

    ONLINE(AlertLevel.POSITIVE),
    OFFLINE(AlertLevel.CRITICAL),
    INFORMATION(AlertLevel.INFORMATION),
    WARNING(AlertLevel.WARNING),
    CRITICAL(AlertLevel.CRITICAL),
    CONTENT(AlertLevel.CONTENT);

    private final AlertLevel alertLevel;

    EventType(AlertLevel alertLevel) {
        this.alertLevel = alertLevel;
    }

    /**
     * Unknown or null gives INFORMATION.
     */
    public static EventType find(String type) {
        for (EventType value : values()) {
            // Exact, case-sensitive match; equals(null) is false, so null falls through to
            // INFORMATION.
            if (value.name().equals(type)) return value;
        }
        return INFORMATION;
    }

    public Class<? extends LogEvent> getEventClass() {
        return this == CONTENT ? ContentEvent.class : LogEvent.class;
    }

    /**
     * OFFLINE shares CRITICAL's alert level but is not an alert type.
     */
    public boolean isAlertType() {
        return this == WARNING || this == CRITICAL;
    }

    public int getColor(AppTheme theme) {
        return alertLevel.getColor(theme);
    }
}
