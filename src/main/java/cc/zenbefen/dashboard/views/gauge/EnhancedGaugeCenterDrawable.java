package cc.zenbefen.dashboard.views.gauge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Round center of the enhanced gauge, with an optional pointer dot inside its edge. The pointer angle
 * runs clockwise from 3 o'clock, as in EnhancedGaugeProgressDrawable.
 */
public class EnhancedGaugeCenterDrawable extends Drawable {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int pointerRadius;
    private int pointerAngle;
    private boolean pointerOn;

    public EnhancedGaugeCenterDrawable(int pointerRadius) {
        this.pointerRadius = pointerRadius;
        fillPaint.setColor(Color.WHITE);
        pointerPaint.setColor(Color.BLACK);
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
        invalidateSelf();
    }

    public void setPointerColor(int color) {
        pointerPaint.setColor(color);
        invalidateSelf();
    }

    public void setPointerAngle(int angle) {
        pointerAngle = angle;
        invalidateSelf();
    }

    public void setPointerOn(boolean on) {
        pointerOn = on;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, fillPaint);
        if (pointerOn) {
            double radian = Math.toRadians(pointerAngle);
            float distance = radius - pointerRadius;
            canvas.drawCircle(bounds.exactCenterX() + distance * (float) Math.cos(radian),
                    bounds.exactCenterY() + distance * (float) Math.sin(radian), pointerRadius / 2f, pointerPaint);
        }
    }

    @Override
    public void getOutline(Outline outline) {
        Rect bounds = getBounds();
        int size = Math.min(bounds.width(), bounds.height());
        int left = bounds.centerX() - size / 2;
        int top = bounds.centerY() - size / 2;
        outline.setOval(left, top, left + size, top + size);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        pointerPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        pointerPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
