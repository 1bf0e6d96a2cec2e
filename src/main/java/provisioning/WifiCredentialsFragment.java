/*
 * Collects the SSID, password, remember choice and optional IP configuration for one Wi-Fi network
 * and hands them to the hosting activity through ProvisioningListener.connectNetwork. State comes
 * from saved instance state or, on first creation, the arguments. refreshState then checks the
 * latest scan results to decide whether the network is secured and passes that to setNetwork,
 * which configures the password field and fills in any saved password. The password watcher shows
 * the remember box only while a password is entered; the SSID watcher copies edits into ssid and
 * enables connect when non-empty. The IP button opens an IpConfigDialog child fragment, which
 * reports back through onIpConfigApplied.
 */
package provisioning;

import cc.zenbefen.widget.ThemeUtils;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.base.BaseApplication;
import app.dialog2.MessageDialogFragment;
import app.dialog2.ThemedFragment;
import res.BoolRes;
import app.provisioning2.LayoutIds;
import app.provisioning2.StringIds;
import app.provisioning2.ViewIds;
import app.util.DimenUtils;
import app.wifi.scan.WifiScanner;
import app.wifi.scan.WifiScannerFactory;
import cc.zenbefen.provisioning.utils.WifiManagerProvider;
import cc.zenbefen.provisioning.utils.WifiUtils;
import cc.zenbefen.provisioning.utils.model.IPConfig;
import cc.zenbefen.provisioning.widget.SsidEditText;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import ipconfig.ui.IpConfigDialog;
import ipconfig.ui.IpConfigListener;

import java.util.List;

