/*
 * Base fragment that paints its view with the given theme's active background colour and ignores
 * online-status changes.
 */
package app.dashboard2;

import android.view.View;

import cc.zenbefen.themes.AppTheme;

import app.dialog2.ServerAwareFragment;

public class ThemedBackgroundFragment extends ServerAwareFragment {

    @Override
    protected void applyBackground(View view, AppTheme theme) {
        view.setBackgroundColor(theme.parseColor(theme.projectStyle.getActiveBackgroundColor()));
    }

    @Override
    public void onOnlineChanged(boolean online) {

    }
}
