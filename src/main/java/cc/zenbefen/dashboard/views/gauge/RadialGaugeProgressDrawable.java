/*
 * Draws a full background circle with a progress arc over it, running clockwise from the 9 o'clock
 * position, as the background of a radial gauge view. Stroke width is fixed at 4 dp. The circle is
 * tinted with the progress colour at a reduced alpha, which is recomputed whenever either the
 * colour or that alpha changes.
 */
package cc.zenbefen.dashboard.views.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.ColorUtils;

import app.util.DimenUtils;

class RadialGaugeProgressDrawable extends Drawable {
    static final int START_ANGLE = 180;

    private final RectF arcRect = new RectF();

    private final Paint paintBackground;
    private final Paint paintProgress;

    private final int strokeWidth;

    /**
     * Sweep in degrees. It starts at 180, a half circle, until setProgressArc replaces it.
     */
    private float progressArc;
    private float circleX;
    private float circleY;
    private float circleRadius;

    /**
     * Fraction of full opacity for the background circle; 0.5 gives alpha 127 on the progress
     * colour.
     */
    private float backgroundAlpha = 0.5f;

    public RadialGaugeProgressDrawable(Context context) {
        strokeWidth = DimenUtils.dpToPx(4f, context);

        paintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBackground.setStrokeCap(Paint.Cap.ROUND);
        paintBackground.setStrokeJoin(Paint.Join.ROUND);
        paintBackground.setStyle(Paint.Style.STROKE);
        paintBackground.setStrokeWidth(strokeWidth);

        paintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintProgress.setStrokeCap(Paint.Cap.ROUND);
        paintProgress.setStrokeJoin(Paint.Join.ROUND);
        paintProgress.setStyle(Paint.Style.STROKE);
        paintProgress.setStrokeWidth(strokeWidth);

        progressArc = START_ANGLE;
    }

    @Override
    public void draw(Canvas canvas) {
        // draw progress background
        canvas.drawCircle(circleX, circleY, circleRadius, paintBackground);

        // A zero or negative sweep draws only the background circle.
        if (Float.compare(progressArc, .0f) > 0) {
            canvas.drawArc(arcRect, START_ANGLE, progressArc, false, paintProgress);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        final int width = bounds.width();
        final int height = bounds.height();
        // The stroke is centred on the path, so the diameter shrinks by one stroke width to leave
        // half a stroke of room on each side. Example: bounds 200x150 with an 8 px stroke give
        // diameter 142, left 29 and top 4.
        final int diameter = Math.min(width, height) - strokeWidth;

        arcRect.left = (width - diameter) / 2f;
        arcRect.right = arcRect.left + (float) diameter;
        arcRect.top = (height - diameter) / 2f;
        arcRect.bottom = arcRect.top + (float) diameter;

        circleX = arcRect.centerX();
        circleY = arcRect.centerY();

        circleRadius = diameter / 2f;
    }

    @Override
    public void setAlpha(int alpha) {
        paintBackground.setAlpha(alpha);
        paintProgress.setAlpha(alpha);
        invalidateSelf();
    }

    public void setBackgroundAlpha(float backgroundAlpha) {
        // Returns early only for an unchanged value. Otherwise the background colour is rebuilt
        // from the current progress colour, so the order of this call and setProgressColor does
        // not matter.
        if (this.backgroundAlpha == backgroundAlpha) {
            return;
        }

        this.backgroundAlpha = backgroundAlpha;
        paintBackground.setColor(ColorUtils.setAlphaComponent(paintProgress.getColor(), (int) (255 * backgroundAlpha)));
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paintBackground.setColorFilter(cf);
        paintProgress.setColorFilter(cf);
        invalidateSelf();
    }

    public void setProgressArc(float progressAngle) {
        this.progressArc = progressAngle;
        invalidateSelf();
    }

    public void setProgressColor(int progressColor) {
        if (paintProgress.getColor() == progressColor) {
            return;
        }
        paintProgress.setColor(progressColor);
        // The background follows the new colour at the stored alpha.
        paintBackground.setColor(ColorUtils.setAlphaComponent(progressColor, (int) (255 * backgroundAlpha)));
        invalidateSelf();
    }
}
