/*
 * Turns a theme shadow into a Paint shadow layer, converting radius and offsets from dp to px and
 * resolving the colour string with its alpha through the theme.
 */
package cc.zenbefen.themes.styles;

import android.content.Context;
import android.graphics.Paint;
import app.util.DimenUtils;
import cc.zenbefen.themes.AppTheme;

/**
 * A named shadow of the theme; sizes are in dp.
 */
public class ShadowStyle {

    private String color;
    private float alpha;
    private int radius;
    private int dx;
    private int dy;
    private int elevation;

    public int getRadius() {
        return radius;
    }

    public int getRadius(Context context) {
        return DimenUtils.dpToPx(radius, context);
    }

    public float getElevation(Context context) {
        return DimenUtils.dpToPxFloat(elevation, context);
    }

    public void applyToPaint(Paint paint, AppTheme theme, Context context) {
        // setShadowLayer removes the shadow when the radius is 0, so a style without a radius
        // leaves the paint with no shadow.
        paint.setShadowLayer(getRadius(context), DimenUtils.dpToPx(dx, context), DimenUtils.dpToPx(dy, context),
                theme.parseColor(color, alpha));
    }
}
