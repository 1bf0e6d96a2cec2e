package app.menu;

import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;

import app.util.DimenUtils;

/**
 * Sets equal left and right padding in wide layouts and restores the original padding otherwise.
 */
public class PaddingAdjuster extends ResponsiveLayout {

    private int currentState = Configuration.ORIENTATION_PORTRAIT;

    private final View view;
    private final int leftPadding;
    private final int rightPadding;

    public PaddingAdjuster(@NonNull View view) {
        this.view = view;

        // Captured at construction. restorePadding overwrites any horizontal padding set later
        // elsewhere.
        this.leftPadding = view.getPaddingLeft();
        this.rightPadding = view.getPaddingRight();
    }

    /**
     * Applies necessary padding for the current configuration.
     *
     * @param newConfiguration the layouts new configuration.
     * @param isDeviceTablet true if the device is considered tablet.
     * @param isResumed true if state is RESUMED.
     */
    @Override
    protected void applyLayout(
            @NonNull Configuration newConfiguration, boolean isDeviceTablet, boolean isResumed) {
        if (isDeviceTablet) {
            if (newConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                restorePadding(isResumed);
            } else {
                if (DimenUtils.isTablet(newConfiguration)) {
                    applyInsetPadding(isResumed);
                } else {
                    restorePadding(isResumed);
                }
            }
        } else {
            if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                applyInsetPadding(isResumed);
            } else {
                restorePadding(isResumed);
            }
        }
    }

    /**
     * Apply inset padding.
     *
     * @param allowAnimation if transitions are allowed.
     */
    public void applyInsetPadding(boolean allowAnimation) {
        // A call for the state already applied returns early.
        if (currentState == Configuration.ORIENTATION_LANDSCAPE) return;
        currentState = Configuration.ORIENTATION_LANDSCAPE;

        float fullWidth = view.getResources().getDisplayMetrics().widthPixels;

        // Based on display width, not view width. A 1000 px display with an inset ratio of 0.2
        // gives 1000 * 0.2 / 2 = 100 px per side.
        int padding = (int)(fullWidth * DimenUtils.getInsetRatio(this.view.getContext())) / 2;
        // Top and bottom padding keep their current values.
        this.view.setPadding(padding, this.view.getPaddingTop(), padding, this.view.getPaddingBottom());
    }

    /**
     * Restore previous padding.
     *
     * @param allowAnimation if transitions are allowed.
     */
    public void restorePadding(boolean allowAnimation) {
        if (currentState == Configuration.ORIENTATION_PORTRAIT) return;
        currentState = Configuration.ORIENTATION_PORTRAIT;

        this.view.setPadding(this.leftPadding, this.view.getPaddingTop(), this.rightPadding, this.view.getPaddingBottom());
    }

}
