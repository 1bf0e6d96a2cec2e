/*
 * Maps each user status to a theme colour, an alert level and a display string resource.
 */
package com.zenbefen.android.model;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.AlertLevel;

import app.base.AppStrings;

public enum UserStatus {
    Pending, Active, Inactive, Suspended;

    public int getColor(AppTheme appTheme) {
        // Inactive and Suspended share the critical colour, and the default branch gives any other
        // constant the same colour.
        switch (this) {
            case Active:
                return appTheme.getPositiveColor();
            case Pending:
                return appTheme.getWarningColor();
            case Inactive:
            case Suspended:
            default:
                return appTheme.getCriticalColor();
        }
    }

    public AlertLevel getColorStyle() {
        // Only Active maps to INFORMATION and only Pending to WARNING; all other statuses get
        // CRITICAL.
        switch (this) {
            case Active:
                return AlertLevel.INFORMATION;
            case Pending:
                return AlertLevel.WARNING;
            default:
                return AlertLevel.CRITICAL;
        }
    }

    public int getLabelResId() {
        // Inactive has no case of its own and is served by the default branch.
        switch (this) {
            case Active:
                return AppStrings.userStatusActive;
            case Pending:
                return AppStrings.userStatusPending;
            case Suspended:
                return AppStrings.userStatusSuspended;
            default:
                return AppStrings.userStatusInactive;
        }
    }
}
