/*
 * Wraps each state icon from ButtonTileLayout in a translucent white badge whose outline follows
 * the chosen Shape, round by default.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import com.zenbefen.android.model.widget.weltera.tiles.Shape;

/**
 * Icon button tile: a button tile whose state icon sits on a round or square badge.
 */
public class IconButtonTileLayout extends ButtonTileLayout {

    private Shape shape = Shape.CIRCLE;

    public IconButtonTileLayout(Context context) {
        super(context);
    }

    public IconButtonTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShape(Shape shape) {
        this.shape = shape;
        // Re-applies the current selection through refreshState; the new shape is used the next
        // time createIcon runs.
        refreshState(isSelected());
    }

    public void setDeviceIcon(String iconName) {
        setDeviceIconName(iconName);
    }

    @Override
    protected Drawable createIcon(String iconName, int color) {
        Drawable icon = super.createIcon(iconName, color);
        if (icon == null) {
            // No icon means no badge either.
            return null;
        }
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(shape == Shape.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        badge.setColor(0x33FFFFFF);
        LayerDrawable layer = new LayerDrawable(new Drawable[]{badge, icon});
        // Sized to the icon's intrinsic width and height, so the badge covers just the glyph's
        // area.
        layer.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        return layer;
    }
}
