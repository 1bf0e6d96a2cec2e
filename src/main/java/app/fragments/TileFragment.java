/*
 * Shows a tile's dashboard of active widgets and switches it between an inset and a full-width
 * layout. onCreateView inflates the binding and hands its progress, error and widget views to the
 * DeviceDashboardFragment base. It also builds a PercentWidthLayout whose two callbacks forward to
 * the active-widgets view. That layout object is fed the current configuration and multi-window
 * state after the view is created, on each configuration change and on each multi-window mode
 * change. Because it is created in onCreateView, those callbacks rely on the view having been
 * created first.
 */
package app.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dashboard.DeviceDashboardFragment;
import app.menu.PercentWidthLayout;
import app.ui.ThemedActivity;
import app.ui.binding2.ActiveWidgetsBinding;

public class TileFragment extends DeviceDashboardFragment {

    private ActiveWidgetsBinding binding;
    private PercentWidthLayout adaptiveLayout;

    /**
     * Only "tile_id" is stored, unlike the detail fragment, which also stores a multi-window flag.
     */
    public static TileFragment newInstance(int tileId) {
        Bundle args = new Bundle(1);
        args.putInt("tile_id", tileId);
        TileFragment fragment = new TileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The multi-window state is read from the host, which is cast to ThemedActivity.
        adaptiveLayout.onConfigurationChanged(getLifecycle(), newConfig, ((ThemedActivity) requireActivity()).isInMultiWindow());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ActiveWidgetsBinding.inflate(inflater, container, false);
        setProgressView(binding.progressBar);
        setErrorView(binding.text);
        setDashboardLayout(binding.activeWidgets);

        // PercentWidthLayout decides when to call applyInset or applyFull; these overrides only
        // pass the animate flag on to the active-widgets view.
        adaptiveLayout = new PercentWidthLayout(binding.getRoot(), binding.activeWidgets.getId()) {
            @Override
            public void applyInset(boolean animate) {
                binding.activeWidgets.setInset(animate);
            }

            @Override
            public void applyFull(boolean animate) {
                binding.activeWidgets.setFull(animate);
            }
        };
        return binding.getRoot();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The callback gives only the new mode, so the configuration is read from the current
        // resources.
        adaptiveLayout.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), isInMultiWindowMode);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Configuration config = this.getResources().getConfiguration();
        boolean isMultiWindow = ((ThemedActivity) requireActivity()).isInMultiWindow();
        // Applies the layout once for the starting configuration, because the change callbacks
        // fire only on later changes.
        adaptiveLayout.onConfigurationChanged(getLifecycle(), config, isMultiWindow);
    }
}
