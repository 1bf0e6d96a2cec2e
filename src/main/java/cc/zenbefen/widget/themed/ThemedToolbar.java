/*
 * Toolbar that takes its background, title style, icon colors and elevation from the current app
 * theme. Each constructor applies the theme at once, and onThemeLoaded does it again for each new
 * theme, recoloring the navigation icon and every menu icon. In inverse mode the background is the
 * fixed brand color and the icons and title use the theme's light color. The title view may not
 * exist when the theme is applied, so setTitle, onConfigurationChanged and onMeasure style it
 * later, once, through refreshTitle. setInverse clears the stored theme name so the same theme is
 * applied again with the new mode.
 */
package cc.zenbefen.widget.themed;

import cc.zenbefen.widget.ThemeUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.ToolbarTitleViewWrapper;
import androidx.core.view.ViewCompat;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.Header;
import cc.zenbefen.themes.styles.ShadowStyle;
import cc.zenbefen.widget.AddClickListener;
import cc.zenbefen.widget.DrawableRes;
import cc.zenbefen.widget.StyleableAttrs;

import compat.color.ColorListLoader;

import com.zenbefen.android.utils.icons.IconFontDrawable;

import app.core.ThemeCallback;
import app.core.ThemesManager;

/**
 * UI toolbar supporting themes.
 */
public class ThemedToolbar extends Toolbar implements ThemeCallback {

    public final static int brandColor = Color.parseColor("#24C48E");

    /**
     * Kept so that navigation icons set later can be tinted to match the theme already applied.
     */
    private int iconColor = Color.WHITE;
    private String themeName;
    private boolean shadowEnabled = true;
    /**
     * Read from XML before the theme is first applied, so the first application already uses
     * inverse colors.
     */
    private boolean inverse;

    // set once the title view has been styled
    private boolean titleStyled = false;

    public ThemedToolbar(Context context) {
        super(context);
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        onThemeLoaded(theme);
    }

