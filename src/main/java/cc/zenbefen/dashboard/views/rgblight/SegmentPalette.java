/*
 * Pie of wedges, one per colour. The inherited draw shows the dot preview, while drawSelected
 * paints the wedges. Two to five colours use the fixed angle table and rotation for that count,
 * more than five are split evenly, and fewer than two draw nothing.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

class SegmentPalette extends BasePalette {

    // start and sweep angle pairs per color count, starting at two colors
    private static final int[][] segmentAngles = new int[][]{
            {-90, 180, 90, 180},
            {-30, 120, 90, 120, 210, 120},
            {-45, 90, 45, 90, 135, 90, 225, 90},
            {-36, 72, 36, 72, 108, 72, 180, 72, 252, 72}
    };

    // canvas rotation per color count, starting at two colors
    private static final int[] rotationOffsets = new int[]{180, 120, 180, 165};

    private int[] colors;

    private final Paint fillPaint;

    private int alpha = 255;

    SegmentPalette() {
        super();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setColors(@NonNull int[] newColors) {
        final int requiredLength = newColors.length;
        // The array is reused when the length matches and values are copied in, so later edits to
        // newColors do not reach it.
        if (colors == null || colors.length != requiredLength) {
            colors = new int[requiredLength];
        }
        System.arraycopy(newColors, 0, colors, 0, newColors.length);
    }

    @Override
    public int colorAt(float angle) {
        // Ignores the angle: returns the first colour, or white before setColors has run.
        return colors == null ? Color.WHITE : colors[0];
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void drawSelected(Canvas canvas, RectF bounds) {
        if (colors == null || colors.length < 2) {
            return;
        }

        if (colors.length > 5) {
            // Example for six colours: 60° wedges starting at -30°, so the first wedge is centred
            // on 0°.
            final float segmentSweep = 360f / colors.length;
            final float startAngle = -segmentSweep / 2f;

            float angle = startAngle;
            for (int color : colors) {
                fillPaint.setColor(color);
                // Scales the colour's own alpha by the palette alpha, e.g. 128 × 128 / 255 = 64.
                fillPaint.setAlpha(Color.alpha(color) * alpha / 255);
                canvas.drawArc(bounds, angle, segmentSweep, true, fillPaint);
                angle += segmentSweep;
            }
        } else {
            canvas.save();
            // Example for three colours: row 1 draws 120° wedges from -30, 90 and 210 after the
            // canvas is rotated 120°.
            final int[] segment = segmentAngles[colors.length - 2];

            canvas.rotate(rotationOffsets[colors.length - 2]);
            final int count = colors.length;

            for (int i = 0; i < count; i++) {
                fillPaint.setColor(colors[i]);
                fillPaint.setAlpha(Color.alpha(colors[i]) * alpha / 255);
                int step = 2 * i;
                canvas.drawArc(bounds, segment[step], segment[step + 1], true, fillPaint);
            }
            canvas.restore();
        }

    }
}
