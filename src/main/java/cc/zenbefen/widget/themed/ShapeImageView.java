/*
 * An image view that keeps its own GradientDrawable as background and reshapes it whenever
 * ShapedImageView reports a shape change: an oval for CIRCLE, otherwise a rectangle with 8 dp
 * corners. The background can be a plain colour or a vertical gradient, and each setter switches
 * this same drawable between the two.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import com.zenbefen.android.model.widget.weltera.tiles.Shape;

/**
 * Icon on a background of the current shape: an oval for CIRCLE, a rounded square otherwise.
 */
public class ShapeImageView extends ShapedImageView {

    private final GradientDrawable background = new GradientDrawable();

    public ShapeImageView(Context context) {
        super(context);
        setBackground(background);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(background);
    }

    @Override
    protected void onShapeChanged(Shape shape) {
        background.setShape(shape == Shape.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        // Density times 8 is 8 dp in pixels, for example 24 px on a density-3 screen. An oval
        // ignores corner radius, so it gets 0.
        background.setCornerRadius(shape == Shape.CIRCLE ? 0 : getResources().getDisplayMetrics().density * 8);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Drops any gradient set by setGradientBackground before the solid colour is applied;
        // overridden so the colour fills the shaped drawable rather than replacing it.
        background.setColors(null);
        background.setColor(color);
    }

    /**
     * Top-to-bottom gradient from the colour to a darker shade of it.
     */
    public void setGradientBackground(Context context, int color) {
        background.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // Blending 30% toward black leaves each colour channel at about 70% of its value, so a
        // channel of 200 ends at about 140 at the bottom edge.
        background.setColors(new int[]{color, ColorUtils.blendARGB(color, 0xFF000000, 0.3f)});
    }
}
