/*
 * Tints the progress bar with the theme's primary colour on creation and on each theme load.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;

/**
 * Progress indicator tinted with the theme's primary colour.
 */
public class ThemedProgressBar extends ProgressBar implements ThemeCallback {

    public ThemedProgressBar(Context context) {
        super(context);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    public ThemedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme == null) {
            return;
        }
        ColorStateList tint = ColorStateList.valueOf(theme.getPrimaryColor());
        // Both tints get the same colour, so the bar looks alike whether it spins without end or
        // shows a fraction.
        setIndeterminateTintList(tint);
        setProgressTintList(tint);
    }
}
