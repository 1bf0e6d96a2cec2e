/*
 * Like ThemedWidgetBase it stores the DashboardCache given to setTheme, but extends BaseWidget
 * directly, so there is no resumed tracking; the second constructor can turn label updates off.
 */
package app.dashboard.widgets;

import app.widget.cache.DashboardCache;

public abstract class ThemedWidgetFallback extends BaseWidget implements ThemeAware {

    protected DashboardCache themeSettings;

    public ThemedWidgetFallback(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void setTheme(DashboardCache themeSettings) {
        this.themeSettings = themeSettings;
    }

    public ThemedWidgetFallback(int layoutResId, boolean showLabel) {
        super(layoutResId, showLabel);
    }
}
