/*
 * Tints the image by state: the primary colour while the view is selected and the content colour
 * otherwise, rebuilt on each theme load.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;

/**
 * Image tinted with the theme's content colour, and the primary colour while selected.
 */
public class ThemedImageView extends AppCompatImageView implements ThemeCallback {

    public ThemedImageView(Context context) {
        super(context);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    public ThemedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme == null) {
            return;
        }
        // A ColorStateList uses the first state set that matches. The selected entry must
        // therefore come before the empty set, which matches every state.
        setImageTintList(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{theme.getPrimaryColor(), theme.getContentColor()}));
    }
}