    public ThemedToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.themedToolbar);
            inverse = a.getBoolean(StyleableAttrs.themedToolbarInverse, false);
            a.recycle();
        }

        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        onThemeLoaded(theme);
    }

    /**
     * Applies the theme header text style and then overrides it: the light color in inverse mode,
     * 18sp, capitalized words and no text selection.
     */
    private void applyTitleStyle(TextView txtTitle, AppTheme theme, boolean inverse) {
        ThemeUtils.applyTextStyle(txtTitle, theme, theme.getTextStyle(theme.header.getTextStyle()));
        if (inverse) {
            txtTitle.setTextColor(theme.getLightColor());
        }
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txtTitle.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        txtTitle.setTextIsSelectable(false);
        // Once set, the later refreshTitle paths are skipped; onThemeLoaded still restyles the
        // title directly on each new theme.
        titleStyled = true;
    }

    private void applyShadow(AppTheme theme) {
        ShadowStyle shadowStyle = theme.getShadowStyle(theme.header.getShadow());
        // A theme with no shadow style leaves the elevation as it is.
        if (shadowStyle != null) {
            setElevation(shadowStyle.getElevation(getContext()));
            setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
    }

    private void refreshTitle() {
        TextView txtTitle = getToolbarTitle();
        if (txtTitle != null) {
            // Uses the stored theme name, not the current one, so a late styling matches the last
            // theme applied to this toolbar.
            AppTheme theme = ThemesManager.getInstance().findTheme(themeName);
            applyTitleStyle(txtTitle, theme, inverse);
        }
    }

    private TextView getToolbarTitle() {
        return ToolbarTitleViewWrapper.getToolbarTitle(this);
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme.isSame(themeName)) {
            return;
        }

        themeName = theme.getName();

        Header header = theme.header;
        if (inverse) {
            // Inverse mode ignores the header background from the theme and always uses the brand
            // color.
            setBackgroundColor(brandColor);
        } else {
            setBackgroundColor(theme.parseColor(header.getBackgroundColor()));
        }

        TextView title = getToolbarTitle();
        if (title != null) {
            applyTitleStyle(title, theme, inverse);
        }

        if (inverse) {
            iconColor = theme.getLightColor();
        } else {
            iconColor = theme.parseColor(header.getIconColor());
        }

        Drawable navigationIcon = getNavigationIcon();
        if (navigationIcon != null) {
            // Font drawables take a plain color; any other drawable gets an SRC_ATOP filter, which
            // paints iconColor over its opaque pixels.
            if (navigationIcon instanceof IconFontDrawable) {
                ((IconFontDrawable) navigationIcon).setColor(iconColor);
            } else {
                navigationIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

        Menu menu = getMenu();
        // Walks every menu item; items without an icon are skipped.
        for (int i = menu.size() - 1; i >= 0; i--) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable instanceof IconFontDrawable) {
                ((IconFontDrawable) drawable).setColor(iconColor);
            } else if (drawable != null) {
                drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

        if (shadowEnabled) {
            applyShadow(theme);
        } else {
            // With shadows disabled, a theme change also resets the elevation to 0.
            ViewCompat.setElevation(this, 0.0F);
        }
    }

    @Override
    public void setNavigationIcon(Drawable icon) {
        super.setNavigationIcon(icon);

        if (icon != null) {
            // Tinting here keeps icons set after a theme change in the current icon color.
            icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void hideTitle() {
        TextView title = getToolbarTitle();
        if (title != null) {
            title.setVisibility(INVISIBLE);
        }
    }

    public void applyNavigationIcon() {
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            setNavigationIcon(DrawableRes.navigationIconRtl);
        } else {
            setNavigationIcon(DrawableRes.navigationIcon);
        }
    }

    public void setIconFontNavigationIcon() {
        Context context = getContext();
        setNavigationIcon(IconFontDrawable.builder(context)
                .glyph(context.getString(AddClickListener.iconLabelRes))
                .sizeDp(20)
                .paddingDp(2)
                .color(iconColor)
                .build());
    }

    /**
     * On a large landscape screen the content is inset further from both sides.
     */
    public void setLargeLandscapeMode() {
        // For example, a screen 1600 pixels wide gives an inset of 200 pixels on each side.
        int inset = getResources().getDisplayMetrics().widthPixels / 8;
        setContentInsetsRelative(inset, inset);
    }

    public void setDefaultMode() {
        // Converts 16dp to pixels, for example 32 at density 2.0; the end inset is 0.
        int inset = Math.round(16 * getResources().getDisplayMetrics().density);
        setContentInsetsRelative(inset, 0);
    }

    public int getIconColor() {
        return iconColor;
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        // The title view may only exist after a non-empty title is set, so this is the first point
        // at which it can be styled.
        if (!TextUtils.isEmpty(title) && !titleStyled && themeName != null) {
            refreshTitle();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // onConfigurationChanged and onMeasure repeat the same check, to catch a title view that
        // is created later.
        if (!titleStyled && themeName != null && !TextUtils.isEmpty(getTitle())) {
            refreshTitle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!titleStyled && themeName != null && !TextUtils.isEmpty(getTitle())) {
            refreshTitle();
        }
    }

    public void setInverse(boolean inverse) {
        if (this.inverse == inverse) {
            return;
        }

        this.inverse = inverse;
        // Clearing the name stops the same-theme check in onThemeLoaded from returning early, so
        // the current theme is applied again with the new mode.
        themeName = null;
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        onThemeLoaded(theme);
    }

    @Override
    public void setNavigationIcon(int resId) {
        // The drawable is loaded here and passed to the Drawable overload, so it gets the same
        // iconColor tint.
        Drawable navIcon = ColorListLoader.loadDrawable(getContext(), resId);
        setNavigationIcon(navIcon);
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        if (this.shadowEnabled == shadowEnabled) {
            return;
        }

        this.shadowEnabled = shadowEnabled;
        if (shadowEnabled) {
            ThemesManager themesManager = ThemesManager.getInstance();
            AppTheme theme;
            // Before any theme has been applied, the current theme supplies the shadow.
            if (themeName == null) {
                theme = themesManager.findCurrentTheme();
            } else {
                theme = themesManager.findTheme(themeName);
            }
            applyShadow(theme);
        } else {
            setElevation(0);
        }
    }
}
