package app.menu;

import android.content.res.Configuration;
import android.transition.TransitionManager;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.util.DimenUtils;

/**
 * Sets a view's percent width inside a ConstraintLayout, either full width or narrowed by the
 * inset ratio. setLockState can hold the width in one state.
 */
public class PercentWidthLayout extends ResponsiveLayout {

    private final ConstraintLayout layout;
    private final int viewId;

    private int currentState = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Zero means unlocked. Any other value stops applyLayout from changing the width.
     */
    private int locked = 0;

    public PercentWidthLayout(@NonNull ConstraintLayout layout, int viewId) {
        this.layout = layout;
        this.viewId = viewId;
    }

    /**
     * Applies necessary width percent value for the current configuration.
     *
     * @param newConfiguration the layouts new configuration.
     * @param isDeviceTablet true if the device is considered tablet.
     * @param isResumed true if state is RESUMED.
     */
    @Override
    protected void applyLayout(
            @NonNull Configuration newConfiguration, boolean isDeviceTablet, boolean isResumed) {
        // While locked, configuration changes are ignored. Only setLockState or direct apply calls
        // change the width.
        if (locked != 0) return;

        if (isDeviceTablet) {
            if (newConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                applyFull(isResumed);
            } else {
                if (DimenUtils.isTablet(newConfiguration)) {
                    applyInset(isResumed);
                } else {
                    applyFull(isResumed);
                }
            }
        } else {
            if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                applyInset(isResumed);
            } else {
                applyFull(isResumed);
            }
        }
    }

    /**
     * Apply inset width percent value.
     *
     * @param allowAnimation if transitions are allowed.
     */
    public void applyInset(boolean allowAnimation) {
        if (currentState == Configuration.ORIENTATION_LANDSCAPE) return;
        currentState = Configuration.ORIENTATION_LANDSCAPE;

        ConstraintSet set = new ConstraintSet();
        // Cloning from the live layout keeps every other constraint and overrides only the width
        // percent.
        set.clone(layout);
        // Width is the fraction left after the inset. For example, an inset ratio of 0.2 gives 0.8
        // of the parent width.
        set.constrainPercentWidth(viewId, 1 - DimenUtils.getInsetRatio(layout.getContext()));

        if (allowAnimation) {
            TransitionManager.beginDelayedTransition(layout);
        }
        set.applyTo(layout);
    }

    /**
     * Apply full width percent value.
     *
     * @param allowAnimation if transitions are allowed.
     */
    public void applyFull(boolean allowAnimation) {
        if (currentState == Configuration.ORIENTATION_PORTRAIT) return;
        currentState = Configuration.ORIENTATION_PORTRAIT;

        ConstraintSet set = new ConstraintSet();
        set.clone(layout);
        set.constrainPercentWidth(viewId, 1);

        if (allowAnimation) {
            TransitionManager.beginDelayedTransition(layout);
        }
        set.applyTo(layout);
    }

    /**
     * Unlocks layout.
     */
    public void unlock() {
        this.locked = 0;
    }

    /**
     * Sets the layout lock state.
     *
     * @param state the state to set.
     */
    public void setLockState(int state) {
        // Any nonzero value locks. Only the two orientation constants also apply a width, and that
        // change is always animated.
        this.locked = state;

        if (state == Configuration.ORIENTATION_LANDSCAPE) {
            applyInset(true);
        } else if (state == Configuration.ORIENTATION_PORTRAIT) {
            applyFull(true);
        }
    }

}
