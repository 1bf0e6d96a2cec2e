/*
 * Draws a small rounded tag whose text, faint background and optional start icon take their
 * colours from the current theme. Each colour comes from an AlertLevel resolved against the theme.
 * The two level fields are kept so onThemeLoaded can recolour the background and icon after a
 * theme change. The setters apply a new level or icon at once, using the theme that is current
 * when they are called.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import app.core.ThemesManager;
import app.util.DimenUtils;

import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.utils.icons.IconFontDrawable;

/**
 * Small rounded tag: text and an optional start icon, tinted by alert levels, on a faint
 * background of a level's colour.
 */
public class TagLabelTextView extends ThemedTextView {

    /**
     * Owned by this view and set as its background in initTag; colour changes go to this drawable
     * so the 4dp rounded corners stay.
     */
    private final GradientDrawable background = new GradientDrawable();
    private AlertLevel iconLevel = AlertLevel.CONTENT;
    private AlertLevel backgroundLevel = AlertLevel.CONTENT;
    /**
     * Kept so later level or theme changes can retint the icon; null while no icon is set.
     */
    private Drawable icon;

    public TagLabelTextView(Context context) {
        super(context);
        initTag(context);
    }

    public TagLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTag(context);
    }

    private void initTag(Context context) {
        background.setCornerRadius(DimenUtils.dpToPx(4, context));
        setBackground(background);
        int padding = DimenUtils.dpToPx(4, context);
        // Horizontal padding is twice the vertical: with 4dp that gives 8dp at start and end and
        // 4dp at top and bottom.
        setPaddingRelative(2 * padding, padding, 2 * padding, padding);
        setCompoundDrawablePadding(padding);
        // Runs after the background and padding exist, so the first theme colours land on this
        // view's own drawable.
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    private AppTheme theme() {
        return ThemesManager.getInstance().findCurrentTheme();
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        // The superclass re-applies the remembered text style first, so the content colour set
        // below wins over the style's colour.
        super.onThemeLoaded(theme);
        // A null iconLevel stops the method before the background or level fields are used. This
        // happens before this class's field initializers have run, or after setIconColor(null).
        if (theme == null || iconLevel == null) {
            return;
        }
        setTextColor(theme.getContentColor());
        // Alpha 40 of 255 leaves the level colour at about 16 percent opacity, so the tag text
        // stays readable on it.
        background.setColor(ColorUtils.setAlphaComponent(backgroundLevel.getColor(theme), 40));
        if (icon != null) {
            // SRC_ATOP paints the level colour only over the icon's own opaque pixels, keeping its
            // shape.
            icon.setColorFilter(iconLevel.getColor(theme), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setIcon(String glyph) {
        // A null glyph clears the icon; any other glyph becomes a 14dp icon-font drawable and is
        // handled like any other icon.
        setIcon(glyph == null ? null : IconFontDrawable.builder(getContext()).text(glyph).sizeDp(14).build());
    }

    public void setIcon(Drawable drawable) {
        this.icon = drawable;
        if (drawable != null) {
            drawable.setColorFilter(iconLevel.getColor(theme()), PorterDuff.Mode.SRC_ATOP);
        }
        // Placed at the start side, with bounds taken from the drawable's intrinsic size.
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setIconColor(AlertLevel level) {
        this.iconLevel = level;
        if (icon != null) {
            icon.setColorFilter(level.getColor(theme()), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Overloads View's int version: only the fill of the rounded drawable changes, at the same
     * alpha 40 that onThemeLoaded uses.
     */
    public void setBackgroundColor(AlertLevel level) {
        this.backgroundLevel = level;
        background.setColor(ColorUtils.setAlphaComponent(level.getColor(theme()), 40));
    }
}
