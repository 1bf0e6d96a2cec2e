/*
 * Shows text in the theme's project error style, applied by name so that later theme loads keep
 * it.
 */
package cc.zenbefen.widget.themed.text;

import android.content.Context;
import android.util.AttributeSet;

import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

/**
 * Error message in the theme's error text style.
 */
public class ErrorTextView extends ThemedTextView {

    public ErrorTextView(Context context) {
        super(context);
        // Replaces the body label style that the superclass constructor applied.
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    public ErrorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme != null) {
            applyTextStyle(theme, theme.projectStyle.getErrorTextStyle());
        }
    }
}
