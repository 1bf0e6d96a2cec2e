/*
 * Swaps a ConstraintLayout between two constraint sets read from layout resources, chosen by
 * orientation and tablet checks when ResponsiveLayout forwards a configuration change.
 * currentState records the set last applied, so repeated calls are skipped. Each switch passes the
 * fresh set through configureSet before applying it, optionally inside a delayed transition so the
 * change animates.
 */
package app.menu;

import android.content.res.Configuration;
import android.transition.TransitionManager;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.util.DimenUtils;

public class ConstraintSetSwitcher extends ResponsiveLayout {

    private final ConstraintLayout layout;

    private final int defaultSetId;
    private final int alternateSetId;
    /**
     * Begins as portrait, so applyDefault does nothing until applyAlternate has run once.
     */
    private int currentState = Configuration.ORIENTATION_PORTRAIT;

    public ConstraintSetSwitcher(@NonNull ConstraintLayout layout, int defaultSetId, int alternateSetId) {
        this.layout = layout;
        this.alternateSetId = alternateSetId;
        this.defaultSetId = defaultSetId;
    }

    /**
     * Applies necessary constraint set for the current configuration.
     *
     * @param newConfiguration the layouts new configuration.
     * @param isDeviceTablet true if the device is considered tablet.
     * @param isResumed true if state is RESUMED.
     */
    @Override
    protected void applyLayout(
            @NonNull Configuration newConfiguration, boolean isDeviceTablet, boolean isResumed) {
        // The alternate set is used only in landscape; on a tablet it also needs
        // DimenUtils.isTablet to hold for the new configuration.
        if (isDeviceTablet) {
            if (newConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                applyDefault(isResumed);
            } else {
                if (DimenUtils.isTablet(newConfiguration)) {
                    applyAlternate(isResumed);
                } else {
                    applyDefault(isResumed);
                }
            }
        } else {
            if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                applyAlternate(isResumed);
            } else {
                applyDefault(isResumed);
            }
        }
    }

    /**
     * Apply alternate constraint set.
     *
     * @param allowAnimation if transitions are allowed.
     */
    public void applyAlternate(boolean allowAnimation) {
        if (currentState == Configuration.ORIENTATION_LANDSCAPE) return;
        currentState = Configuration.ORIENTATION_LANDSCAPE;

        ConstraintSet set = new ConstraintSet();
        // Reads constraints from the layout resource with this id, not from the layout's current
        // state.
        set.clone(layout.getContext(), alternateSetId);
        configureSet(set, currentState);

        // Must start before applyTo so the transition captures the old bounds and animates to the
        // new ones; applyLayout passes isResumed here.
        if (allowAnimation) TransitionManager.beginDelayedTransition(layout);
        set.applyTo(layout);
    }

    /**
     * Apply default constraint set.
     *
     * @param allowAnimation if transitions are allowed.
     */
    public void applyDefault(boolean allowAnimation) {
        if (currentState == Configuration.ORIENTATION_PORTRAIT) return;
        currentState = Configuration.ORIENTATION_PORTRAIT;

        ConstraintSet set = new ConstraintSet();
        set.clone(layout.getContext(), defaultSetId);
        configureSet(set, currentState);

        if (allowAnimation) TransitionManager.beginDelayedTransition(layout);
        set.applyTo(layout);
    }

    /**
     * Hook for subclasses to change the cloned set before it is applied; state is the orientation
     * constant just recorded. Does nothing by default.
     */
    protected void configureSet(@NonNull ConstraintSet set, int state) {}

}
