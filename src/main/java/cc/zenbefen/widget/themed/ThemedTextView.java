/*
 * Base text view for themed labels. A text style applied by name is remembered in textStyleName,
 * and onThemeLoaded applies that name again from the new theme. A style passed as an object is
 * applied once and not remembered. Subclasses change the starting style or the theme response by
 * overriding init, initAttributes or onThemeLoaded.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.ThemeUtils;

/**
 * TextView styled from the current theme: it starts with the theme's body label style, and
 * callers apply the text style they need through applyTextStyle.
 */
public class ThemedTextView extends AppCompatTextView implements ThemeCallback {

    /**
     * Null until a style is applied by name; while it is null, onThemeLoaded changes nothing.
     */
    private String textStyleName;

    public ThemedTextView(Context context) {
        super(context);
        init(context, null);
    }

    public ThemedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ThemedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        initAttributes(context, attrs);
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        if (theme != null) {
            // Goes through the by-name overload, so the body label style is remembered and follows
            // later theme loads. With no current theme, nothing is applied.
            applyTextStyle(theme, theme.widgetSettings.body.getLabelTextStyle());
        }
    }

    /**
     * Re-applies the last text style applied by name, from the given theme.
     */
    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (textStyleName != null) {
            applyTextStyle(theme, theme.getTextStyle(textStyleName));
        }
    }

    public void applyTextStyle(AppTheme theme, TextStyle textStyle) {
        ThemeUtils.applyTextStyle(this, theme, textStyle);
    }

    /**
     * Remembers the name before applying it, so a later onThemeLoaded re-applies it from the new
     * theme.
     */
    public void applyTextStyle(AppTheme theme, String textStyleName) {
        this.textStyleName = textStyleName;
        applyTextStyle(theme, theme.getTextStyle(textStyleName));
    }
}
