/*
 * Nested scroll view whose getSolidColor returns the current theme's primary color. The color is
 * looked up from ThemesManager on every call, so drawing that uses the solid color, such as fading
 * edges, picks up a new theme without extra wiring.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import cc.zenbefen.themes.AppTheme;
import app.core.ThemesManager;

/**
 * Custom NestedScrollView whose edge color follows the current theme
 */
public class ZenbefenEdgedNestedScrollView extends NestedScrollView {

    public ZenbefenEdgedNestedScrollView(Context context) {
        super(context);
    }

    public ZenbefenEdgedNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getSolidColor() {
        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
        return appTheme.getPrimaryColor();
    }
}