public class WifiCredentialsFragment
        extends ThemedFragment
        implements IpConfigListener {

    private ImageView iconView;
    private ThemedTextView titleView;
    private SsidEditText ssidEdit;
    private ThemedTextView errorView;
    private ThemedEditText passwordEdit;
    private CheckBox rememberBox;
    private ThemedButton connectButton;
    private ThemedTextButton ipButton;

    /**
     * Shown and edited only when ip_config_enabled is set and a config was supplied; travels under
     * the image key in the arguments and saved state.
     */
    private IPConfig ipConfig;
    /**
     * Obtained in onViewCreated and cleared in onDestroyView, so it is only set while the view
     * exists.
     */
    private WifiManager wifiManager;

    /**
     * Current network name, changed by setNetwork, by the SSID watcher on every edit, and by
     * restoring state; ssidBase is only restored and saved.
     */
    private String ssid;
    private String ssidBase;

    public WifiCredentialsFragment() {
    }

    /**
     * The IPConfig is stored under the key image, the same key onViewCreated reads and
     * onSaveInstanceState writes.
     */
    public static WifiCredentialsFragment newInstance(String ssid, String ssidBase, IPConfig ipConfig) {
        WifiCredentialsFragment fragment = new WifiCredentialsFragment();
        Bundle args = new Bundle(2);
        args.putString("ssid", ssid);
        args.putString("ssidBase", ssidBase);
        args.putParcelable("image", ipConfig);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(LayoutIds.fragment_wifi_credentials, container, false);

        iconView = fragmentView.findViewById(ViewIds.icon);
        titleView = fragmentView.findViewById(ViewIds.title);

        ssidEdit = fragmentView.findViewById(ViewIds.ssid);
        ssidEdit.setSsidOnClickListener(clickListener);
        errorView = fragmentView.findViewById(ViewIds.error);

        passwordEdit = fragmentView.findViewById(ViewIds.password);
        passwordEdit.addTextChangedListener(passwordWatcher);

        rememberBox = fragmentView.findViewById(ViewIds.remember);

        connectButton = fragmentView.findViewById(ViewIds.primary_button);
        connectButton.setOnClickListener(clickListener);

        ipButton = fragmentView.findViewById(ViewIds.ip_config_button);
        ipButton.setOnClickListener(clickListener);

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the watcher added in onViewCreated so edits on the destroyed view stop writing
        // into ssid.
        ssidEdit.removeTextChangedListener(ssidWatcher);
        wifiManager = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ssid", ssid);
        outState.putString("ssidBase", ssidBase);
        // The typed password is saved for recreation; the arguments never carry one.
        outState.putString("password", passwordEdit.getText().toString());
        outState.putParcelable("image", ipConfig);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state wins over the arguments; on first creation there is no password key, so the
        // field starts empty.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            ssid = WifiUtils.stripQuotes(savedInstanceState.getString("ssid"));
            ssidBase = WifiUtils.stripQuotes(savedInstanceState.getString("ssidBase"));
            passwordEdit.setText(savedInstanceState.getString("password"));
            ipConfig = savedInstanceState.getParcelable("image");
        }

        wifiManager = WifiManagerProvider.getWifiManager(this);

        ssidEdit.addTextChangedListener(ssidWatcher);

        // setNetwork clears the password field, so a restored password is written again
        // afterwards. Example: after rotation with a typed password, setNetwork empties the field,
        // then the next step puts the typed text back, even over a saved password it filled in.
        refreshState();
        if (savedInstanceState != null && savedInstanceState.getString("password") != null) {
            passwordEdit.setText(savedInstanceState.getString("password"));
        }
    }

    private void refreshState() {
        ssidEdit.setSsid(ssid);

        // Without the flag or a config the button is GONE, so it cannot be tapped to reach the
        // click branch that writes into ipConfig.
        if (getResources().getBoolean(BoolRes.ip_config_enabled) && ipConfig != null) {
            ipButton.setText(ipConfig.dhcp ? StringIds.ip_config_dhcp : StringIds.ip_config_static);
        } else {
            ipButton.setVisibility(View.GONE);
        }

        if (ssid != null) {
            // Defaults to open: without a scanner provider, a scanner with permissions, or a
            // matching scan result, setNetwork disables the password field. Otherwise the first
            // scan result whose SSID equals ssid decides, via DimenUtils.isSecure on its
            // capabilities.
            boolean secured = false;
            FragmentActivity activity = getActivity();
            if (activity instanceof WifiScannerFactory.ScannerProvider) {
                WifiScanner scanner = ((WifiScannerFactory.ScannerProvider) activity).createScanner();
                if (scanner != null && scanner.hasPermissions()) {
                    List<ScanResult> networks = wifiManager.getScanResults();
                    for (ScanResult network : networks) {
                        if (TextUtils.equals(network.SSID, ssid)) {
                            secured = DimenUtils.isSecure(network.capabilities);
                            break;
                        }
                    }
                }
            }
            setNetwork(ssid, secured);
        } else {
            // With no network chosen, remember is hidden and connect stays disabled until the SSID
            // watcher sees text.
            rememberBox.setVisibility(View.GONE);
            connectButton.setEnabled(false);
        }
    }

    private void showMessage(String message) {
        MessageDialogFragment.newInstance(message)
                .show(getChildFragmentManager(), "message_dialog");
    }

    private boolean secured = false;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == ssidEdit) {
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).selectNetwork(ssid);
                }
            } else if (view == ipButton) {
                FragmentManager fragmentManager = getChildFragmentManager();
                // The dialog receives the config with the current SSID written into it.
                ipConfig.ssid = ssid;
                fragmentManager.beginTransaction()
                        .add(IpConfigDialog.newInstance(ipConfig), "static_ip")
                        .commit();
            } else if (view == connectButton) {
                // setNetwork enables the button even for an empty name, so emptiness is checked
                // again here and reported in a message dialog.
                if (TextUtils.isEmpty(ssid)) {
                    showMessage(getString(StringIds.error_empty_ssid));
                } else {
                    // From here on the remember box no longer follows the password text for the
                    // rest of this view's life.
                    passwordEdit.removeTextChangedListener(passwordWatcher);
                    String password = passwordEdit.getText().toString();
                    if (getActivity() instanceof ProvisioningListener) {
                        ((ProvisioningListener) getActivity()).connectNetwork(ssid,
                                password,
                                rememberBox.isChecked());
                    }
                }
            }
        }
    };

    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Remember is offered only for a non-empty password; the visibility checks skip
            // redundant changes. Example: setNetwork clearing the field hides the box, and filling
            // a saved password shows it again.
            if (rememberBox != null) {
                if (TextUtils.isEmpty(s)) {
                    if (rememberBox.getVisibility() == View.VISIBLE) {
                        rememberBox.setVisibility(View.GONE);
                    }
                } else {
                    if (rememberBox.getVisibility() != View.VISIBLE) {
                        rememberBox.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    private final TextWatcher ssidWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Connect is enabled exactly when the field has text; ssid takes the raw text without
            // passing through WifiUtils.stripQuotes as setNetwork does.
            connectButton.setEnabled(!TextUtils.isEmpty(s));
            ssid = s.toString();
        }
    };

    /**
     * Stores the name and security flag, hides any error and enables connect, then resets the
     * password field; a saved password is looked up with the ssid argument as passed, before
     * stripping.
     */
    public void setNetwork(String ssid, boolean secured) {
        this.ssid = WifiUtils.stripQuotes(ssid);
        this.secured = secured;
        ssidEdit.setSsid(ssid);

        if (errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.GONE);
        }
        connectButton.setEnabled(true);
        connectButton.setAlpha(1f);
        // Open networks get an emptied, disabled password field at alpha 0, which still takes its
        // space in the layout; secured ones get an enabled, emptied field.
        if (!secured) {
            passwordEdit.setText("");
            passwordEdit.setEnabled(false);
            passwordEdit.setAlpha(0f);
        } else {
            passwordEdit.setEnabled(true);
            passwordEdit.setAlpha(1f);
            passwordEdit.setText("");
        }

        String password;
        BaseApplication baseApplication = (BaseApplication) requireActivity().getApplication();
        // A saved password fills the field with the caret at the end, ticks remember, and
        // re-enables the field even for a network judged open.
        if ((password = baseApplication.userPreferences.getSavedPassword(ssid)) != null) {
            if (passwordEdit != null && rememberBox != null) {
                passwordEdit.setText(password);
                passwordEdit.setSelection(password.length());
                rememberBox.setChecked(true);

                if (!passwordEdit.isEnabled()) {
                    passwordEdit.setEnabled(true);
                    passwordEdit.setAlpha(1f);
                }
            }
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyExtraTheme(View fragmentView, final AppTheme appTheme) {
        super.applyExtraTheme(fragmentView, appTheme);

        ProvisioningStyle style = appTheme.provisioning;

        iconView.setColorFilter(appTheme.parseColor(style.getIconColor()));

        ThemeUtils.applyTextStyle(titleView, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemeUtils.applyTextStyle(errorView, appTheme, appTheme.getTextStyle(style.getErrorTextStyle()));
        // Set after the text style so the warning color is the one left on the error text.
        errorView.setTextColor(appTheme.getWarningColor());

        passwordEdit.onThemeLoaded(appTheme);
    }

    @Override
    public void onIpConfigApplied(IPConfig config) {
        // Only the label changes; the ipConfig field is not reassigned here.
        ipButton.setText(config.dhcp ? StringIds.ip_config_dhcp : StringIds.ip_config_static);
    }
}
