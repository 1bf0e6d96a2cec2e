/*
 * A variant of IconButton whose icon is tinted with the theme's primary colour instead of the
 * content colour; the base class does the rest of the styling.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.themes.AppTheme;

/**
 * Icon-only button tinted with the theme's primary colour.
 */
public class JustIconButton extends IconButton {

    public JustIconButton(Context context) {
        super(context);
    }

    public JustIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getIconColor(AppTheme theme) {
        return theme.getPrimaryColor();
    }
}
