/*
 * Abstract tile that adds tap-to-toggle selection and an animated integer level to the labeled
 * tile base. animateToLevel runs a ValueAnimator from the stored level to the target, and each
 * frame stores the new value and passes it to onLevelChanged, which by default marks the tile
 * selected only at exactly 100. A tap toggles selection only when the tile is enabled, allows
 * state changes, is interactive and the touch lands inside; other taps go to the superclass. Any
 * running animation is cancelled when the view leaves the window.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.valuetext.DataStreamLevels;

import com.zenbefen.android.model.datastream.DataStream;

public abstract class AnimatedSelectableTile extends LabeledTileBase {

    private OnAnimatedSelectedChangedListener listener;

    private boolean stateChangeSupported = true;

    private int level = 0;
    private ValueAnimator animator;
    /**
     * Kept as a single field so cancelAnimation can remove exactly the instance that
     * animateToLevel added.
     */
    private final ValueAnimator.AnimatorUpdateListener updateListener = animation -> onAnimatorUpdate(animation);

    public AnimatedSelectableTile(Context context) {
        super(context);
    }

    public AnimatedSelectableTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectedChangedListener(OnAnimatedSelectedChangedListener listener) {
        this.listener = listener;
    }

    public void setStateChangeSupported(boolean stateChangeSupported) {
        this.stateChangeSupported = stateChangeSupported;
    }

    @SuppressWarnings("WeakerAccess")
    protected void setSelectedAndNotify(boolean selected) {
        setSelected(selected);

        if (listener != null) {
            listener.onSelectedChanged(this, selected);
        }
    }

    private void onAnimatorUpdate(ValueAnimator animator) {
        // The animator is built with ofInt, so the animated value is an Integer and the cast
        // holds.
        level = (int) animator.getAnimatedValue();
        onLevelChanged(level);
    }

    protected abstract void applyLevel(float levelMin, float levelMax, boolean buttonsEnabled);

    protected void onLevelChanged(int level) {
        // Only the exact end value counts as selected; a level of 99 leaves the tile unselected.
        boolean selected = level == 100;
        setSelected(selected);
    }

    void animateToLevel(int toLevel) {
        // Stops a previous run first so two animators never write the level at the same time.
        cancelAnimation();

        // Duration is 40 ms per level step, capped at 400 ms: 0 to 5 takes 200 ms, 0 to 100 is
        // capped at 400 ms, and an unchanged level gives 0 ms.
        int duration = Math.min(400, Math.abs(toLevel - level) * 40);
        // Starts from the stored level, so after a cancel the new run continues from the last
        // frame reached.
        animator = ValueAnimator.ofInt(level, toLevel);
        animator.addUpdateListener(updateListener);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    void cancelAnimation() {
        if (animator != null) {
            // The listener is detached before cancelling so the stopped animator can no longer
            // change the level.
            animator.removeUpdateListener(updateListener);
            animator.cancel();
        }
    }

    protected abstract boolean isTouchInside(MotionEvent event);

    protected void toggle() {
        setSelectedAndNotify(!isSelected());
    }

    protected void updateFromDataStream(DataStream dataStream, boolean async) {
        // The current level is read from the stream's own value; the async flag is forwarded as
        // applyLevel's third argument.
        float level = DataStreamLevels.currentLevel(dataStream, dataStream.getValue());
        float levelMax = DataStreamLevels.maxLevel(dataStream);

        applyLevel(level, levelMax, async);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    @Override
    protected void onTileLongPress(MotionEvent event) {
        // An interactive tile swallows long presses; only a tile on a template, where interactive
        // is false, passes them on.
        if (isInteractive()) return;

        super.onTileLongPress(event);
    }

    @Override
    protected void onTileTap(MotionEvent event) {
        if (isEnabled() && stateChangeSupported && isInteractive() && isTouchInside(event)) {
            toggle();
            return;
        }

        super.onTileTap(event);
    }

    // sets the current level directly, without animation
    void setLevelCurrent(int level) {
        // Does not call onLevelChanged, so the selection is not updated, and the next
        // animateToLevel starts from this value.
        this.level = level;
    }

    public interface OnAnimatedSelectedChangedListener {
        void onSelectedChanged(AnimatedSelectableTile tile, boolean selected);
    }

}
