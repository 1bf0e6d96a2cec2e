package app.menu;

import android.content.res.Configuration;
import android.transition.TransitionManager;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.util.DimenUtils;

/**
 * Insets a view's width in landscape on screens that are not large. Portrait orientation and large
 * screens get full width.
 */
public class TabletWidthLayout extends ResponsiveLayout {

    private final ConstraintLayout layout;
    private final int viewId;

    public TabletWidthLayout(@NonNull ConstraintLayout layout, int viewId) {
        this.layout = layout;
        this.viewId = viewId;
    }

    /**
     * Applies necessary width percent for the current configuration.
     *
     * @param newConfiguration the layouts new configuration.
     * @param isDeviceTablet true if the device is considered tablet.
     * @param isResumed true if state is RESUMED.
     */
    @Override
    protected void applyLayout(
            @NonNull Configuration newConfiguration, boolean isDeviceTablet, boolean isResumed) {
        if (newConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyFullWidth(isResumed);
        } else {
            // isDeviceTablet is ignored. Only orientation and DimenUtils.isLargeScreen decide.
            if (DimenUtils.isLargeScreen(newConfiguration)) {
                applyFullWidth(isResumed);
            } else {
                applyInsetWidth(isResumed);
            }
        }
    }

    /**
     * Apply width with inset.
     *
     * @param allowAnimation if transitions are allowed.
     */
    public void applyInsetWidth(boolean allowAnimation) {
        // No state is stored, so every configuration change rebuilds and reapplies the set,
        // animating when resumed.
        ConstraintSet set = new ConstraintSet();

        set.clone(layout);
        // For example, an inset ratio of 0.25 leaves 0.75 of the parent width.
        set.constrainPercentWidth(viewId, 1 - DimenUtils.getInsetRatio(layout.getContext()));

        if (allowAnimation) {
            TransitionManager.beginDelayedTransition(layout);
        }
        set.applyTo(layout);
    }

    /**
     * Apply width that occupies entire space.
     *
     * @param allowAnimation if transitions are allowed.
     */
    public void applyFullWidth(boolean allowAnimation) {
        ConstraintSet set = new ConstraintSet();

        set.clone(layout);
        set.constrainPercentWidth(viewId, 1);

        if (allowAnimation) {
            TransitionManager.beginDelayedTransition(layout);
        }
        set.applyTo(layout);
    }

}
