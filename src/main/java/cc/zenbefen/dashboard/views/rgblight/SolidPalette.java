/*
 * Palette of one fixed colour, read from a colour resource or passed in, drawn as a filled oval
 * whether selected or not. It ignores the colours it is handed: ring, picker and paint all take
 * the fixed colour, colorAt always returns white and getAngle always returns -π/2.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import cc.zenbefen.dashboard.WidgetColorIds;

class SolidPalette extends FilterPalette {

    private final Paint fillPaint;
    private final int color;

    SolidPalette(Context context) {
        // Resolves the colour resource once; the value is then held in the final color field.
        this(ContextCompat.getColor(context, WidgetColorIds.paletteFill));
    }

    SolidPalette(int color) {
        super();
        this.color = color;
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setColor(color);
        this.fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public float getAngle(int color) {
        return (float) Math.PI / -2;
    }

    @Override
    public int colorAt(float angle) {
        return Color.WHITE;
    }

    @Override
    public void draw(Canvas canvas, RectF bounds) {
        canvas.drawOval(bounds, fillPaint);
    }

    @Override
    public void applyColor(Paint ringPaint, Paint pickerPaint, int colorAtCurrentPosition, int brightness) {
        ringPaint.setColor(color);
        pickerPaint.setColor(color);
        // Only the alpha follows brightness: 10000 gives 255 and 5000 gives 127.
        pickerPaint.setAlpha((int) (((float) brightness) * 255f / 10000f));
    }

    @Override
    public void setPaintColor(Paint paint, int colorValue) {
        paint.setColor(color);
    }

    @Override
    public void drawSelected(Canvas canvas, RectF bounds) {
        canvas.drawOval(bounds, fillPaint);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
