/*
 * Lifecycle-tracking widget base that keeps the DashboardCache given to setTheme in a protected
 * field for subclasses; it is null until set.
 */
package app.dashboard.widgets;

import app.widget.cache.DashboardCache;

public abstract class ThemedWidgetBase extends LifecycleWidget implements ThemeAware {

    protected DashboardCache themeSettings;

    public ThemedWidgetBase(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void setTheme(DashboardCache themeSettings) {
        this.themeSettings = themeSettings;
    }
}
