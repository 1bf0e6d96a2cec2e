/*
 * Base for account screens built on ServerAwareFragment. onViewCreated installs a window-insets
 * listener, requests insets, then builds a ResponsiveLayout controller and feeds it the current
 * configuration and multi-window state. Later configuration and multi-window changes are forwarded
 * to that same controller. Subclasses provide a root ConstraintLayout and view id for the default
 * PercentWidthLayout, or override createLayoutController and createInsetsListener. The host must
 * be a ThemedActivity, since onViewCreated and onConfigurationChanged cast to it.
 */
package app.account;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import app.dialog2.ServerAwareFragment;
import app.launcher.ViewIds;
import app.menu.PercentWidthLayout;
import app.menu.ResponsiveLayout;
import app.ui.ThemedActivity;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;

abstract class ThemedScreenFragment extends ServerAwareFragment {

    /**
     * Null until onViewCreated; the configuration callbacks below dereference it, so they rely on
     * the view having been created.
     */
    ResponsiveLayout layoutController;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Layout
    ///////////////////////////////////////////////////////////////////////////////////////////////

    protected ResponsiveLayout createLayoutController() {
        // Built from the subclass's root layout and id during onViewCreated, so both must be
        // available by then.
        return new PercentWidthLayout(getRootLayout(), getRootId());
    }

    protected View.OnApplyWindowInsetsListener createInsetsListener() {
        return new View.OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsets onApplyWindowInsets(@NonNull View v, @NonNull WindowInsets insets) {
                // Pads only a view with the bottomContainer id, giving it the bottom system inset
                // and zero on the other sides; screens without one are left unchanged.
                View layout = v.findViewById(ViewIds.bottomContainer);
                if (layout != null) {
                    layout.setPaddingRelative(0, 0, 0, insets.getSystemWindowInsetBottom());
                }
                return insets;
            }
        };
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Activity activity = requireActivity();
        layoutController.onConfigurationChanged(getLifecycle(), newConfig, ((ThemedActivity) activity).isInMultiWindow());
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Takes the current resources configuration, because only the multi-window flag changed.
        layoutController.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), isInMultiWindowMode);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setOnApplyWindowInsetsListener(createInsetsListener());
        // Requested after the listener is set, so it receives the current insets instead of
        // waiting for the next change.
        ViewCompat.requestApplyInsets(view);

        // Created after super.onViewCreated, so subclass overrides can already read their
        // bindings.
        layoutController = createLayoutController();
        layoutController.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(),
                ((ThemedActivity) requireActivity()).isInMultiWindow());
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Theme
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        // Every screen derived from this class uses the login screen style unless it overrides
        // this.
        return appTheme.login;
    }

    protected abstract int getRootId();

    protected abstract ConstraintLayout getRootLayout();

    @Override
    public void onOnlineChanged(boolean online) {
    }

}
