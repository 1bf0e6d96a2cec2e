/*
 * Shows an error screen with a tinted icon, a title, a message, an action button and a help text,
 * and passes taps to the parent fragment through PermissionListener. A tap on the help text calls
 * the parent's onCancel. A tap on the action button either asks the parent to request scan
 * permissions or calls its onPermissionDenied, depending on the checks in the click listener. The
 * help text is hidden as soon as the view exists, so its click path and its styling only take
 * effect if something makes it visible again. Theming takes the icon colour and the text styles
 * from the provisioning style.
 */
package provisioning2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.dialog2.ThemedFragment;
import app.provisioning2.LayoutIds;
import app.provisioning2.ViewIds;
import app.wifi.scan.WifiScanner;
import app.wifi.scan.WifiScannerFactory;

public class ErrorFragment extends ThemedFragment {

    /**
     * These views are bound in onCreateView and used by the click listener and applyExtraTheme, so
     * both need the view to exist first.
     */
    private ImageView icon;
    private ThemedTextView titleView;
    private ThemedTextView messageView;
    private ThemedTextView helpButton;

    /**
     * The help text and the action button share this listener, which tells them apart by identity
     * with helpButton, so any other view registered here counts as the action button.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == helpButton) {
                if (getParentFragment() instanceof PermissionListener) {
                    ((PermissionListener) getParentFragment()).onCancel();
                }
            } else {
                Fragment parentFragment = getParentFragment();
                // The parent is checked as ScannerProvider here, while the hosts check their
                // activity. The shown hosts do not implement ScannerProvider, so under them the
                // action button always calls requestScanPermissions.
                if (parentFragment instanceof WifiScannerFactory.ScannerProvider) {
                    WifiScannerFactory.ScannerProvider provider = (WifiScannerFactory.ScannerProvider) parentFragment;
                    WifiScanner scanner = provider.createScanner();
                    // A null scanner is handled like missing permissions, so the parent is asked
                    // to request them.
                    if (scanner == null || !scanner.hasPermissions()) {
                        if (parentFragment instanceof PermissionListener) {
                            ((PermissionListener) parentFragment).requestScanPermissions();
                        }
                    } else {
                        // The scanner already holds its permissions, so onPermissionDenied lets
                        // the parent move on without asking again; both hosts then go on through
                        // onNetworksRequested or showNetworks.
                        if (parentFragment instanceof PermissionListener) {
                            ((PermissionListener) parentFragment).onPermissionDenied();
                        }
                    }
                } else {
                    if (parentFragment instanceof PermissionListener) {
                        ((PermissionListener) parentFragment).requestScanPermissions();
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.fragment_provisioning_error, parent, false);
        titleView = view.findViewById(ViewIds.title);
        messageView = view.findViewById(ViewIds.message);
        icon = view.findViewById(ViewIds.icon);

        helpButton = view.findViewById(ViewIds.text_help);
        helpButton.setOnClickListener(clickListener);

        view.findViewById(ViewIds.button_action).setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // It is hidden here, after onCreateView has wired its listener, so the screen shows only
        // the action button.
        helpButton.setVisibility(View.GONE);
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.provisioning;
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme theme) {
        super.applyExtraTheme(view, theme);

        ProvisioningStyle style = theme.provisioning;
        // The icon is tinted with the style's error colour as parsed by the theme.
        icon.setColorFilter(theme.parseColor(style.getErrorColor()));

        ThemeUtils.applyTextStyle(titleView,
                theme, theme.getTextStyle(style.getTitleTextStyle()));

        ThemeUtils.applyTextStyle(messageView,
                theme, theme.getTextStyle(style.getMessageTextStyle()));

        // Styling is skipped while the help text is hidden, which is the state onViewCreated
        // leaves it in.
        if (helpButton.getVisibility() == View.VISIBLE) {
            ThemeUtils.applyTextStyle(helpButton,
                    theme, theme.getTextStyle(style.getHelpButtonTextStyle()));
        }
    }
}
