/*
 * Single-method listener that receives a loaded AppTheme.
 */
package app.core;

import cc.zenbefen.themes.AppTheme;

public interface ThemeCallback {

    void onThemeLoaded(AppTheme appTheme);

}
