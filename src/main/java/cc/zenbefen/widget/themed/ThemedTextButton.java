/*
 * Styles a text-only button: transparent background, the primary button's label text style and the
 * primary colour, applied on creation and on each theme load.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;

/**
 * Text-only button: no background, label in the primary button's label style and the primary
 * colour.
 */
public class ThemedTextButton extends AppCompatButton implements ThemeCallback {

    public ThemedTextButton(Context context) {
        super(context);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    public ThemedTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme == null) {
            return;
        }
        setBackgroundColor(Color.TRANSPARENT);
        ThemeUtils.applyTextStyle(this, theme, theme.getTextStyle(theme.widgetSettings.button.primaryButton.getLabelTextStyle()));
        // Set after the text style, so the primary colour wins over any colour the style applies.
        setTextColor(theme.getPrimaryColor());
    }
}
