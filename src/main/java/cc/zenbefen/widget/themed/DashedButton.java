/*
 * Rebuilds the button's look on each theme load. It uses the primary button's label style, sets
 * the text to the primary colour and draws a dashed stroke in that same colour with a transparent
 * fill. The corner radius comes from the theme's button settings, converted from dp.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;

/**
 * "Add" button drawn as a dashed outline in the primary colour.
 */
public class DashedButton extends ThemedButton {

    public DashedButton(Context context) {
        super(context);
    }

    public DashedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme == null) {
            // With a null theme the button keeps whatever look it had.
            return;
        }
        Context context = getContext();
        ThemeUtils.applyTextStyle(this, theme, theme.getTextStyle(theme.widgetSettings.button.primaryButton.getLabelTextStyle()));
        int color = theme.getPrimaryColor();
        // Set after the text style, so the primary colour overrides any colour from that style.
        setTextColor(color);
        GradientDrawable background = new GradientDrawable();
        // The transparent fill lets only the dashed outline show.
        background.setColor(Color.TRANSPARENT);
        background.setCornerRadius(DimenUtils.dpToPx(theme.widgetSettings.button.getCornerRadius(), context));
        // A 1dp stroke drawn as 6dp dashes with 4dp gaps.
        background.setStroke(DimenUtils.dpToPx(1, context), color, DimenUtils.dpToPx(6, context), DimenUtils.dpToPx(4, context));
        setBackground(background);
    }
}
