/*
 * Shows text in the theme's provisioning message style. The style is applied on creation over the
 * superclass's body label style, and again on each theme load.
 */
package cc.zenbefen.widget.themed.text;

import android.content.Context;
import android.util.AttributeSet;

import app.core.ThemesManager;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

/**
 * Hint or prompt under a field, in the theme's message text style.
 */
public class PromptTextView extends ThemedTextView {

    public PromptTextView(Context context) {
        super(context);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    public PromptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme != null) {
            applyTextStyle(theme, theme.provisioning.getMessageTextStyle());
        }
    }
}
