/*
 * Shared base for the login screens: it takes the login screen style from the theme, ignores
 * online changes, and pads the view marked as the inset container by the bottom system window
 * inset, so that content sits above whatever covers the bottom of the window.
 */
package app.login;

import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.ViewCompat;

import app.dialog2.ServerAwareFragment;
import app.launcher.ViewIds;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;

class LoginBaseFragment extends ServerAwareFragment {

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.login;
    }

    @Override
    public void onOnlineChanged(boolean online) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // This lookup runs on each insets pass. Layouts without this id get no padding,
                // and the insets are passed on untouched.
                final View content = v.findViewById(ViewIds.insetContainer);
                if (content != null) {
                    content.setPaddingRelative(
                            0,
                            0,
                            0,
                            insets.getSystemWindowInsetBottom()
                    );
                }
                // Return the inset value back to the system
                return insets;
            }
        });

        // Asks for a fresh insets dispatch so the listener runs for the newly created view, not
        // only on the next system change.
        ViewCompat.requestApplyInsets(view);
    }
}
