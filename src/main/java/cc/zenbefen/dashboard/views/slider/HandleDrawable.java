/*
 * Oval background for the slider handle that also paints a filled dot at its centre. The dot's
 * radius is one third of half the shorter side, and its color is set apart from the oval's own
 * fill.
 */
package cc.zenbefen.dashboard.views.slider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

class HandleDrawable extends GradientDrawable {

    private final Paint circlePaint;
    private int circleRadius = 0;
    private float centerX;
    private float centerY;

    HandleDrawable() {
        super();

        setShape(OVAL);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    void setCircleColor(@ColorInt int color) {
        circlePaint.setColor(color);
        this.invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);
        // The radius stays zero until bounds arrive, so no dot is drawn before the first bounds
        // change.
        if (circleRadius > 0) {
            canvas.drawCircle(centerX, centerY, circleRadius, circlePaint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Integer division applies: 48 by 40 px bounds give 20 / 3 = 6 px.
        circleRadius = (Math.min(bounds.width(), bounds.height()) / 2) / 3;
        centerX = bounds.exactCenterX();
        centerY = bounds.exactCenterY();
    }

}
