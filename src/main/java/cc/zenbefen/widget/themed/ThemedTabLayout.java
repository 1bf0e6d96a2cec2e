/*
 * Colours the tabs from the theme's header and primary colours. setDevModeOn dims the whole layout
 * and makes onInterceptTouchEvent claim every touch, so no tab can be pressed while dev mode is
 * on.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;

/**
 * Tabs in the header colours: selected tab and indicator in the primary colour. In dev mode the
 * tabs are dimmed and do not take touches.
 */
public class ThemedTabLayout extends TabLayout implements ThemeCallback {

    private boolean devModeOn;

    public ThemedTabLayout(Context context) {
        super(context);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    public ThemedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme == null) {
            return;
        }
        setBackgroundColor(theme.header.getBackgroundColor(theme));
        int selected = theme.getPrimaryColor();
        // Unselected tabs use the header icon colour parsed with a 0.6 factor; the selected tab
        // and the indicator use the primary colour.
        setTabTextColors(theme.parseColor(theme.header.getIconColor(), 0.6f), selected);
        setSelectedTabIndicatorColor(selected);
    }

    public void setDevModeOn(boolean devModeOn) {
        this.devModeOn = devModeOn;
        setAlpha(devModeOn ? 0.5f : 1f);
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        // Returning true takes the touch away from the child tab views.
        return devModeOn || super.onInterceptTouchEvent(ev);
    }
}
