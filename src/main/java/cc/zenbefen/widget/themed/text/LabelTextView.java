/*
 * Label that re-applies the body label style on each theme load; the superclass constructor
 * already applies the same style on creation.
 */
package cc.zenbefen.widget.themed.text;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

/**
 * Field label in the theme's body label style.
 */
public class LabelTextView extends ThemedTextView {

    public LabelTextView(Context context) {
        super(context);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        applyTextStyle(theme, theme.widgetSettings.body.getLabelTextStyle());
    }
}
