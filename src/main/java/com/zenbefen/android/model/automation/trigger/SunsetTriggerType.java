package com.zenbefen.android.model.automation.trigger;

/**
 * When a sun trigger fires: at sunrise or sunset, or some hours or minutes before or after.
 */
public enum SunsetTriggerType {

    AT_SUNRISE, AT_SUNSET,
    HOURS_BEFORE_SUNRISE, HOURS_BEFORE_SUNSET, HOURS_AFTER_SUNRISE, HOURS_AFTER_SUNSET,
    MINUTES_BEFORE_SUNRISE, MINUTES_BEFORE_SUNSET, MINUTES_AFTER_SUNRISE, MINUTES_AFTER_SUNSET;

    public boolean isSunrise() {
        return name().endsWith("SUNRISE");
    }

    public boolean isBefore() {
        return name().contains("_BEFORE_");
    }

    public boolean isAfter() {
        return name().contains("_AFTER_");
    }

    public boolean isHours() {
        return name().startsWith("HOURS");
    }

    public boolean isMinutes() {
        return name().startsWith("MINUTES");
    }
}
