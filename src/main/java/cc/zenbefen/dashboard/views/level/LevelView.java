/*
 * Draws a track rectangle over the whole view, then a level rectangle whose length is the shown
 * progress divided by max, clamped to 0..1. setProgress animates shownProgress toward the new
 * target with a ValueAnimator, and each animation step redraws the view. While the view is
 * detached, the target is applied at once. Orientation 2 is vertical and any other value is
 * horizontal; horizontal fills follow the layout direction.
 */
package cc.zenbefen.dashboard.views.level;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.zenbefen.themes.AppTheme;

/**
 * A level bar filled to progress / max. Orientation 1 fills from the start edge, 2 from the
 * bottom; flipped fills from the opposite edge.
 */
public class LevelView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int orientation = 1;
    private boolean flipped;
    private float max = 100;
    /**
     * The target value. shownProgress is what onDraw uses, and it lags behind this value during an
     * animation.
     */
    private float progress;
    private float shownProgress;
    private long maxAnimationDuration = 300;
    private ValueAnimator animator;

    public LevelView(Context context) {
        super(context);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyTheme(AppTheme theme) {
        trackPaint.setColor(theme.parseColor(theme.widget.getBackgroundColor()));
        invalidate();
    }

    public void setColor(int color) {
        levelPaint.setColor(color);
        invalidate();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        invalidate();
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setMaxAnimationDuration(long maxAnimationDuration) {
        this.maxAnimationDuration = maxAnimationDuration;
    }

    /**
     * Animates from the shown level to the new one, at most maxAnimationDuration long.
     */
    public void setProgress(float progress) {
        // Float.compare counts NaN as equal to NaN and 0.0f as different from -0.0f.
        if (Float.compare(this.progress, progress) == 0) {
            return;
        }
        this.progress = progress;
        if (animator != null) {
            // A new animation starts from the current shownProgress, so a change made
            // mid-animation continues from where the bar is drawn.
            animator.cancel();
        }
        if (!isAttachedToWindow()) {
            shownProgress = progress;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(shownProgress, progress);
        // Every change gets this same duration, whatever its size.
        animator.setDuration(maxAnimationDuration);
        animator.addUpdateListener(a -> {
            shownProgress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            // Snaps to the target, so a view that is attached again shows the final level.
            shownProgress = progress;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, trackPaint);
        // Example: with max 100, shownProgress 150 gives 1 and shownProgress -5 gives 0. A max of
        // 0 or below always gives 0.
        float fraction = max <= 0 ? 0 : Math.max(0, Math.min(1, shownProgress / max));
        if (orientation == 2) {
            float size = h * fraction;
            if (flipped) {
                canvas.drawRect(0, 0, w, size, levelPaint);
            } else {
                canvas.drawRect(0, h - size, w, h, levelPaint);
            }
        } else {
            float size = w * fraction;
            // A flipped bar in a right-to-left layout fills from the left again.
            boolean fromRight = flipped != (getLayoutDirection() == LAYOUT_DIRECTION_RTL);
            if (fromRight) {
                canvas.drawRect(w - size, 0, w, h, levelPaint);
            } else {
                canvas.drawRect(0, 0, size, h, levelPaint);
            }
        }
    }

}
