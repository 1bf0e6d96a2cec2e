/*
 * Extends GradientDrawable by painting a band over its normal background after that background is
 * drawn. The band is clipped to a rounded rectangle with the drawable's corner radius, so it
 * follows the card's corners; each setter stores its value and requests a redraw.
 */
package cc.zenbefen.shell.widget.notifications;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

/**
 * A rounded card background with a coloured band of the start width along its start edge (the
 * left edge when left-to-right, else the right edge).
 */
public class ColorStartGradientDrawable extends GradientDrawable {

    private final Paint startPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private int startWidth;
    private boolean leftToRight = true;

    public void setStartWidth(int startWidth) {
        this.startWidth = startWidth;
        invalidateSelf();
    }

    public void setStartColor(int color) {
        startPaint.setColor(color);
        invalidateSelf();
    }

    public void setLeftToRight(boolean leftToRight) {
        this.leftToRight = leftToRight;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        float radius = getCornerRadius();
        clipPath.reset();
        // The path is rebuilt on every draw so the clip matches the current bounds and the radius
        // last set on the gradient.
        clipPath.addRoundRect(new RectF(bounds), radius, radius, Path.Direction.CW);
        // save and restoreToCount confine the clip to the band, so drawing done later on the same
        // canvas is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        if (leftToRight) {
            canvas.drawRect(bounds.left, bounds.top, bounds.left + startWidth, bounds.bottom, startPaint);
        } else {
            canvas.drawRect(bounds.right - startWidth, bounds.top, bounds.right, bounds.bottom, startPaint);
        }
        canvas.restoreToCount(save);
    }
}
