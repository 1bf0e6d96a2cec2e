/*
 * Shows an error screen with a tinted icon, title, message, a primary button and an optional help
 * button, forwarding taps to the hosting activity when it implements ErrorActionListener. The help
 * button is hidden when the help_enabled boolean resource is false. The primary button picks
 * between retrying and opening settings: it asks the activity for a Wi-Fi scanner and checks the
 * scanner's permissions. An activity that is not an ErrorActionListener gets no callback from
 * either button.
 */
package provisioning;

import cc.zenbefen.widget.ThemeUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.dialog2.ThemedFragment;
import res.BoolRes;
import app.provisioning2.LayoutIds;
import app.provisioning2.ViewIds;
import app.wifi.scan.WifiScanner;
import app.wifi.scan.WifiScannerFactory;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

public class ErrorFragment
        extends ThemedFragment {

    private ImageView iconView;
    private ThemedTextView titleView;
    private ThemedTextView messageView;
    private ThemedTextView helpButton;

    public ErrorFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(LayoutIds.fragment_error, container, false);

        titleView = fragmentView.findViewById(ViewIds.title);
        messageView = fragmentView.findViewById(ViewIds.message);

        iconView = fragmentView.findViewById(ViewIds.icon);

        helpButton = fragmentView.findViewById(ViewIds.help);
        helpButton.setOnClickListener(clickListener);

        View actionButton = fragmentView.findViewById(ViewIds.primary_button);
        actionButton.setOnClickListener(clickListener);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A GONE help button is also passed over by the visibility check in applyExtraTheme.
        if (!getResources().getBoolean(BoolRes.help_enabled)) {
            helpButton.setVisibility(View.GONE);
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == helpButton) {
                if (getActivity() instanceof ErrorActionListener) {
                    ((ErrorActionListener) getActivity()).onHelp();
                }
            } else {
                FragmentActivity activity = getActivity();
                // An activity that is not a scanner provider, a null scanner or one without
                // permissions leads to onOpenSettings; only a scanner holding its permissions
                // leads to onRetry.
                if (activity instanceof WifiScannerFactory.ScannerProvider) {
                    WifiScanner scanner = ((WifiScannerFactory.ScannerProvider) activity).createScanner();
                    if (scanner == null || !scanner.hasPermissions()) {
                        if (activity instanceof ErrorActionListener) {
                            ((ErrorActionListener) activity).onOpenSettings();
                        }
                    } else {
                        if (activity instanceof ErrorActionListener) {
                            ((ErrorActionListener) activity).onRetry();
                        }
                    }
                } else {
                    if (activity instanceof ErrorActionListener) {
                        ((ErrorActionListener) activity).onOpenSettings();
                    }
                }
            }
        }
    };

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyExtraTheme(View fragmentView, final AppTheme appTheme) {
        super.applyExtraTheme(fragmentView, appTheme);

        ProvisioningStyle style = appTheme.provisioning;

        // The error color string from the provisioning style is parsed by the theme and tints the
        // icon.
        iconView.setColorFilter(appTheme.parseColor(style.getErrorColor()));

        ThemeUtils.applyTextStyle(titleView, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemeUtils.applyTextStyle(messageView, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
        // The help text style applies only while the button is visible, so a hidden help button
        // keeps its layout styling.
        if (helpButton.getVisibility() == View.VISIBLE) {
            ThemeUtils.applyTextStyle(helpButton, appTheme, appTheme.getTextStyle(style.getHelpButtonTextStyle()));
        }
    }
}
