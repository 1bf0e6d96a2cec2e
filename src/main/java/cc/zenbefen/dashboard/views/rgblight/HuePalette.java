/*
 * Wheel of five sweep stops (white, white, warmColor, coolColor, white) drawn rotated by 45°, with
 * colorAt subtracting π/4 so a picked angle matches the rotated drawing. The constructor samples
 * colorAt at every whole degree into angleByColor, a reverse map that getAngle uses to place a
 * colour back on the wheel.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.SparseIntArray;

class HuePalette extends FilterPalette {

    // #FFECA9
    private static final int warmColor = Color.parseColor("#ffeca9");
    // #DBDBFF
    private static final int coolColor = Color.parseColor("#dbdbff");
    private static final int[] wheelColors;

    static {
        // Stops are spaced evenly a quarter turn apart, so the first two keep the first quarter
        // plain white and the last closes the sweep.
        wheelColors = new int[]{
                Color.WHITE,
                Color.WHITE,
                warmColor,
                coolColor,
                Color.WHITE
        };
    }

    private final SparseIntArray angleByColor;
    private final Paint wheelPaint;

    HuePalette() {
        super();

        angleByColor = new SparseIntArray();

        wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelPaint.setShader(new SweepGradient(0f, 0f, wheelColors, null));
        wheelPaint.setStyle(Paint.Style.FILL);

        // Here we prepare reverse map of angles for colors
        final double drawingOffset = Math.toRadians(0);
        // The colour sampled at angle 0, under the name white; because colorAt shifts by π/4 it
        // need not equal Color.WHITE, and the second put below leaves 360 for it.
        final int white = colorAt((float) drawingOffset);

        angleByColor.put(white, 0);
        angleByColor.put(white, 360);

        // Descending loop: when several degrees yield the same colour, the later and smaller
        // degree wins, so each colour maps to its lowest degree from 1 to 359.
        for (int i = 359; i > 0; i--) {
            double angle = Math.toRadians(i); // angle in radians
            int color = colorAt((float) angle);

            angleByColor.put(color, i);
        }
    }

    private static int lerp(int a, int b, float fraction) {
        return a + Math.round(fraction * (b - a));
    }

    @Override
    public void draw(Canvas canvas, RectF bounds) {
        // Leaves the canvas rotated; PaletteButton.onDraw brackets this call with save and
        // restore.
        canvas.rotate(45);
        canvas.drawOval(bounds, wheelPaint);
    }

    @Override
    public float getAngle(int color) {
        if (color == Color.WHITE) {
            return (float) Math.PI / 2;
        } else {
            // SparseIntArray returns 0 for a colour not in the map, which becomes angle 0.
            int angle = angleByColor.get(color);
            return (float) Math.toRadians(angle);
        }
    }

    @Override
    public int colorAt(float rawAngle) {
        // Example: rawAngle π/4 gives radians 0 and progress 0, the first stop; rawAngle π gives
        // progress 0.375 and position 1.5, halfway between white and warmColor.
        float radians = rawAngle - (float) Math.PI / 4;
        float progress = (float) (radians / (2 * Math.PI));
        if (progress < 0.0f) {
            progress += 1.0f;
        }

        if (progress <= 0.0f) {
            return wheelColors[0];
        } else if (progress >= 1.0f) {
            return wheelColors[wheelColors.length - 1];
        }

        int maxIndex = wheelColors.length - 1;
        float position = progress * maxIndex;
        int index = (int) position;
        float delta = position - index;

        int start = wheelColors[index];
        int end = wheelColors[index + 1];

        return Color.argb(lerp(Color.alpha(start), Color.alpha(end), delta),
                lerp(Color.red(start), Color.red(end), delta),
                lerp(Color.green(start), Color.green(end), delta),
                lerp(Color.blue(start), Color.blue(end), delta));
    }

    @Override
    public void applyColor(Paint ringPaint, Paint pickerPaint, int colorAtCurrentPosition, int brightness) {
        ringPaint.setColor(colorAtCurrentPosition);
        pickerPaint.setColor(colorAtCurrentPosition);
        pickerPaint.setAlpha((int) (((float) brightness) * 255f / 10000f));
    }

    @Override
    public void setPaintColor(Paint paint, int color) {
        paint.setColor(color);
    }

    @Override
    public void drawSelected(Canvas canvas, RectF bounds) {
        canvas.save();
        canvas.rotate(45);
        canvas.drawOval(bounds, wheelPaint);
        canvas.restore();
    }

    @Override
    public float getRadiusRatio() {
        return 0.5f;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
