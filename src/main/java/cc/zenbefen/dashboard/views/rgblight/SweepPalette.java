/*
 * Ring gradient over a caller-supplied colour list. setColors closes the list back on its first
 * colour and rebuilds the sweep shader. drawSelected paints it as a filled oval, rotated by a
 * per-count offset for up to six stops. The inherited draw shows the dot preview.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;

import androidx.annotation.NonNull;

class SweepPalette extends BasePalette {

    // canvas rotation per gradient stop count, starting at three stops
    private static final int[] rotationAngles = new int[]{180, 150, 180, 165};

    private int[] colors;
    private final Paint fillPaint;

    SweepPalette() {
        super();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setColors(@NonNull int[] newColors) {
        // Example: green, yellow, red becomes four stops ending in green again, so the gradient
        // returns to its starting colour.
        final int requiredLength = newColors.length + 1;
        if (colors == null || colors.length != requiredLength) {
            colors = new int[requiredLength];
        }
        System.arraycopy(newColors, 0, colors, 0, newColors.length);
        colors[newColors.length] = newColors[0]; // end-to-end
        fillPaint.setShader(new SweepGradient(0.0F, 0.0F, colors, null));

    }

    @Override
    public int colorAt(float angle) {
        return colors == null ? Color.WHITE : colors[0];
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void drawSelected(Canvas canvas, RectF bounds) {
        // Fewer than three stops means fewer than two input colours, and nothing is drawn.
        if (colors == null || colors.length < 3) {
            return;
        }

        if (colors.length > 6) {
            canvas.drawOval(bounds, fillPaint);
        } else {
            canvas.save();
            // The index is the stop count minus three; four stops, as the factory sets up, rotate
            // by 150°.
            canvas.rotate(rotationAngles[colors.length - 3]);
            canvas.drawOval(bounds, fillPaint);
            canvas.restore();
        }
    }
}
