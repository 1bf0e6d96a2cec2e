/*
 * Base for palettes whose unselected look is a ring of five dots tinted by the hue wheel. draw
 * lays the dots out around the canvas origin and paints a sweep gradient over them, recomputing
 * the dot positions only when the size changes. Its paint and drawable hooks mostly ignore the
 * colour passed in and use a fixed grey, white, or a filter from the theme's primary colour.
 * Subclasses supply the colour list, colorAt and drawSelected.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.core.ThemesManager;

abstract class BasePalette implements ColoredPalette {

    private static final int GREY_TONE = 0xFFCCCCCC;
    private final PorterDuffColorFilter greyFilter;
    private final PorterDuffColorFilter primaryFilter;
    private final Paint dotPaint;

    /**
     * Dot centres relative to the canvas origin, valid for cachedSize, so the caller must
     * translate the canvas to the palette centre first.
     */
    private final float[] xPositions = new float[5];
    private final float[] yPositions = new float[5];
    private final Paint shaderPaint;
    private int cachedSize = 0;

    BasePalette() {
        super();

        shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shaderPaint.setShader(HsvPalette.createSweepGradient());
        shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        shaderPaint.setStyle(Paint.Style.FILL);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.RED);
        dotPaint.setStyle(Paint.Style.FILL);

        greyFilter = new PorterDuffColorFilter(GREY_TONE, PorterDuff.Mode.SRC_ATOP);
        // Captured once from the theme current at construction; a later theme change does not
        // reach this filter.
        primaryFilter = new PorterDuffColorFilter(ThemesManager.getInstance().findCurrentTheme().getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public boolean isValidColor(int color) {
        return PaletteFactory.isValidColor(this, color);
    }

    @Override
    public void draw(Canvas canvas, RectF bounds) {
        // Example: size 70 gives dotRadius 10 and dotDistance 35 - 15 = 20, so the dots sit 20 px
        // from the centre and reach out to 30 px, inside the 35 px half-size.
        final int size = (int) Math.min(bounds.width(), bounds.height());

        final float dotRadius = size / 7f;
        final float dotDistance = size / 2f - 3f * dotRadius / 2f;

        if (cachedSize != size) { // recalculate the five dot positions when the size changes
            final double start = Math.PI / 2.0;
            final double angle = Math.PI * 2.0 / 5;
            for (int i = 0; i < 5; i++) {
                // Starting at π/2 and stepping 72°, dot 0 lands straight above the centre because
                // y is negated for the downward screen axis.
                double currentAngle = start + angle * i;
                xPositions[i] = (float) (Math.cos(currentAngle) * dotDistance);
                yPositions[i] = (float) -(Math.sin(currentAngle) * dotDistance);

            }
            cachedSize = size;
        }

        for (int i = 0; i < 5; i++) {
            canvas.drawCircle(xPositions[i], yPositions[i], dotRadius, dotPaint);
        }
        // SRC_IN keeps the gradient only where pixels already exist, so the oval tints the dots
        // instead of filling the whole disc.
        canvas.drawOval(bounds, shaderPaint);
    }

    @Override
    public float getAngle(int color) {
        return (float) Math.PI / -2;
    }

    @Override
    public float getRadiusRatio() {
        return 0.3f;
    }

    @Override
    public boolean hasCenterMark() {
        return PaletteDefaults.isOff(this);
    }

    @Override
    public void applyFilter(Drawable drawable, int color, boolean enabled) {
        // Same filter for every colour and state; the identity check skips resetting a filter that
        // is already installed.
        if (drawable.getColorFilter() != primaryFilter) {
            drawable.setColorFilter(primaryFilter);
        }
    }

    @Override
    public void applyColor(Paint ringPaint, Paint pickerPaint, int color, int value) {
        ringPaint.setColor(GREY_TONE);
        pickerPaint.setColor(GREY_TONE);
    }

    @Override
    public void setPaintColor(Paint paint, int color) {
        paint.setColor(Color.WHITE);
    }

    @Override
    public void setPaintFilter(Paint paint, int color) {
        if (paint.getColorFilter() != greyFilter) {
            paint.setColorFilter(greyFilter);
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

}
