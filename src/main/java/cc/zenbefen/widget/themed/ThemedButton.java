/*
 * Styles a button from the theme each time a theme is loaded, giving it a text style and a new
 * rounded background drawable. Subclasses choose a different ButtonStyle by overriding
 * getButtonStyle, and onThemeLoaded reads the style's text style and background colour through it.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import app.core.ThemeCallback;
import app.core.ThemesManager;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.ButtonStyle;
import cc.zenbefen.widget.ThemeUtils;

/**
 * Filled primary button: rounded background in the theme's primary colour, text in the primary
 * button's text style.
 */
public class ThemedButton extends AppCompatButton implements ThemeCallback {

    public ThemedButton(Context context) {
        super(context);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    public ThemedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    /**
     * Hook for subclasses. It is called from these constructors, so an override must not depend on
     * fields that the subclass sets in its own constructor.
     */
    protected ButtonStyle getButtonStyle(AppTheme theme) {
        return theme.widgetSettings.button.primaryButton;
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme == null) {
            return;
        }
        ButtonStyle style = getButtonStyle(theme);
        ThemeUtils.applyTextStyle(this, theme, theme.getTextStyle(style.getTextStyle()));
        // A fresh drawable on each theme load, so no state from the previous theme carries over.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DimenUtils.dpToPx(theme.widgetSettings.button.getCornerRadius(), getContext()));
        // A style with no background colour falls back to the theme's primary colour.
        background.setColor(style.getBackgroundColor() == null ? theme.getPrimaryColor() : theme.parseColor(style.getBackgroundColor()));
        setBackground(background);
    }

    /**
     * Sets the label with its size in sp.
     */
    public void setLabel(String label, int textSizeSp) {
        setText(label);
        // SP units scale with the user's font size setting, so a size of 16 grows when the system
        // font is larger.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }
}
