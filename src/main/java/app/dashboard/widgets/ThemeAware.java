/*
 * Contract for widgets that accept a DashboardCache through setTheme.
 */
package app.dashboard.widgets;

import app.widget.cache.DashboardCache;

public interface ThemeAware {

    void setTheme(DashboardCache dashboardCache);

}
