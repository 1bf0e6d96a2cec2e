/*
 * A plain view whose background is the theme body's separator colour, combined with the separator
 * alpha through AppTheme.parseColor. Its size comes from the layout that holds it. It paints once
 * at construction and again on each onThemeLoaded call; a null theme leaves the background
 * unchanged.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.settings.Body;

/**
 * Thin line in the theme's separator colour and alpha.
 */
public class Separator extends View implements ThemeCallback {

    public Separator(Context context) {
        super(context);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    public Separator(Context context, AttributeSet attrs) {
        super(context, attrs);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme == null) {
            return;
        }
        Body body = theme.widgetSettings.body;
        setBackgroundColor(theme.parseColor(body.getSeparatorColor(), body.getSeparatorAlpha()));
    }
}
