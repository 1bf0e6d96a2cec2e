/*
 * Builds the input field background from an InputField style. The constructor turns the percent
 * radius off and sets fixed padding. applyTheme then sets the fill and stroke, and either a
 * percent radius, which the parent class keeps in step with the height, or a fixed dp radius.
 */
package cc.zenbefen.widget.themed.drawable;

import android.content.Context;

import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.settings.InputField;

/**
 * Input field background: fill, stroke and corner radius (in dp, or in percent of the height) of
 * an InputField style.
 */
public class EditTextBackgroundDrawable extends PercentCornerRadiusGradientDrawable {

    public EditTextBackgroundDrawable(Context context) {
        // -1 turns the percent radius off until applyTheme sets one.
        super(-1);
        int padding = DimenUtils.dpToPx(12, context);
        // 12dp on every side, reported as the drawable's padding for the view to use.
        setPadding(padding, padding, padding, padding);
    }

    public void applyTheme(Context context, AppTheme theme, InputField inputField) {
        setColor(theme.parseColor(inputField.getBackgroundColor(), inputField.getBackgroundAlpha()));
        setStroke(DimenUtils.dpToPx(inputField.getStrokeWidth(), context),
                theme.parseColor(inputField.getStrokeColor(), inputField.getStrokeAlpha()));
        setCornerRadiusPercent(inputField.getCornerRadiusInPercent());
        // The fixed dp radius applies only while the percent radius is off. With percent 50 on a
        // 40px tall field, the parent class gives 40/2*50/100 = 10px instead.
        if (inputField.getCornerRadiusInPercent() == -1) {
            setCornerRadius(DimenUtils.dpToPx(inputField.getCornerRadius(), context));
        }
    }
}
