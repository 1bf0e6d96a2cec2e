/*
 * Colours the app bar with the theme's header background and lifts it by the elevation of the
 * header's shadow style. onThemeLoaded stores that elevation even while the shadow is off.
 * setShadowEnabled can then switch between the stored value and zero without needing the theme
 * again.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ShadowStyle;

/**
 * App bar in the theme's header colour, raised by the header shadow unless the shadow is turned
 * off.
 */
public class ThemedAppBarLayout extends AppBarLayout implements ThemeCallback {

    private boolean shadowEnabled = true;
    /**
     * Elevation from the last theme, as returned by the shadow style; 0 when the theme has no such
     * shadow style.
     */
    private float elevation;

    public ThemedAppBarLayout(Context context) {
        super(context);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    public ThemedAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme == null) {
            return;
        }
        setBackgroundColor(theme.header.getBackgroundColor(theme));
        ShadowStyle shadow = theme.getShadowStyle(theme.header.getShadow());
        elevation = shadow == null ? 0 : shadow.getElevation(getContext());
        // With the shadow off, the stored value is kept but the view sits flat.
        setElevation(shadowEnabled ? elevation : 0);
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
        setElevation(shadowEnabled ? elevation : 0);
    }
}
