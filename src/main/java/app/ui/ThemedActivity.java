/*
 * Base activity that styles its window, system bars and action bar menu from the current AppTheme
 * held by ThemesManager. onCreate picks the theme resource before the framework creates views, and
 * onPostCreate then runs applyTheme. applyTheme sets the window background, system bars and header
 * style in that order, then calls the onThemeApplied hook. The header style and icon tint are
 * stored in fields that onPrepareOptionsMenu reads to tint icons and turn text-only items into
 * themed views. Each setContentView override reattaches the inset listener to the new root view.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.R;
import app.core.ThemesManager;
import app.util.ColorUtils;
import app.util.DimenUtils;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.TintAwareDrawable;

public class ThemedActivity extends AppCompatActivity {

    /**
     * Integer.MIN_VALUE means no tint has been set, so the color 0x80000000 cannot be used as a
     * tint because it equals this marker.
     */
    protected int iconTint = Integer.MIN_VALUE;
    private TextStyle headerTextStyle;

    /**
     * First child of the content frame, refreshed by attachInsetsListener after every
     * setContentView and null until a content view is set.
     */
    View rootView;

    /**
     * Returns the insets unconsumed so child views still receive them after the padding is
     * applied.
     */
    private WindowInsets handleWindowInsets(View view, WindowInsets windowInsets) {
        applyInsetsPadding(view, windowInsets);
        return windowInsets;
    }

    /**
     * Pads only left and right, keeping the view's top and bottom padding. With unequal insets
     * such as 0 left and 48 right, the view gets exactly those values. With equal insets, even
     * both 48, the side padding is reset to 0. When DimenUtils.shouldIgnoreSideInsets returns
     * true, the padding is left as it is.
     */
    protected void applyInsetsPadding(View view, WindowInsets insets) {
        if (!DimenUtils.shouldIgnoreSideInsets(getBaseContext())) {
            if (insets.getSystemWindowInsetLeft() != insets.getSystemWindowInsetRight()) {
                view.setPadding(insets.getSystemWindowInsetLeft(),
                        view.getPaddingTop(),
                        insets.getSystemWindowInsetRight(),
                        view.getPaddingBottom());
            } else {
                view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
            }
        }
    }

    protected View getContentView() {
        return rootView;
    }

    public boolean isInMultiWindow() {
        // isInMultiWindowMode exists only from API 24, so the version check short-circuits before
        // calling it on older devices.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
    }

    protected boolean isLightStatusBar(AppTheme appTheme) {
        return appTheme.isStatusBarLight();
    }

    /**
     * Forces the header background opaque, then darkenColor scales its HSV value by 0.7, so a
     * header value of 1.0 becomes 0.7.
     */
    protected int getStatusBarColor(AppTheme appTheme) {
        return ColorUtils.darkenColor(androidx.core.graphics.ColorUtils.setAlphaComponent(appTheme.parseColor(appTheme.header.getBackgroundColor()), 255));
    }

    public ScreenStyle getProjectStyle(AppTheme appTheme) {
        return appTheme.projectStyle;
    }

    protected void applyWindowBackground(AppTheme appTheme, ScreenStyle screenStyle) {
        getWindow().setBackgroundDrawable(screenStyle.getBackgroundDrawable(appTheme));
    }

    protected void applySystemBarStyle(AppTheme appTheme) {
        boolean isLightStatusBar = isLightStatusBar(appTheme);
        boolean isLight = appTheme.isLight();
        Window window = getWindow();

        // Edge-to-edge needs API 27 or later. Otherwise the bars get solid colors, and
        // translucency must be cleared with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set for
        // setStatusBarColor and setNavigationBarColor to take effect.
        if (isEdgeToEdge() && Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getStatusBarColor(appTheme));
            window.setNavigationBarColor(appTheme.getDarkColor());
        }

        View decorView = getWindow().getDecorView();
        int uiFlags;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            if (isLightStatusBar) {
                uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                if (isLight) {
                    uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            } else {
                uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (isLight) {
                    uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }
            if (isEdgeToEdge()) {
                decorView.setSystemUiVisibility(uiFlags | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.setSystemUiVisibility(isLightStatusBar ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // Below API 23 the light status bar flag does not exist, so only the stable layout
            // flag is set.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Does nothing when ThemesManager has no current theme. onThemeApplied runs last so subclasses
     * see a window whose background, bars and header are already styled.
     */
    protected final void applyTheme() {
        AppTheme appTheme = getAppTheme();
        if (appTheme == null) {
            return;
        }

        ScreenStyle screenStyle = getProjectStyle(appTheme);
        applyWindowBackground(appTheme, screenStyle);
        applySystemBarStyle(appTheme);
        applyHeaderStyle(appTheme);
        onThemeApplied(appTheme);
    }

    protected void applyHeaderStyle(AppTheme appTheme) {
        headerTextStyle = new TextStyle(appTheme.getTextStyle(appTheme.header.getTextStyle()));
        setIconTint(appTheme.parseColor(appTheme.header.getIconColor()));

        // Rebuilds the menu so onPrepareOptionsMenu picks up the new header text style.
        invalidateOptionsMenu();
    }

    public AppTheme getAppTheme() {
        return ThemesManager.getInstance().findCurrentTheme();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        int themeIndex = ThemesManager.getInstance().getThemeIndex();
        // setTheme must run before super.onCreate so views inflated later use the chosen resource.
        // A value of -1 from ThemesManager falls back to the default theme resource.
        setTheme(themeIndex == -1 ? DimenUtils.getDefaultThemeResId() : themeIndex);
        ThemesManager.getInstance().getCurrentTheme(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the content view and decor already exist, and subclasses can
        // skip theming by overriding shouldApplyTheme.
        if (shouldApplyTheme()) {
            applyTheme();
        }
    }

    protected void onThemeApplied(AppTheme appTheme) {

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        int count = menu.size();
        for (int i = 0; i < count; i++) {
            MenuItem menuItem = menu.getItem(i);
            // Below API 23, the drawable returned by DrawableCompat.wrap is set back on the item so that setTint
            // acts on the drawable the item shows. An icon that is already a TintAwareDrawable is left as is.
            if (iconTint != Integer.MIN_VALUE) {
                Drawable menuItemIcon = menuItem.getIcon();
                if (menuItemIcon != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !(menuItemIcon instanceof TintAwareDrawable)) {
                        menuItemIcon = DrawableCompat.wrap(menuItemIcon);
                        menuItem.setIcon(menuItemIcon);
                    }
                    DrawableCompat.setTint(menuItemIcon, iconTint);
                }
            }

            if (headerTextStyle != null) {
                // Only title-only items without an action view are replaced, so later menu
                // preparations skip items already given a text view.
                if (!TextUtils.isEmpty(menuItem.getTitle()) && menuItem.getIcon() == null && menuItem.getActionView() == null) {
                    ThemedTextView textView = (ThemedTextView) getLayoutInflater().inflate(R.layout.v_header_menu_item, null);
                    textView.applyTextStyle(getAppTheme(), headerTextStyle);
                    textView.setText(menuItem.getTitle());
                    // An action view takes the item's clicks, so the listener forwards them to
                    // onOptionsItemSelected as a normal item tap would.
                    textView.setOnClickListener(v -> onMenuItemClicked(menuItem, v));
                    menuItem.setActionView(textView);
                }
            }
        }
        return true;
    }

    private void onMenuItemClicked(MenuItem menuItem, View view) {
        onOptionsItemSelected(menuItem);
    }

    protected boolean shouldApplyTheme() {
        return true;
    }

    protected boolean isEdgeToEdge() {
        return false;
    }

    protected int getIconTint() {
        return iconTint;
    }

    protected void setIconTint(@ColorInt int iconTint) {
        this.iconTint = iconTint;

        // Forces onPrepareOptionsMenu to run again so the icons pick up the new tint.
        invalidateOptionsMenu();
    }

    protected void attachInsetsListener() {
        View view = findViewById(android.R.id.content);
        if (view instanceof ViewGroup) {
            rootView = ((ViewGroup) view).getChildAt(0);
        }

        if (rootView != null) {
            // The listener is set only in edge-to-edge mode on API 27 or later, the same case in
            // which applySystemBarStyle makes the bars transparent.
            if (isEdgeToEdge() && Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                rootView.setOnApplyWindowInsetsListener(this::handleWindowInsets);
            }
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        attachInsetsListener();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        attachInsetsListener();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        attachInsetsListener();
    }
}
