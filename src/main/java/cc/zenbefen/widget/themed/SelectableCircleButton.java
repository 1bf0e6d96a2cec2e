/*
 * A button that draws itself from the current theme: a background from
 * ThemeUtils.createSecondaryStateDrawable and a text colour that follows the selected state.
 * Nothing here toggles the state; the caller sets it with setSelected, and the drawable and colour
 * list follow. A null theme leaves the default look.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;

/**
 * Round toggle button: a secondary-colour ring, filled while selected.
 */
public class SelectableCircleButton extends AppCompatButton implements ThemeCallback {

    public SelectableCircleButton(Context context) {
        super(context);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    public SelectableCircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme == null) {
            return;
        }
        setBackground(ThemeUtils.createSecondaryStateDrawable(getContext(), theme, null, true));
        // Selected text takes the light colour and every other state the secondary colour. The
        // selected entry comes first because a ColorStateList picks the first matching state set.
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{theme.getLightColor(), theme.getSecondaryColor()}));
    }
}
