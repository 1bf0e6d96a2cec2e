/*
 * Binds a day title into a themed header row.
 */
package app.provisioning.ui2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemesManager;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

class RecentHeaderHolder extends RecyclerView.ViewHolder {

    private ThemedTextView titleView;


    RecentHeaderHolder(View itemView) {
        super(itemView);
        // The root of the inflated header layout must itself be a ThemedTextView, or this cast
        // throws ClassCastException.
        this.titleView = (ThemedTextView) itemView;
    }

    void bindTitle(String title) {
        titleView.setText(title);
    }

    void applyTheme() {
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        titleView.applyTextStyle(theme, theme.provisioning.getDeviceSetupScreenStyle()
                .getRecentHeaderTextStyle());
    }
}
