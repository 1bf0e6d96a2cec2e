/*
 * Oval GradientDrawable used as the colored disc in buttons, swatches and the slider thumb, either
 * solid (white at first) or a top-to-bottom linear gradient. A size of -1 leaves the intrinsic
 * size to GradientDrawable, and any other value fixes it as a square; setAppTheme adds a border in
 * the theme's label text color.
 */
package cc.zenbefen.widget.themed.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import cc.zenbefen.themes.AppTheme;

import app.util.DimenUtils;

class ColorBackgroundDrawable extends GradientDrawable {

    private final int size;

    ColorBackgroundDrawable() {
        this(-1);
    }

    ColorBackgroundDrawable(int size) {
        this.setShape(OVAL);
        this.setColor(Color.WHITE);
        this.size = size;
    }

    ColorBackgroundDrawable(int[] colors) {
        this(-1, colors);
    }

    ColorBackgroundDrawable(int size, int[] colors) {
        super(Orientation.TOP_BOTTOM, colors);
        this.setGradientType(LINEAR_GRADIENT);
        this.setShape(OVAL);
        this.setColors(colors);
        this.size = size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size == -1 ? super.getIntrinsicHeight() : size;
    }

    @Override
    public int getIntrinsicWidth() {
        return size == -1 ? super.getIntrinsicWidth() : size;
    }

    public void setAppTheme(Context context, AppTheme theme) {
        int borderWidth = DimenUtils.dpToPx(1.0F, context);
        // One dp can round to 0 px on low-density screens, so the border is held to at least 1 px.
        setStroke(borderWidth < 1 ? 1 : borderWidth, theme.parseColor(theme.getTextStyle(theme.widgetSettings.body.getLabelTextStyle())));
    }
}
