/*
 * Draws a 260-degree stroked arc track, a coloured progress arc over it, and integer min and max
 * labels near the two ends, as the background of a gauge view. The owning view pushes the sweep
 * angle, range and colour through setters, and each setter that changes something calls
 * invalidateSelf so the host redraws. onBoundsChange fits a square arc rectangle into the bounds
 * and places the labels. Stroke width comes from the bounds, scaled by the last widget size and
 * minimum size given to setWidgetSize. Theme colours, font and text size reach the paints through
 * applyTheme.
 */
package cc.zenbefen.dashboard.views.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.widgets.GaugeStyle;

import app.core.FontManager;

import app.util.DimenUtils;

class GaugeProgressDrawable extends Drawable {
    /**
     * Angles follow Canvas.drawArc: degrees clockwise from the 3 o'clock direction. The track
     * starts at 140, runs 260 degrees and ends at 400 (that is, 40), leaving an 80-degree gap
     * centred at the bottom.
     */
    static final int START_ANGLE = 140;
    static final int SWEEP_ANGLE = 260;

    private final PointF pointTextMin  = new PointF();
    private final PointF pointTextMax  = new PointF();
    private final RectF arcRect = new RectF();
    /**
     * The first setMax or setMin call always builds its label, because the early return there also
     * needs the label string to be non-null.
     */
    private float max = Float.MAX_VALUE;
    private float min = Float.MIN_VALUE;
    /**
     * Last non-zero widget size accepted by setWidgetSize and the minimum size stored with it;
     * getStrokeWidth scales the stroke by their ratio.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;
    private int minWidth = 2;
    private int minHeight = 2;

    private final Paint paintBackground;
    private final Paint paintProgress;
    private final Paint paintTextMin;
    private final Paint paintTextMax;

    private float progressSweepAngle;
    private String minStr;
    private String maxStr;

    public GaugeProgressDrawable() {
        paintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBackground.setStrokeCap(Paint.Cap.ROUND);
        paintBackground.setStrokeJoin(Paint.Join.ROUND);
        paintBackground.setStyle(Paint.Style.STROKE);

        paintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintProgress.setStrokeCap(Paint.Cap.ROUND);
        paintProgress.setStrokeJoin(Paint.Join.ROUND);
        paintProgress.setStyle(Paint.Style.STROKE);

        paintTextMin = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTextMin.setTextAlign(Paint.Align.LEFT);
        paintTextMin.setSubpixelText(true);

        paintTextMax = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTextMax.setTextAlign(Paint.Align.RIGHT);
        paintTextMax.setSubpixelText(true);
    }

    /**
     * Integer arithmetic truncates after each step. Each axis is the bounds size times the minimum
     * size, over the last widget size, scaled by 9/10. The smaller axis value divided by ten is
     * the stroke. Example: bounds 1000x800, minWidth 5, lastWidth 50, minHeight 4, lastHeight 40
     * give 90 and 72, so the stroke is 7.
     */
    private int getStrokeWidth(Rect bounds) {
        int widthStroke = bounds.width() * minWidth / lastWidth * 9 / 10;
        int heightStroke = bounds.height() * minHeight / lastHeight * 9 / 10;

        return widthStroke > heightStroke ? heightStroke / 10 : widthStroke / 10;
    }

    /**
     * Sets the point at the given angle on a circle of the given radius around (offsetX, offsetY).
     * Because y grows downward on the canvas, 90 degrees lands below the centre, which matches
     * drawArc angles.
     */
    private static void updatePointOnCircleAngle(PointF point, float radius, int angle, float offsetX, float offsetY) {
        final float x = (float) Math.cos(Math.toRadians(angle)) * radius;
        final float y = radius * (float) Math.sin(Math.toRadians(angle));

        point.x = x;
        point.y = y;

        point.x += offsetX;
        point.y += offsetY;
    }

    /**
     * Applies the theme's track colour, and the min/max label text style (colour, typeface, size
     * converted from sp to pixels), to both label paints. The progress paint colour comes
     * separately from setProgressColor.
     */
    public void applyTheme(AppTheme appTheme, Context context) {
        GaugeStyle gaugeStyle = appTheme.widget.gauge;

        paintBackground.setColor(appTheme.parseColor(gaugeStyle.getPathBackgroundColor(), gaugeStyle.getPathBackgroundAlpha()));

        TextStyle textStyle = appTheme.getTextStyle(gaugeStyle.getMinMaxLabelTextStyle());
        final int color = appTheme.parseColor(textStyle.getColor(), textStyle.getAlpha());
        paintTextMin.setColor(color);
        paintTextMax.setColor(color);

        final Typeface typeface = FontManager.getInstance().getTypeface(context, textStyle.getFont(appTheme));
        paintTextMin.setTypeface(typeface);
        paintTextMax.setTypeface(typeface);

        final float textSize = DimenUtils.spToPx(textStyle.getSize(), context);
        paintTextMin.setTextSize(textSize);
        paintTextMax.setTextSize(textSize);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // draw progress background
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, paintBackground);

