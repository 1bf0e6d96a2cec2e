package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import app.core.ThemeCallback;
import app.core.ThemesManager;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;

/**
 * "Add" button drawn as a dashed outline in the primary colour.
 */
public class DashedButton extends AppCompatButton implements ThemeCallback {

    public DashedButton(Context context) {
        super(context);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    public DashedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme == null) {
            return;
        }
        Context context = getContext();
        ThemeUtils.applyTextStyle(this, theme, theme.getTextStyle(theme.widgetSettings.button.primaryButton.getLabelTextStyle()));
        int color = theme.getPrimaryColor();
        setTextColor(color);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.TRANSPARENT);
        background.setCornerRadius(DimenUtils.dpToPx(theme.widgetSettings.button.getCornerRadius(), context));
        background.setStroke(DimenUtils.dpToPx(1, context), color, DimenUtils.dpToPx(6, context), DimenUtils.dpToPx(4, context));
        setBackground(background);
    }

    /**
     * Sets the title with its size in sp.
     */
    public void setTitle(CharSequence title, int textSizeSp) {
        setText(title);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }
}
