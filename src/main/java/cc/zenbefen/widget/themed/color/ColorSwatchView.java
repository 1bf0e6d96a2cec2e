/*
 * Circular palette entry: the image is a ColorBackgroundDrawable disc showing a solid color or a
 * gradient, and the background is a state list that draws a contrast ring only while the view is
 * selected. The color field is the key the picker uses to find and report the swatch; for gradient
 * swatches it is the value passed to setGradientColors. Theme colors are read from ThemesManager
 * when the view or a drawable is created, so a swatch picks up a new theme only when rebuilt or
 * recolored.
 */
package cc.zenbefen.widget.themed.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import androidx.appcompat.widget.AppCompatImageView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.DimenRes;
import app.core.ThemesManager;

class ColorSwatchView extends AppCompatImageView {

    private int color = -1;

    public ColorSwatchView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        setScaleType(ScaleType.CENTER_INSIDE);
        int bounds = context.getResources().getDimensionPixelSize(DimenRes.colorSwatchPadding);
        // Padding shrinks the disc inside the view so the ring drawn by the background shows
        // around it.
        setPaddingRelative(bounds, bounds, bounds, bounds);

        int stroke = context.getResources().getDimensionPixelSize(DimenRes.colorStrokeWidth);

        StateListDrawable d = new StateListDrawable();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.TRANSPARENT);

        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();

        drawable.setStroke(stroke, theme.isLight() ? theme.getDarkColor() : theme.getLightColor());
        // The selected state is added before the wildcard because StateListDrawable uses the first
        // matching entry, and WILD_CARD matches every state.
        d.addState(new int[]{android.R.attr.state_selected}, drawable);

        GradientDrawable idleDrawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        idleDrawable.setColor(Color.TRANSPARENT);
        d.addState(StateSet.WILD_CARD, idleDrawable);
        setBackground(d);
    }

    public void setGradientColors(int color, int[] gradient) {
        this.color = color;
        ColorBackgroundDrawable drawable = new ColorBackgroundDrawable();
        drawable.setAppTheme(getContext(), ThemesManager.getInstance().findCurrentTheme());
        // setColors turns the solid default drawable into a gradient.
        drawable.setColors(gradient);
        setImageDrawable(drawable);
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
        ColorBackgroundDrawable drawable = new ColorBackgroundDrawable();
        drawable.setAppTheme(getContext(), ThemesManager.getInstance().findCurrentTheme());
        drawable.setColor(color);
        setImageDrawable(drawable);
    }

}
