package cc.zenbefen.themes;

/**
 * Colour roles of the theme. Layout attributes refer to them by ordinal, so the order is fixed.
 */
public enum AlertLevel {
    PRIMARY, SECONDARY, CRITICAL, WARNING, POSITIVE, CONTENT, INFORMATION;

    public int getColor(AppTheme theme) {
        switch (this) {
            case PRIMARY:
                return theme.getPrimaryColor();
            case SECONDARY:
                return theme.getSecondaryColor();
            case CRITICAL:
                return theme.getCriticalColor();
            case WARNING:
                return theme.getWarningColor();
            case POSITIVE:
                return theme.getPositiveColor();
            case CONTENT:
                return theme.getContentColor();
            default:
                return theme.getColorByTag("information");
        }
    }
}
