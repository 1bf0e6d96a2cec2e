package app.menu;

import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

/**
 * Base for views that rearrange themselves on configuration change. Subclasses pick the layout
 * from orientation, the tablet flag and whether the owner is resumed.
 */
public abstract class ResponsiveLayout {

    /**
     * Handles configuration changed for the layout.
     *
     * @param lifecycle lifecycle of the layout's owner.
     * @param newConfiguration the layouts new configuration.
     * @param isDeviceTablet true if the device is considered tablet.
     */
    public void onConfigurationChanged(
            @NonNull Lifecycle lifecycle,
            @NonNull Configuration newConfiguration,
            boolean isDeviceTablet) {
        // Resumed means the owner is visible. Subclasses receive this flag as allowAnimation.
        boolean isResumed = lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        applyLayout(newConfiguration, isDeviceTablet, isResumed);
    }

    /**
     * Applies necessary constraints for the current configuration.
     *
     * @param newConfiguration the layouts new configuration.
     * @param isDeviceTablet true if the device is considered tablet.
     * @param isResumed true if state is RESUMED.
     */
    protected abstract void applyLayout(
            @NonNull Configuration newConfiguration, boolean isDeviceTablet, boolean isResumed);

}
