/*
 * A button styled from the theme's selectable-button style. Its background is a primary-colour
 * outline normally and a primary-colour fill while selected, both with the theme's button corner
 * radius, and its text style and colour list match. Everything is rebuilt from scratch on each
 * onThemeLoaded call, and a null theme keeps whatever was there before. The caller sets the
 * selection itself through setSelected.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;

import androidx.appcompat.widget.AppCompatButton;

import app.core.ThemeCallback;
import app.core.ThemesManager;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.ButtonStyle;
import cc.zenbefen.widget.ThemeUtils;

/**
 * Option button of a selector: outlined, filled with the primary colour while selected.
 */
public class SelectableOffsetButton extends AppCompatButton implements ThemeCallback {

    public SelectableOffsetButton(Context context) {
        super(context);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    public SelectableOffsetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onThemeLoaded(ThemesManager.getInstance().findCurrentTheme());
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (theme == null) {
            return;
        }
        Context context = getContext();
        ButtonStyle style = theme.widgetSettings.button.selectableButton;
        ThemeUtils.applyTextStyle(this, theme, theme.getTextStyle(style.getNormalTextStyle()));
        // One colour serves for the outline, the fill and the unselected text, so selected text
        // needs the style's own colour to stand out against the fill.
        int color = theme.getPrimaryColor();
        // The radius is converted from dp once and shared by both state drawables.
        float radius = DimenUtils.dpToPx(theme.widgetSettings.button.getCornerRadius(), context);
        GradientDrawable selected = new GradientDrawable();
        selected.setCornerRadius(radius);
        selected.setColor(color);
        // The normal drawable gets no fill colour, only the stroke set below.
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(radius);
        normal.setStroke(DimenUtils.dpToPx(style.getStroke(), context), color);
        StateListDrawable background = new StateListDrawable();
        // The selected entry goes before the wildcard, which would otherwise match every state.
        background.addState(new int[]{android.R.attr.state_selected}, selected);
        background.addState(StateSet.WILD_CARD, normal);
        setBackground(background);
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{theme.parseColor(style.getTextSelectedColor()), color}));
    }
}
