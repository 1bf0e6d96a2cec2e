/*
 * Base for provisioning screens: it takes its screen style from the theme's provisioning style and
 * ignores changes in online state.
 */
package app.provisioning4;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;

import app.dialog2.ServerAwareFragment;

class ProvisioningBaseFragment extends ServerAwareFragment {

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.provisioning;
    }

    @Override
    public void onOnlineChanged(boolean connected) {
    }
}
