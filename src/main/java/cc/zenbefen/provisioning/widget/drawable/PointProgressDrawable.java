/*
 * Draws a row of equal dots and shows one at full alpha and the others at a third of it, driven by
 * a linear animator that loops from 0 to 1 forever. Each animator update stores its value in
 * progress and invalidates, and draw turns progress into the index of the lit dot. start and stop
 * only start or cancel that animator.
 */
package cc.zenbefen.provisioning.widget.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * A row of points, centred in the bounds, that light up one after another while a step is in
 * progress. One cycle over all points takes the set duration.
 */
public class PointProgressDrawable extends Drawable implements Animatable {

    private final int count;
    private final int radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * Last animated value in 0..1, read by draw; it starts at 0, so the first dot is lit before
     * any update arrives.
     */
    private float progress;

    public PointProgressDrawable(int count, int radius, int color) {
        this.count = count;
        this.radius = radius;
        paint.setColor(color);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int step = radius * 3;
        // Centres are three radii apart, leaving a one-radius gap between dots; with count 3 and
        // radius 4 the step is 12 and the first centre sits 12 px left of the bounds' centre.
        float startX = bounds.exactCenterX() - step * (count - 1) / 2f;
        // A progress of exactly 1 would give index count, so min clamps it to the last dot; with
        // count 4 and progress 0.6 the lit index is 2.
        int active = Math.min((int) (progress * count), count - 1);
        // The base alpha is saved because the loop overwrites it; without the reset below, the
        // next draw would start from a dimmed alpha.
        int alpha = paint.getAlpha();
        for (int i = 0; i < count; i++) {
            paint.setAlpha(i == active ? alpha : alpha / 3);
            canvas.drawCircle(startX + i * step, bounds.exactCenterY(), radius, paint);
        }
        paint.setAlpha(alpha);
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public int getIntrinsicWidth() {
        return radius * 3 * count;
    }

    @Override
    public int getIntrinsicHeight() {
        return radius * 2;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
