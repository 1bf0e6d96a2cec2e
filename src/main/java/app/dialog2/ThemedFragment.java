/*
 * Base fragment that themes its view once the view is created. applyThemeToView looks up the
 * current app theme and, when one exists, first applies the shared widget theming and then this
 * class's background and extra-theme hooks. The background comes from the screen style that
 * getScreenStyle returns, which subclasses can override.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.ThemeUtils;

import app.core.ThemesManager;

public class ThemedFragment extends Fragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyThemeToView(view);
    }

    /**
     * Unlike the dialog base class, no theme name is remembered, so each call repaints the
     * background and reruns the extra hook.
     */
    protected void applyTheme(View view, AppTheme theme) {
        String themeName = theme.getName();
        applyBackground(view, theme);
        applyExtraTheme(view, theme);
    }

    protected AppTheme getCurrentTheme() {
        return ThemesManager.getInstance().findCurrentTheme();
    }

    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.projectStyle;
    }

    protected final void applyThemeToView(View view) {
        AppTheme currentTheme = getCurrentTheme();
        // With no current theme, the view keeps its inflated appearance.
        if (currentTheme != null) {
            ThemeUtils.applyThemeToView(view, currentTheme);
            applyTheme(view, currentTheme);
        }
    }

    protected void applyBackground(View view, AppTheme theme) {
        view.setBackground(
                getScreenStyle(theme).getBackgroundDrawable(theme)
        );
    }

    protected void applyExtraTheme(View view, AppTheme theme) {

    }
}
