/*
 * Holds a screen background colour string and resolves it through a theme into an int or a plain
 * ColorDrawable; a missing colour resolves to transparent.
 */
package cc.zenbefen.themes.styles;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import cc.zenbefen.themes.AppTheme;

public class ScreenStyle {

    private String backgroundColor;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getBackgroundColor(AppTheme theme) {
        return theme.parseColor(backgroundColor);
    }

    public Drawable getBackgroundDrawable(AppTheme theme) {
        return new ColorDrawable(getBackgroundColor(theme));
    }
}
