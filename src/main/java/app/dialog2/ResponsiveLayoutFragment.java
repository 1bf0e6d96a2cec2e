/*
 * Server-aware fragment that lets a NarrowWidthLayout helper switch its ConstraintLayout between
 * narrow and full arrangements. The helper is built in onViewCreated from the subclass's container
 * and layout resource, then fed the current configuration and multi-window state. It is fed again
 * on every configuration or multi-window change. enableCompactLayout and enableExpandedLayout set
 * the helper's forced flag and apply one arrangement directly.
 */
package app.dialog2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.menu.NarrowWidthLayout;
import app.ui.ThemedActivity;

public abstract class ResponsiveLayoutFragment extends ServerAwareFragment {

    /**
     * Null until onViewCreated, so the enable methods and the change callbacks must not run before
     * the view exists.
     */
    private NarrowWidthLayout layoutHelper;

    protected abstract ConstraintLayout getLayoutContainer();

    @LayoutRes
    protected abstract int getLayoutResId();

    public void enableCompactLayout() {
        layoutHelper.setForced(true);
        layoutHelper.applyNarrow(true);
    }

    public void enableExpandedLayout() {
        layoutHelper.setForced(false);
        layoutHelper.applyFull(true);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutHelper.onConfigurationChanged(getLifecycle(), newConfig, ((ThemedActivity) requireActivity()).isInMultiWindow());
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The multi-window flag arrives as a parameter here, while the configuration is read from
        // resources.
        layoutHelper.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), isInMultiWindowMode);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutHelper = new NarrowWidthLayout(getLayoutContainer(), getLayoutResId());
        // Starts forced when the fragment manager's back stack holds one or more entries, and
        // unforced otherwise.
        layoutHelper.setForced(requireFragmentManager().getBackStackEntryCount() > 0);

        Configuration configuration = getResources().getConfiguration();
        boolean isInMultiWindowMode = ((ThemedActivity) requireActivity()).isInMultiWindow();
        layoutHelper.onConfigurationChanged(getLifecycle(), configuration, isInMultiWindowMode);
    }
}