        // draw progress radius layer
        if (progressSweepAngle > 0) {
            canvas.drawArc(arcRect, START_ANGLE, progressSweepAngle, false, paintProgress);
        } else {
            // When the sweep is not positive, a 0.5-degree arc is still drawn; with the round
            // stroke cap it shows as a dot at the start of the track.
            canvas.drawArc(arcRect, START_ANGLE, 0.5f, false, paintProgress);
        }

        // draw min text
        canvas.drawText(minStr, pointTextMin.x, pointTextMin.y, paintTextMin);

        // draw max text
        canvas.drawText(maxStr, pointTextMax.x, pointTextMax.y, paintTextMax);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // The arc fits a centred square whose side is 90% of the shorter bound. Example: bounds
        // 300x200 give width 270 and height 180, so the side is 180, left is 60 and top is 10.
        int height = 9 * bounds.height() / 10;
        int width = 9 * bounds.width() / 10;
        // An empty dimension gives a zero stroke without calling getStrokeWidth.
        final int strokeWidth = width == 0 || height == 0 ? 0 :  getStrokeWidth(bounds);

        if (width > height) {
            arcRect.left = (bounds.width() - height) / 2f;
            arcRect.right = arcRect.left + height;
            arcRect.top = (bounds.height() - height) / 2f;
            arcRect.bottom = arcRect.top + height;
        } else {
            arcRect.left = (bounds.width() - width) / 2f;
            arcRect.right = arcRect.left + width;
            arcRect.top = (bounds.height() - width) / 2f;
            arcRect.bottom = arcRect.top + width;
        }

        paintBackground.setStrokeWidth(strokeWidth);
        paintProgress.setStrokeWidth(strokeWidth);

        // Labels sit on the arc's radius 10 degrees past each end (130 and 410, that is 50), which
        // puts both below the centre. Each is then shifted 10 px inward. Min is left-aligned and
        // max right-aligned, so both texts extend toward the middle.
        updatePointOnCircleAngle(pointTextMin, arcRect.width() / 2f, START_ANGLE - 10, arcRect.centerX(), arcRect.centerY());
        pointTextMin.x += 10f;
        updatePointOnCircleAngle(pointTextMax, arcRect.width() / 2f, START_ANGLE + SWEEP_ANGLE + 10, arcRect.centerX(), arcRect.centerY());
        pointTextMax.x -= 10f;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter reach only the track and progress paints; the label paints are
        // left unchanged.
        paintBackground.setAlpha(alpha);
        paintProgress.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paintBackground.setColorFilter(cf);
        paintProgress.setColorFilter(cf);
        invalidateSelf();
    }

    public void setMax(float max) {
        if (Float.compare(this.max, max) == 0 && maxStr != null) {
            return;
        }
        this.max = max;
        // The label is the value truncated to int, so 99.9 shows as 99.
        this.maxStr = String.valueOf((int) max);
        invalidateSelf();
    }

    public void setMin(float min) {
        if (Float.compare(this.min, min) == 0 && minStr != null) {
            return;
        }
        this.min = min;
        this.minStr = String.valueOf((int) min);
        invalidateSelf();
    }

    public void setProgressColor(int progressColor) {
        // Skips the redraw when the colour is unchanged.
        if (paintProgress.getColor() != progressColor) {
            paintProgress.setColor(progressColor);
            invalidateSelf();
        }
    }

    public void setProgressSweepAngle(float progressAngle) {
        this.progressSweepAngle = progressAngle;
        invalidateSelf();
    }

    /**
     * Zero sizes and repeats of the last size are ignored. Otherwise the minimum size is stored
     * with the new size, and the stroke width is recomputed from the current bounds right away,
     * without waiting for a bounds change.
     */
    public void setWidgetSize(int currentWidth, int currentHeight, int minWidth, int minHeight) {
        if (lastWidth != currentWidth || lastHeight != currentHeight) {
            if (currentWidth != 0 && currentHeight != 0) {
                lastWidth = currentWidth;
                lastHeight = currentHeight;
                this.minHeight = minHeight;
                this.minWidth = minWidth;
                int width = getStrokeWidth(getBounds());
                paintBackground.setStrokeWidth(width);
                paintProgress.setStrokeWidth(width);
                invalidateSelf();
            }
        }
    }
}
