/*
 * Shows a section header row of the Wi-Fi scan list, made of a separator view and a title text.
 * The constructor looks up both child views and styles them from the current theme, so a header is
 * themed before any text is set. After that the adapter only calls setHeaderText, passing either
 * the header or the footer title.
 */
package app.wifiscan;

import cc.zenbefen.widget.ThemeUtils;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemesManager;
import app.provisioning2.ViewIds;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

class HeaderViewHolder extends RecyclerView.ViewHolder {

    private final View separator;
    private final TextView headerText;

    HeaderViewHolder(View itemView) {
        super(itemView);

        this.separator = itemView.findViewById(ViewIds.separator);
        this.headerText = itemView.findViewById(ViewIds.headerText);

        ThemesManager themesManager = ThemesManager.getInstance();
        AppTheme appTheme = themesManager.findCurrentTheme();
        applyTheme(appTheme);
    }

    void applyTheme(AppTheme appTheme) {
        ProvisioningStyle.WiFiScanScreenStyle style = appTheme.provisioning.getWifiScanScreenStyle();
        // Combines the style's separator color and separator alpha into one ARGB int before it is
        // applied as the background.
        int separatorColor = appTheme.parseColor(style.getSeparatorColor(), style.getSeparatorAlpha());
        this.separator.setBackgroundColor(separatorColor);

        TextStyle titleStyle = appTheme.getTextStyle(style.getHeaderTextStyle());
        ThemeUtils.applyTextStyle(headerText, appTheme, titleStyle);
    }

    void setHeaderText(String title) {
        headerText.setText(title);
    }
}
