/*
 * Contract for a colour-wheel palette: how it draws itself normally and when selected, how it
 * tints paints and drawables for a colour, and how angles and colours map onto each other.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

interface Palette {

    void applyFilter(Drawable drawable, int colorValue, boolean on);

    void setPaintFilter(Paint paint, int colorValue);

    void draw(Canvas canvas, RectF rect);

    void drawSelected(Canvas canvas, RectF rect);

    // no-op unless the palette has its own alpha-aware fill
    default void setAlpha(int alpha) {
    }

    void applyColor(Paint ringPaint, Paint pickerPaint, int colorValue, int value);

    void setPaintColor(Paint paint, int colorValue);

    /**
     * The shown implementations take and return angles in radians.
     */
    int colorAt(float angle);

    float getAngle(int colorValue);

    float getRadiusRatio();

    boolean isValidColor(int colorValue);

    boolean hasCenterMark();

    boolean isEnabled();

}
