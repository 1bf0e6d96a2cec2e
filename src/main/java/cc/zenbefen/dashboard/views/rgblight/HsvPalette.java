/*
 * Full hue wheel. A 13-stop colour array, twelve hues 30° apart plus the first repeated, feeds a
 * sweep gradient drawn as a filled oval. colorAt maps an angle in radians back onto the same stops
 * by linear RGB interpolation, and getAngle goes the other way through the colour's hue, so pure
 * wheel colours round-trip. White is the one invalid colour and is shown as light or dark grey in
 * paints and filters.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

class HsvPalette implements Palette {

    private final int[] wheelColors;

    private final Paint wheelPaint;
    private final PorterDuffColorFilter whiteFilter;
    private final float[] hsvBuffer = new float[3];

    HsvPalette() {
        super();

        wheelColors = buildWheelColors(12, 1f, 1f);

        wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelPaint.setShader(new SweepGradient(0f, 0f, wheelColors, null));
        wheelPaint.setStyle(Paint.Style.FILL);

        whiteFilter = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    }

    private static int lerp(int a, int b, float fraction) {
        // Rounds the scaled difference, e.g. a=255, b=0, fraction 0.5 gives 255 + round(-127.5) =
        // 128.
        return a + Math.round(fraction * (b - a));
    }

    private int colorForAngle(float rawAngle) {
        // The shift folds angles in (-2π, 0) onto the same turn; anything at or past a full turn
        // either way clamps to an end stop below.
        float progress = (float) (rawAngle / (2 * Math.PI));
        if (progress < 0.0f) {
            progress += 1.0f;
        }

        // Clamping here also keeps index + 1 inside the array, since progress 1.0 would give index
        // 12 and read past the last stop.
        if (progress <= 0.0f) {
            return wheelColors[0];
        } else if (progress >= 1.0f) {
            return wheelColors[wheelColors.length - 1];
        }

        int maxIndex = wheelColors.length - 1;
        // Example: angle π/4 gives progress 0.125 and position 1.5, so index 1 and delta 0.5 blend
        // the 30° and 60° hue stops halfway.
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
    public boolean isValidColor(int color) {
        return color != Color.WHITE;
    }

    private static int[] buildWheelColors(int size, float saturation, float value) {
        // With size 12 the step is 30, so the loop fills indices 1 to 11 with hues 30 to 330, and
        // index 12 closes the loop.
        final int step = 360 / size;

        final float[] buffer = new float[3];
        final int[] colors = new int[size + 1];
        // Index 0 uses hue 360, and its value is copied to the last slot so the gradient ends on
        // the colour it starts with.
        colors[0] = toColor(360f, saturation, value, buffer);

        int index = 1;
        for (int i = step; i < 360; i += step) {
            colors[index] = toColor((float) i, saturation, value, buffer);
            index++;
        }
        colors[size] = colors[0]; // repeat first/end
        return colors;
    }

    private static int toColor(float hue, float saturation, float value, float[] buffer) {
        buffer[0] = hue;
        buffer[1] = saturation;
        buffer[2] = value;
        return Color.HSVToColor(buffer);
    }

    static SweepGradient createSweepGradient() {
        return new SweepGradient(
                0f, 0f, buildWheelColors(12, 1f, 1f), null
        );
    }

    @Override
    public void draw(Canvas canvas, RectF bounds) {
        canvas.drawOval(bounds, wheelPaint);
    }

    @Override
    public void applyFilter(Drawable drawable, int color, boolean isOn) {
        // The DKGRAY filter for white is allocated anew on every call, while other colours reuse
        // whiteFilter via an identity check when on. When off, the drawable is tinted with the
        // colour itself.
        if (isOn) {
            if (color == Color.WHITE) {
                drawable.setColorFilter(new PorterDuffColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP));
            } else if (drawable.getColorFilter() != whiteFilter) {
                drawable.setColorFilter(whiteFilter);
            }
        } else {
            if (color == Color.WHITE) {
                drawable.setColorFilter(new PorterDuffColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP));
            } else {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            }
        }
    }

    @Override
    public void setPaintFilter(Paint paint, int colorValue) {
        paint.setColorFilter(new PorterDuffColorFilter(
                        colorValue == Color.WHITE ? Color.LTGRAY : colorValue,
                        PorterDuff.Mode.SRC_ATOP
                )
        );
    }

    @Override
    public float getAngle(int color) {
        // Reuses hsvBuffer instead of allocating; hue degrees become radians, so red maps to 0 and
        // colorAt(0) returns stop 0.
        Color.colorToHSV(color, hsvBuffer);
        final float angle = hsvBuffer[0];
        return (float) Math.toRadians(angle);
    }

    @Override
    public int colorAt(float angle) {
        return colorForAngle(angle);
    }

    @Override
    public void applyColor(Paint ringPaint, Paint pickerPaint, int colorAtCurrentPosition, int brightness) {
        final int color = colorAtCurrentPosition == Color.WHITE ? Color.LTGRAY : colorAtCurrentPosition;
        ringPaint.setColor(color);
        pickerPaint.setColor(color);
        // Brightness 10000 maps to alpha 255, and 5000 to 127 after truncating 127.5.
        pickerPaint.setAlpha((int) (((float) brightness) * 255f / 10000f));
    }

    @Override
    public void setPaintColor(Paint paint, int color) {
        paint.setColor(color);
    }

    @Override
    public void drawSelected(Canvas canvas, RectF bounds) {
        canvas.drawOval(bounds, wheelPaint);
    }

    @Override
    public float getRadiusRatio() {
        return 0.3f;
    }

    @Override
    public boolean hasCenterMark() {
        return PaletteFactory.hasCenterMark(this);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
