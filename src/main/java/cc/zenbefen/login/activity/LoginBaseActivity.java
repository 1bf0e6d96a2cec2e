/*
 * Base for the login screens: returns the theme's login style, asks for edge-to-edge layout, and
 * reports no logo unless a subclass overrides hasLogo.
 */
package cc.zenbefen.login.activity;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;

import app.ui.AbstractActivity;

abstract class LoginBaseActivity extends AbstractActivity {

    @Override
    public ScreenStyle getProjectStyle(AppTheme appTheme) {
        return appTheme.login;
    }

    @Override
    protected boolean isEdgeToEdge() {
        return true;
    }

    protected boolean hasLogo() {
        return false;
    }
}
