/*
 * Draws a shaped badge for an icon: a background shape with a second shape on top, which a
 * ClipDrawable reveals from the bottom edge upward. The reveal is in proportion to the clip's
 * level, which runs from 0 to 10000 as for any Android ClipDrawable. Both shapes follow the view's
 * Shape, and each can take a solid colour or a top-to-bottom gradient.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.core.graphics.ColorUtils;

import cc.zenbefen.widget.themed.ShapedImageView;

import com.zenbefen.android.model.widget.weltera.tiles.Shape;

/**
 * Icon on a shape whose foreground fills from the bottom up to the level (0 to 10000).
 */
public class DimmerShapeImageView extends ShapedImageView {

    private final GradientDrawable background = new GradientDrawable();
    private final GradientDrawable foreground = new GradientDrawable();
    /**
     * Wraps foreground, so colour changes made to foreground show through the clip; at level 5000
     * the lower half of the foreground is drawn.
     */
    private final ClipDrawable level = new ClipDrawable(foreground, Gravity.BOTTOM, ClipDrawable.VERTICAL);

    public DimmerShapeImageView(Context context) {
        super(context);
        // The LayerDrawable draws in array order, so the filled part covers the background.
        setBackground(new LayerDrawable(new Drawable[]{background, level}));
    }

    public DimmerShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(new LayerDrawable(new Drawable[]{background, level}));
    }

    @Override
    protected void onShapeChanged(Shape shape) {
        // A circle is an oval with no corner radius; any other shape is a rectangle with 8 dp
        // corners, e.g. 16 px at density 2.
        float radius = shape == Shape.CIRCLE ? 0 : getResources().getDisplayMetrics().density * 8;
        for (GradientDrawable d : new GradientDrawable[]{background, foreground}) {
            d.setShape(shape == Shape.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            d.setCornerRadius(radius);
        }
    }

    public void setIconText(String icon, int color) {
        setIconAndColor(icon, color);
    }

    public void setShapeBackgroundColor(int color) {
        // Drops any gradient set by setGradient before the solid colour is set.
        background.setColors(null);
        background.setColor(color);
    }

    public void setGradientBackground(Context context, int color) {
        setGradient(background, color);
    }

    public void setShapeForegroundColor(int color) {
        foreground.setColors(null);
        foreground.setColor(color);
    }

    public void setGradientForeground(Context context, int color) {
        setGradient(foreground, color);
    }

    public void setProgressLevel(int progressLevel) {
        level.setLevel(progressLevel);
    }

    private static void setGradient(GradientDrawable d, int color) {
        d.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // The end colour is the start colour blended 30 % toward opaque black, so each channel
        // falls to about 70 %: white fades to roughly 0xFFB2B2B2.
        d.setColors(new int[]{color, ColorUtils.blendARGB(color, 0xFF000000, 0.3f)});
    }
}
