/*
 * Segmented text switch for the dashboard whose buttons split the width equally, stay on one line
 * and take a text size derived from the grid's maximum text size. That size is textSizeMax times
 * the FontScale factor for FontSize.SMALL, and it is applied only once both a positive maximum and
 * a FontScale are present. styleButton sizes buttons as they are styled, while applyTextSize
 * resizes the existing children. applyTheme also records the font of the theme's selectable-button
 * normal text style, which getThemeFont hands back.
 */
package cc.zenbefen.dashboard.views.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import cc.zenbefen.dashboard.WidgetGridLayout;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;

import com.zenbefen.android.model.enums.FontSize;

import app.util.FontScale;

public class SegmentedControlView extends SegmentedTextSwitch implements WidgetGridLayout.ThemeFontWidget {

    /**
     * Zero means no maximum has arrived yet, and every size update is skipped until a positive
     * value is set.
     */
    private float textSizeMax = 0;
    private FontScale fontScale;

    private String themeFont;

    public SegmentedControlView(Context context) {
        super(context);
    }

    public SegmentedControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFontScalable() {
        return false;
    }

    /**
     * Casts each child to AppCompatButton, so the switch must hold only buttons. Example: a
     * maximum of 14 with a scale of 1.2 gives 16.8 sp on every button.
     */
    private void applyTextSize() {
        if (Float.compare(textSizeMax, 0) > 0 && fontScale != null) {
            float newSize = textSizeMax * fontScale.getScale(FontSize.SMALL);
            for (int i = 0; i < getChildCount(); i++) {
                AppCompatButton childAt = (AppCompatButton) getChildAt(i);
                childAt.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize);
            }
        }
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        super.applyTheme(appTheme);

        themeFont = appTheme.getTextStyle(appTheme.widgetSettings.button.selectableButton.getNormalTextStyle()).getFont(appTheme);
        applyTextSize();
    }

    @Override
    public String getThemeFont() {
        return themeFont;
    }

    @Override
    protected void styleButton(AppCompatButton button, int position, LinearLayout.LayoutParams lp) {
        // Width 0 with weight 1 gives each button an equal share of the row, and each one fills
        // the full height.
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.width = 0;
        lp.weight = 1;

        button.setSingleLine();
        if (Float.compare(textSizeMax, 0) > 0 && fontScale != null) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeMax * fontScale.getScale(FontSize.SMALL));
        }
    }

    @Override
    public void setFontSizeFactorHelper(FontScale fontScale) {
        // Stores the helper without resizing anything; the new scale shows on the next changed
        // setTextSizeMax, applyTheme or styled button.
        this.fontScale = fontScale;
    }

    @Override
    public void setTextSizeMax(float textSize) {
        // An unchanged value returns early, so repeated calls do not resize every child again.
        if (Float.compare(textSize, textSizeMax) == 0) {
            return;
        }

        this.textSizeMax = textSize;
        applyTextSize();
    }

}
