/*
 * Draws a gauge's dashed ring, either a 240° arc or a full circle, tinted by a sweep gradient,
 * with an optional round indicator on the ring. setColors and setArcOn only store state.
 * onBoundsChange turns that state into geometry, the gradient shader and the dash pattern, and it
 * is the only place they are rebuilt. Indicator angles use Android's clockwise degrees, where 0
 * points right and 90 points down. setIndicatorAngle places the indicator and blends its fill to
 * match the gradient at that angle, but it can color it only between showIndicator and
 * hideIndicator.
 */
package cc.zenbefen.dashboard.views.gauge;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.ColorUtils;

public class EnhancedGaugeProgressDrawable extends Drawable {

    /**
     * The arc runs clockwise from 150° at the lower left, over the top, to 390°, which is 30° at
     * the lower right.
     */
    static final int ARC_START_ANGLE = 150;
    static final int ARC_SWEEP_ANGLE = 240;

    static final int CIRCLE_START_ANGLE = 90;
    static final int CIRCLE_SWEEP_ANGLE = 360;

    private static final int CIRCLE_START_OFFSET = 45;
    /**
     * Both gradients are rotated by this angle, so gradient position 0 sits at 135°, just before
     * the arc start.
     */
    private static final int GRADIENT_DRAW_ANGLE = 135;

    private final Matrix matrix;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Empty until setColors; onBoundsChange treats length 0 as keeping the paint's current color.
     */
    private int[] colors = new int[0];
    /**
     * Used by the full circle: colors with the first one repeated at the end.
     */
    private int[] circleColors = new int[0];
    private float[] positions;

    /**
     * Last indicator angle, kept so onBoundsChange can re-place the indicator at a new radius.
     */
    private int angle = 0;

    private float arcLeft;
    private float arcTop;
    private float arcRight;
    private float arcBottom;

    private int circleRadius;
    private boolean arcOn = true;

    private float centerX;
    private float centerY;

    /* INDICATOR */
    private boolean indicatorOn;

    private Paint indicatorCirclePaint;
    private Paint indicatorStrokePaint;

    private float indicatorX;
    private float indicatorY;

    public EnhancedGaugeProgressDrawable(float strokeWidth) {
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);

