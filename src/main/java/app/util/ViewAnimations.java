package app.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * The returned animators are not started; the caller starts them and sets duration and
 * interpolator.
 */
public final class ViewAnimations {

    /**
     * Creates and returns an animator that changes the height of a specified view.
     * Once the animator has finished running, the specified view's height is equal to the value specified in the method call.
     *
     * @param view      the view to animate
     * @param valueFrom the initial height of the animated view in pixels
     * @param valueTo   the desired final height of the animated view in pixels
     * @return the animator that changes the height of the view
     */
    public static Animator animateHeight(final View view, final int valueFrom, final int valueTo) {
        ValueAnimator animator = ValueAnimator.ofInt(valueFrom, valueTo); // values to animate between
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The view must already have layout params, or this throws. The height is set
                // directly on every frame, and requestLayout makes the change visible. For
                // example, animating 0 to 200 leaves height 200 at the end.
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        return animator;
    }

    /**
     * Creates and returns an animator that changes the width of the specified view.
     * Once the animator has finished running, the specified view's width is equal to the value specified in the method call.
     *
     * @param view      the view to animate
     * @param valueFrom the initial width of the animated view in pixels
     * @param valueTo   the desired final width of the animated view in pixels
     * @return the animator that changes the width of the view
     */
    public static Animator animateWidth(final View view, final int valueFrom, final int valueTo) {
        ValueAnimator animator = ValueAnimator.ofInt(valueFrom, valueTo); // values to animate between
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The view must already have layout params, or this throws. The width is set
                // directly on every frame, and requestLayout makes the change visible.
                view.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        return animator;
    }
}
