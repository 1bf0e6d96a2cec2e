/*
 * Lets a widget take its theme-dependent defaults from an AppTheme.
 */
package com.zenbefen.android.model.widget;

import cc.zenbefen.themes.AppTheme;

public interface ThemableWidget {

    void initTheme(AppTheme theme);
}
