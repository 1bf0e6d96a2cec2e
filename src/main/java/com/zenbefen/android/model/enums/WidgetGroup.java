/*
 * Lists widget categories and resolves each one's default colour from the supplied theme.
 */
package com.zenbefen.android.model.enums;

import cc.zenbefen.themes.AppTheme;

public enum WidgetGroup {
    CONTROLLERS,
    DISPLAYS,
    NOTIFICATIONS,
    OTHER,
    SENSORS,
    INTERFACE,
    DEVICE_MANAGEMENT;

    /**
     * Six groups read a colour string from theme.widget and convert it with theme.parseColor.
     * DEVICE_MANAGEMENT reaches the default and uses the theme's primary colour. A null theme
     * throws on the first access.
     */
    public int getDefaultColor(AppTheme theme) {
        switch (this) {
            case CONTROLLERS:
                return theme.parseColor(theme.widget.getControllersColor());
            case DISPLAYS:
                return theme.parseColor(theme.widget.getDisplaysColor());
            case NOTIFICATIONS:
                return theme.parseColor(theme.widget.getNotificationsColor());
            case OTHER:
                return theme.parseColor(theme.widget.getOtherColor());
            case SENSORS:
                return theme.parseColor(theme.widget.getSensorsColor());
            case INTERFACE:
                return theme.parseColor(theme.widget.getInterfaceColor());
            default:
                return theme.getPrimaryColor();
        }
    }
}