        matrix = new Matrix();
    }

    /**
     * Spreads 2 to 4 colors evenly from 0 to 0.75 of the gradient's turn, which is 270° from the
     * rotated 135° origin and covers the whole arc from 150° to 390°. Any other count returns
     * null, and SweepGradient then spaces the colors evenly over the full turn.
     */
    private static float[] getPositions(int[] colors) {
        float[] positions;
        if (colors.length == 2) {
            positions = new float[] {
                    0, 0.75f,
            };
        } else if (colors.length == 3) {
            positions = new float[] {
                    0, 0.375f, 0.75f
            };
        } else if (colors.length == 4) {
            positions = new float[] {
                    0, 0.25f, 0.5f, 0.75f
            };
        } else {
            positions = null;
        }
        return positions;
    }

    /**
     * Appending the first color lets the full-circle gradient blend back into its start instead of
     * jumping. For example, {A, B} becomes {A, B, A}. Zero or one color is returned unchanged.
     */
    private static int[] wrapColors(int[] colors) {
        if (colors.length > 1) {
            int[] wrappedColors = new int[colors.length + 1];

            System.arraycopy(colors, 0, wrappedColors, 0, colors.length);

            wrappedColors[colors.length] = colors[0];

            return wrappedColors;
        } else {
            return colors;
        }
    }

    /**
     * Blends the two colors whose evenly spaced stops surround the angle. Angles at or before
     * startAngle take the first color, and angles at or past the end take the last. Needs a
     * non-null indicatorCirclePaint and at least two colors.
     */
    private void refreshIndicatorColor(int angle, int[] colors, int startAngle, int sweepAngle) {
        if (angle <= startAngle) {
            indicatorCirclePaint.setColor(colors[0]);
        } else if (angle >= startAngle + sweepAngle) {
            indicatorCirclePaint.setColor(colors[colors.length - 1]);
        } else {
            if (colors.length == 2) {
                if (colors[0] == colors[1]) {
                    indicatorCirclePaint.setColor(colors[0]);
                } else {
                    float relation = (angle - startAngle) * 1.f / sweepAngle;
                    int color = ColorUtils.blendARGB(colors[0], colors[1], relation);
                    indicatorCirclePaint.setColor(color);
                }
            } else {
                // Example: 3 colors over the 240° arc give stepAngle 120. Angle 210 gives
                // angleDiff 60, firstColorIndex 0 and relation 0.5, which is an even mix of colors
                // 0 and 1.
                float stepAngle = sweepAngle * 1.f / (colors.length - 1);

                float angleDiff = angle - startAngle;
                int firstColorIndex = (int) (angleDiff / stepAngle);
                int secondColorIndex = Math.min(colors.length - 1, firstColorIndex + 1);

                if (colors[firstColorIndex] == colors[secondColorIndex]) {
                    indicatorCirclePaint.setColor(colors[firstColorIndex]);
                } else {
                    float relation = (angleDiff - firstColorIndex * stepAngle) * 1.f / stepAngle;
                    int color = ColorUtils.blendARGB(colors[firstColorIndex],
                                    colors[secondColorIndex], relation);
                    indicatorCirclePaint.setColor(color);
                }
            }
        }
    }

    /**
     * Angle 90 puts the indicator at (centerX, centerY + circleRadius), the bottom of the ring,
     * because screen y grows downward.
     */
    private void refreshIndicatorPosition(int angle) {
        this.angle = angle;
        double radian = Math.toRadians(angle);
        indicatorX = centerX + circleRadius * (float) Math.cos(radian);
        indicatorY = centerY + circleRadius * (float) Math.sin(radian);
    }

    @Override
    public void draw(Canvas canvas) {
        if (arcOn) {
            canvas.drawArc(arcLeft, arcTop, arcRight, arcBottom,
                    ARC_START_ANGLE, ARC_SWEEP_ANGLE, false, arcPaint);
        } else {
            canvas.drawCircle(centerX, centerY, circleRadius, arcPaint);
        }

        if (indicatorOn) {
            // The indicator's radius equals the ring's stroke width; the fill is drawn first so
            // the outline stays on top.
            canvas.drawCircle(indicatorX, indicatorY, arcPaint.getStrokeWidth(), indicatorCirclePaint);
            canvas.drawCircle(indicatorX, indicatorY, arcPaint.getStrokeWidth(), indicatorStrokePaint);
        }
    }

    /**
     * setIndicatorAngle checks for the null paint and skips color updates while the indicator is
     * hidden.
     */
    public void hideIndicator() {
        indicatorOn = false;

        indicatorCirclePaint = null;
        indicatorStrokePaint = null;

        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // The cast applies to the difference, and integer division then halves it. For example,
        // 200x300 bounds with an 8 px stroke give (200 - 32) / 2 = 84. This leaves two stroke
        // widths between the ring and the shorter edge, room for the indicator.
        circleRadius = (int) (Math.min(bounds.height(),
                bounds.width()) - arcPaint.getStrokeWidth() * 4f) / 2;

        centerX = bounds.width() / 2f;
        centerY = bounds.height() / 2f;

        arcLeft = centerX - circleRadius;
        arcTop = centerY - circleRadius;
        arcRight = centerX + circleRadius;
        arcBottom = centerY + circleRadius;

        if (colors.length > 1) {
            SweepGradient shader;
            if (arcOn) {
                shader = new SweepGradient(centerX, centerY, colors, positions);
            } else {
                shader = new SweepGradient(centerX, centerY, circleColors, null);
            }
            matrix.reset();
            matrix.setRotate(GRADIENT_DRAW_ANGLE, centerX, centerY);
            shader.setLocalMatrix(matrix);
            arcPaint.setShader(shader);
        } else {
            arcPaint.setShader(null);
            if (colors.length > 0) {
                arcPaint.setColor(colors[0]);
            }
        }

        // The dash is 1/120 of the full circumference on the arc and 1/180 on the circle, and the
        // gap is twice the dash. Radius 84 gives about 527.8 px, so an arc dash is about 4.4 px,
        // and a full turn holds 40 dash periods.
        double circleLength = 2 * circleRadius * Math.PI;

        float segmentLength = (float) (circleLength / (arcOn ? 120 : 180));
        arcPaint.setPathEffect(new DashPathEffect(new float[] {
                segmentLength, segmentLength * 2f
        }, 1f));

        // Moves the indicator onto the resized ring at the stored angle.
        if (indicatorOn) {
            refreshIndicatorPosition(angle);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        arcPaint.setAlpha(alpha);
        invalidateSelf();
    }

    public void setArcOn(boolean arcOn) {
        this.arcOn = arcOn;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        arcPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    /**
     * The three arrays are replaced together so they stay consistent; the gradient that uses them
     * is built on the next onBoundsChange.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        this.circleColors = wrapColors(colors);
        this.positions = getPositions(colors);
        invalidateSelf();
    }

    /**
     * In arc mode the color follows the arc stops. In circle mode it uses the wrapped colors with
     * 135° as the start. The angle is stored even while the indicator is hidden, but a redraw is
     * requested only when it is shown.
     */
    public void setIndicatorAngle(int angle) {
        if (indicatorCirclePaint != null) {
            if (colors.length >= 2) {
                if (arcOn) {
                    refreshIndicatorColor(angle, colors, ARC_START_ANGLE, ARC_SWEEP_ANGLE);
                } else {
                    refreshIndicatorColor(angle, circleColors,
                            GRADIENT_DRAW_ANGLE, CIRCLE_SWEEP_ANGLE);
                }
            } else if (colors.length == 1) {
                indicatorCirclePaint.setColor(colors[0]);
            }
        }

        refreshIndicatorPosition(angle);

        if (indicatorOn) {
            invalidateSelf();
        }
    }

    /**
     * Starts the indicator at 150° for the arc or 90° for the circle. The fill color is not set
     * here; it comes from a later setIndicatorAngle.
     */
    public void showIndicator(int indicatorColor, int indicatorWidth) {
        indicatorOn = true;

        indicatorCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorCirclePaint.setStyle(Paint.Style.FILL);
        indicatorCirclePaint.setShadowLayer(8.0f, 0f, 0f, 0xc0404040);

        indicatorStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorStrokePaint.setStyle(Paint.Style.STROKE);
        indicatorStrokePaint.setStrokeWidth(indicatorWidth);
        indicatorStrokePaint.setColor(indicatorColor);

        refreshIndicatorPosition(arcOn ? ARC_START_ANGLE : CIRCLE_START_ANGLE);

        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
