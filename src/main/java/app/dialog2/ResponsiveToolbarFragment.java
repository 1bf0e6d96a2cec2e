/*
 * Server-aware fragment that keeps a TabletWidthLayout helper and a themed toolbar in step with
 * the screen configuration. onViewCreated builds the helper from the subclass's container and
 * layout resource. updateLayout then runs on view creation, on configuration changes and on
 * multi-window changes. It hands the configuration to the helper and switches the toolbar between
 * its large-landscape and default modes.
 */
package app.dialog2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.widget.themed.ThemedToolbar;

import app.menu.TabletWidthLayout;
import app.ui.ThemedActivity;
import app.util.DimenUtils;

public abstract class ResponsiveToolbarFragment extends ServerAwareFragment {

    /**
     * Created in onViewCreated; updateLayout dereferences it, so both change callbacks require the
     * view to exist.
     */
    private TabletWidthLayout layoutHelper;

    protected abstract ConstraintLayout getLayoutContainer();

    protected abstract ThemedToolbar getToolbar();

    @LayoutRes
    protected abstract int getLayoutResId();

    private void updateLayout(Configuration configuration, boolean isInMultiWindowMode) {
        layoutHelper.onConfigurationChanged(getLifecycle(), configuration, isInMultiWindowMode);

        // True only in landscape on a tablet or a large screen; for example a landscape phone gets
        // default mode, a landscape tablet gets large-landscape mode, and a portrait tablet gets
        // default mode.
        boolean landscapeTablet = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                (DimenUtils.isTablet(requireContext()) || DimenUtils.isLargeScreen(configuration));

        if (landscapeTablet) {
            getToolbar().setLargeLandscapeMode();
        } else {
            getToolbar().setDefaultMode();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout(newConfig, ((ThemedActivity) requireActivity()).isInMultiWindow());
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        updateLayout(getResources().getConfiguration(), isInMultiWindowMode);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutHelper = new TabletWidthLayout(getLayoutContainer(), getLayoutResId());
        updateLayout(getResources().getConfiguration(), ((ThemedActivity) requireActivity()).isInMultiWindow());
    }
}
