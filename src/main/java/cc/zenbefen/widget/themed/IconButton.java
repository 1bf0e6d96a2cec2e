/*
 * An image button that drops its background and tints its icon with a theme colour: the content
 * colour, unless a subclass overrides getIconColor. It styles itself from the current theme when
 * built and again on each onThemeLoaded call; a null theme changes nothing.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;

/**
 * Image button without a background, its icon tinted with the theme's content colour.
 */
public class IconButton extends AppCompatImageButton implements ThemeCallback {

    public IconButton(Context context) {
        super(context);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme == null) {
            return;
        }
        setBackgroundColor(Color.TRANSPARENT);
        setColorFilter(getIconColor(theme));
    }

    /**
     * Hook for subclasses to choose the tint. The theme is never null here, because onThemeLoaded
     * returns early on null.
     */
    protected int getIconColor(AppTheme theme) {
        return theme.getContentColor();
    }
}
