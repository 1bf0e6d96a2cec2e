/*
 * Shows a full-width bottom-sheet dialog that either opens the system Wi-Fi settings or cancels
 * through the hosting activity. onCreate sets a no-title style. onCreateView inflates the layout,
 * wires one shared click listener to the toolbar, its navigation icon and the settings button, and
 * keeps the title and message views. onViewCreated switches the message text when the Wi-Fi access
 * point is enabled. The applyBackground and applyExtraTheme overrides style the rounded background
 * and the two text views from the theme's provisioning style, and the text styling uses the views
 * stored in onCreateView.
 */
package app.provisioning.ui3;

import android.content.Intent;
import ipconfig.ui.WifiDialogListener;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.dialog2.ThemedDialogFragment;
import app.provisioning2.LayoutIds;
import app.provisioning2.StringIds;
import app.provisioning2.ViewIds;
import app.util.DimenUtils;

import cc.zenbefen.provisioning.utils.WifiApStateHelper;
import cc.zenbefen.provisioning.utils.WifiManagerProvider;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;

public class ProvisioningFragment extends ThemedDialogFragment {

    /**
     * Both views are set in onCreateView and later styled in applyExtraTheme. messageView also
     * gets its text from onViewCreated.
     */
    private ThemedTextView titleView;
    private ThemedTextView messageView;

    /**
     * One listener serves every clickable view here. The settings button id opens the system Wi-Fi
     * settings, and any other id leads to onCancel on the activity.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ViewIds.wifiSettingsButton) {
                view.getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            } else {
                // Nothing happens when the host activity does not implement WifiDialogListener. It
                // also does nothing when getActivity returns null, since instanceof is false for
                // null.
                if (getActivity() instanceof WifiDialogListener) {
                    ((WifiDialogListener) getActivity()).onCancel();
                }
            }
        }
    };

    @Override
    protected void applyBackground(View contentView, AppTheme appTheme) {
        ProvisioningStyle style = appTheme.provisioning;
        // The background is a rounded drawable in the color that the provisioning style resolves
        // against the current theme.
        contentView.setBackground(
                ThemeUtils.createRoundedDrawable(requireContext(), style.getBackgroundColor(appTheme))
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title and applies the dialog theme returned by DimenUtils.
        setStyle(STYLE_NO_TITLE, DimenUtils.getDialogTheme());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(LayoutIds.provisioningDialog, container, false);

        ThemedToolbar toolbar = contentView.findViewById(ViewIds.toolbar);
        // Clicks on the toolbar and on its navigation icon both go through clickListener. There,
        // any id other than the settings button's reaches the cancel branch.
        toolbar.setOnClickListener(clickListener);
        toolbar.setNavigationOnClickListener(clickListener);
        toolbar.setIconFontNavigationIcon();

        contentView.findViewById(ViewIds.wifiSettingsButton).setOnClickListener(clickListener);

        titleView = contentView.findViewById(ViewIds.title);
        messageView = contentView.findViewById(ViewIds.message);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WifiApStateHelper wifiApStateHelper = new WifiApStateHelper(WifiManagerProvider.getWifiManager(this));
        // The message text from the layout stays in place unless the access point is reported as
        // enabled.
        if (wifiApStateHelper.isWifiApEnabled()) {
            messageView.setText(StringIds.wifiApEnabled);
        }
        // reset runs whether or not the message was changed.
        wifiApStateHelper.reset();
    }

    @Override
    protected void applyExtraTheme(View contentView, AppTheme appTheme) {
        // Base theming runs first, and the title and message text styles are then applied on top
        // of it.
        super.applyExtraTheme(contentView, appTheme);

        ProvisioningStyle style = appTheme.provisioning;
        ThemeUtils.applyTextStyle(
                titleView, appTheme,
                appTheme.getTextStyle(style.getTitleTextStyle())
        );

        ThemeUtils.applyTextStyle(
                messageView, appTheme,
                appTheme.getTextStyle(style.getMessageTextStyle())
        );
    }

    @Override
    protected boolean isBottomSheet() {
        return true;
    }

    @Override
    protected boolean usesFullWidth() {
        return true;
    }
}
