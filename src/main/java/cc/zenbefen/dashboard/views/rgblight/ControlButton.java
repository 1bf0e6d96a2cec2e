/*
 * Image button that takes its minimum size from shared dimensions, pads itself on all sides and
 * tints itself with a darkened theme colour. It reapplies the tint only when the theme name
 * changes.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ThemeCallback;
import app.core.ThemesManager;
import cc.zenbefen.dashboard.Dimens;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.OffsetImageButton;

public final class ControlButton extends OffsetImageButton implements ThemeCallback {

    private String themeName;

    public ControlButton(Context context) {
        super(context);
        init(context, null);
    }

    public ControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        final Resources resources = context.getResources();
        final int size = resources.getDimensionPixelSize(Dimens.buttonSize);

        setMinimumHeight(size);
        setMinimumWidth(size);

        setPaddingRelative(offsetPx, offsetPx, offsetPx, offsetPx);

        // Runs the current theme through onThemeLoaded during construction, the same path used for
        // later theme changes.
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(@NonNull AppTheme theme) {
        // Skipping a theme with the same name avoids re-tinting on repeated callbacks; the name is
        // recorded before the filter is set.
        if (theme.isSame(themeName)) {
            return;
        }
        this.themeName = theme.getName();

        setColorFilter(theme.getDarkColor(0.7f));
    }

    public String getThemeName() {
        return themeName;
    }
}
