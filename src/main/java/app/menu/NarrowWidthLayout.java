package app.menu;

import android.content.res.Configuration;
import android.transition.TransitionManager;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

/**
 * Sets a view to 60% of the parent width in non-portrait orientations. While forcedNarrow is true
 * the view stays at full width.
 */
public class NarrowWidthLayout extends ResponsiveLayout {

    private final ConstraintLayout layout;
    private boolean forcedNarrow = false;
    private final int viewId;

    private int currentState = Configuration.ORIENTATION_PORTRAIT;

    public NarrowWidthLayout(@NonNull ConstraintLayout layout, int viewId) {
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
        // Any non-portrait orientation narrows unless forcedNarrow is set. isDeviceTablet is not
        // consulted.
        if (newConfiguration.orientation != Configuration.ORIENTATION_PORTRAIT && !forcedNarrow) {
            applyNarrow(isResumed);
        } else {
            applyFull(isResumed);
        }
    }

    /**
     * Apply narrow width percent value.
     *
     * @param allowAnimation if transitions are allowed.
     */
    public void applyNarrow(boolean allowAnimation) {
        // A call for the state already applied returns early.
        if (currentState == Configuration.ORIENTATION_LANDSCAPE) return;
        currentState = Configuration.ORIENTATION_LANDSCAPE;
        ConstraintSet set = new ConstraintSet();
        set.clone(layout);
        // 0.6 is a fraction of the parent width.
        set.constrainPercentWidth(viewId, 0.6f);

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
     * @param forcedNarrow value.
     */
    public void setForced(boolean forcedNarrow) {
        // Takes effect on the next applyLayout call. The current width is left unchanged.
        this.forcedNarrow = forcedNarrow;
    }

}
