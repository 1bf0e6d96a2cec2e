/*
 * Bottom-sheet dialog for choosing between DHCP and a static IPv4 setup, with fields for address,
 * mask, gateway and two DNS servers. It keeps two IPConfig copies: config, changed live by the
 * switch and by the masked input callbacks, and defaultConfig, the snapshot that restoreDefaults
 * copies back. Both copies are seeded from the arguments or from the saved instance state. Saving
 * validates the static fields, hands config to the host activity and to the parent fragment when
 * they implement IpConfigListener, then dismisses. As a WifiDialogListener it reacts to onCancel
 * and onConfirm by switching to static mode and prefilling the fields; onConfirm takes the values
 * from the current Wi-Fi DHCP lease.
 */
package ipconfig.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import app.dialog2.ServerAwareDialogFragment;
import app.provisioning2.LayoutIds;
import app.provisioning2.StringIds;
import app.provisioning2.ViewIds;
import app.util.DimenUtils;
import app.util.TextFormats;
import cc.zenbefen.provisioning.utils.WifiManagerProvider;
import cc.zenbefen.provisioning.utils.WifiUtils;
import cc.zenbefen.provisioning.utils.model.IPConfig;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.block.RegexValidator;
import cc.zenbefen.widget.block.TouchAreaExpander;
import cc.zenbefen.widget.block.Validator;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;
import inputmask.InputMasks;

public class IpConfigDialog extends ServerAwareDialogFragment implements WifiDialogListener {

    /**
     * Bundle keys for the working config and its default snapshot; onCreateView reads the same
     * keys as string literals, so the values must stay in step.
     */
    private static final String DIALOG_ID = "ip_config";
    private static final String DEFAULT_ID = "ip_config_default";

    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds.buttonSave) {
                saveAndDismiss();
            } else if (v.getId() == ViewIds.buttonDefault) {
                restoreDefaults();
            }
        }
    };
    private View saveButton;
    private InputLayout ipAddressInput;
    private InputLayout maskInput;
    private InputLayout gatewayInput;
    private InputLayout dnsInput;
    private InputLayout dns2Input;

    /**
     * Posted with a 100 ms delay by onCancel and onConfirm and removed in onPause, so the keyboard
     * is not requested after the dialog is paused.
     */
    private final Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            DimenUtils.showKeyboard(ipAddressInput.getEditText(), requireDialog().getWindow());
        }
    };

    /**
     * defaultConfig is what restoreDefaults returns to; config is the working copy that the switch
     * and inputs write into and that saving hands out.
     */
    private final IPConfig defaultConfig = new IPConfig();
    private final IPConfig config = new IPConfig();

    private final Validator inputValidator = new RegexValidator();
    /**
     * Limits typed characters to digits and dots in every IP field.
     */
    private final DigitsKeyListener digitsKeyListener = DigitsKeyListener.getInstance("0123456789.");

    private ThemedTextView titleView;
    private SmallSwitchButton dhcpSwitch;
    /**
     * True while the dialog was opened in DHCP mode and the switch has not been toggled yet; it
     * also decides whether the fields are filled at creation.
     */
    private boolean initialDhcp = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog without a framework title, using the app's dialog theme.
        setStyle(STYLE_NO_TITLE, DimenUtils.getDialogTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.dialogIpConfig, container, false);
        ThemedToolbar toolbar = view.findViewById(ViewIds.toolbar);
        toolbar.setTitle(StringIds.titleIpConfig);
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        };
        // Tapping the toolbar or its navigation icon dismisses the dialog, allowing state loss so
        // the call does not fail once state is saved.
        toolbar.setOnClickListener(dismissListener);
        toolbar.setNavigationOnClickListener(dismissListener);
        toolbar.setIconFontNavigationIcon();

        // Arguments seed both copies only on first creation; after recreation the saved copies are
        // used, because config may hold edits that were never saved.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            if (args != null) {
                IPConfig ipConfig = args.getParcelable("ip_config");
                if (ipConfig != null) {
                    config.set(ipConfig);
                    defaultConfig.set(ipConfig);
                }
            }
        } else {
            IPConfig ipConfig = savedInstanceState.getParcelable("ip_config");
            if (ipConfig != null) {
                config.set(ipConfig);
            }
            IPConfig defaultIpConfig = savedInstanceState.getParcelable("ip_config_default");
            if (defaultIpConfig != null) {
                defaultConfig.set(defaultIpConfig);
            }
        }
        initialDhcp = config.dhcp;

        View restoreButton = view.findViewById(ViewIds.buttonDefault);
        restoreButton.setOnClickListener(buttonClickListener);

        saveButton = view.findViewById(ViewIds.buttonSave);
        saveButton.setOnClickListener(buttonClickListener);

        titleView = view.findViewById(ViewIds.title);
        titleView.setOnClickListener(buttonClickListener);

        dhcpSwitch = view.findViewById(ViewIds.switchStaticIp);
        // Checked means static IP, so the switch shows the inverse of config.dhcp; it is set
        // before the listener is attached.
        dhcpSwitch.setChecked(!config.dhcp);
        dhcpSwitch.setOnCheckedChangeListener(new SmallSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmallSwitchButton button, boolean isChecked) {
                config.dhcp = !isChecked;
                setInputsEnabled(isChecked);
                updateSaveButtonState();
                // Runs only on the first toggle after opening in DHCP mode, and that toggle always
                // goes to static, so an SsidChangeDialog is shown once when the config carries an
                // SSID. initialDhcp is cleared either way, so later toggles never show it.
                if (initialDhcp) {
                    initialDhcp = false;
                    String ssid = null;
                    if (!config.dhcp && !TextUtils.isEmpty(config.ssid)) {
                        ssid = config.ssid;
                    }
                    if (!TextUtils.isEmpty(ssid)) {
                        SsidChangeDialog
                                .newInstance(ssid, null)
                                .show(getChildFragmentManager(), "setup");
                    }
                }
            }
        });
        // Enlarges the switch's touch area by 24 dp inside its parent; it is posted so it runs
        // after this method returns and the switch is in the view hierarchy.
        dhcpSwitch.post(new TouchAreaExpander(dhcpSwitch, (View) dhcpSwitch.getParent(), DimenUtils.dpToPx(24, requireContext())));

        ipAddressInput = view.findViewById(ViewIds.inputIpAddress);
        // Each callback stores the unformatted text in the matching config field, clears any shown
        // error and rechecks whether saving is allowed.
        setupIpField(ipAddressInput, inputValidator, false, new InputMasks.Callback() {
            @Override
            public void onValidated(boolean result, String formattedText, String regularText) {
                config.ipAddress = regularText;
                ipAddressInput.clearError();
                updateSaveButtonState();
            }
        });

        maskInput = view.findViewById(ViewIds.inputMask);
        setupIpField(maskInput, inputValidator, false, new InputMasks.Callback() {
            @Override
            public void onValidated(boolean result, String formattedText, String regularText) {
                config.mask = regularText;
                maskInput.clearError();
                updateSaveButtonState();
            }
        });

        gatewayInput = view.findViewById(ViewIds.inputGateway);
        setupIpField(gatewayInput, inputValidator, false, new InputMasks.Callback() {
            @Override
            public void onValidated(boolean result, String formattedText, String regularText) {
                config.gateway = regularText;
                gatewayInput.clearError();
                updateSaveButtonState();
            }
        });

        dnsInput = view.findViewById(ViewIds.inputDns);
        setupIpField(dnsInput, inputValidator, false, new InputMasks.Callback() {
            @Override
            public void onValidated(boolean result, String formattedText, String regularText) {
                config.dns = regularText;
                dnsInput.clearError();
                updateSaveButtonState();
            }
        });

        dns2Input = view.findViewById(ViewIds.inputDns2);
        // The second DNS field is the last one, so its IME action is Done, and it gets its own
        // validator built with true instead of the shared inputValidator.
        setupIpField(dns2Input, new RegexValidator(true), true, new InputMasks.Callback() {
            @Override
            public void onValidated(boolean result, String formattedText, String regularText) {
                config.dns2 = regularText;
                dns2Input.clearError();
                updateSaveButtonState();
            }
        });

        // populate fields only when DHCP is off; keep fields empty & disabled when DHCP is on
        if (!initialDhcp) {
            ipAddressInput.setText(config.ipAddress);
            maskInput.setText(config.mask);
            gatewayInput.setText(config.gateway);
            dnsInput.setText(config.dns);
            dns2Input.setText(config.dns2);
            setInputsEnabled(!config.dhcp);
            updateSaveButtonState();
        } else {
            setInputsEnabled(false); // ensure fields stay disabled when DHCP is on
        }

        return view;
    }

    /**
     * Disabled fields are dimmed to 60% opacity; all five fields always change together.
     */
    private void setInputsEnabled(boolean enabled) {
        ipAddressInput.setEnabled(enabled);
        ipAddressInput.setAlpha(enabled ? 1f : 0.6f);
        maskInput.setEnabled(enabled);
        maskInput.setAlpha(enabled ? 1f : 0.6f);
        gatewayInput.setEnabled(enabled);
        gatewayInput.setAlpha(enabled ? 1f : 0.6f);
        dnsInput.setEnabled(enabled);
        dnsInput.setAlpha(enabled ? 1f : 0.6f);
        dns2Input.setEnabled(enabled);
        dns2Input.setAlpha(enabled ? 1f : 0.6f);
    }

    @Override
    public void onPause() {
        super.onPause();
        ipAddressInput.removeCallbacks(showKeyboardRunnable);
    }

    private void setupIpField(InputLayout inputLayout, Validator validator, boolean isLast, InputMasks.Callback callback) {
        inputLayout.setValidator(validator);
        ThemedEditText editText = inputLayout.getEditText();
        // Numeric keyboard without suggestions, while the key listener still accepts dots; every
        // field except the last moves focus onward from the IME.
        editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_NUMBER);
        editText.setKeyListener(digitsKeyListener);
        editText.setImeOptions(isLast ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);

        // The mask takes four groups of one to three digits joined by fixed dots, and its callback
        // is how typed text reaches config.
        InputMasks.ipMask.attach(editText, "[099]{.}[099]{.}[099]{.}[099]", callback);
    }

    private void saveAndDismiss() {
        // Checked means static: the four required fields are validated in order, and the first
        // non-null result keeps the dialog open.
        if (dhcpSwitch.isChecked()) {
            if (ipAddressInput.validate() != null) {
                return;
            }
            if (maskInput.validate() != null) {
                return;
            }
            if (gatewayInput.validate() != null) {
                return;
            }
            if (dnsInput.validate() != null) {
                return;
            }
            // The second DNS is optional; a value the shared validator rejects is dropped rather
            // than blocking the save.
            if (!inputValidator.matches(dns2Input.getText())) {
                config.dns2 = null;
            }

            // When both the activity and the parent fragment implement the listener, both are
            // notified with the same config object.
            if (getActivity() instanceof IpConfigListener) {
                ((IpConfigListener) getActivity()).onIpConfigApplied(config);
            }
            if (getParentFragment() instanceof IpConfigListener) {
                ((IpConfigListener) getParentFragment()).onIpConfigApplied(config);
            }

            dismiss();
        } else {
            // turning DHCP on -> clear out stored static values
            config.dhcp = true;
            config.ipAddress = null;
            config.mask = null;
            config.gateway = null;
            config.dns = null;
            config.dns2 = null;

            if (getActivity() instanceof IpConfigListener) {
                ((IpConfigListener) getActivity()).onIpConfigApplied(config);
            }
            if (getParentFragment() instanceof IpConfigListener) {
                ((IpConfigListener) getParentFragment()).onIpConfigApplied(config);
            }

            dismiss();
        }
    }

    /**
     * In DHCP mode saving is always allowed; in static mode all four required fields must match,
     * and the second DNS never affects the button.
     */
    private void updateSaveButtonState() {
        if (config.dhcp) {
            saveButton.setEnabled(true);
            return;
        }
        boolean valid = inputValidator.matches(ipAddressInput.getText())
                && inputValidator.matches(maskInput.getText())
                && inputValidator.matches(gatewayInput.getText())
                && inputValidator.matches(dnsInput.getText());
        saveButton.setEnabled(valid);
    }

    /**
     * Copies the snapshot back into config and every field; the switch and the field enablement
     * follow the restored dhcp flag.
     */
    private void restoreDefaults() {
        config.set(defaultConfig);
        ipAddressInput.setText(config.ipAddress);
        maskInput.setText(config.mask);
        gatewayInput.setText(config.gateway);
        dnsInput.setText(config.dns);
        dns2Input.setText(config.dns2);
        dhcpSwitch.setChecked(!config.dhcp);
        setInputsEnabled(!config.dhcp);
    }

    /**
     * Stores the config under DIALOG_ID, which onCreateView reads on first creation as both the
     * working copy and the defaults.
     */
    public static IpConfigDialog newInstance(IPConfig config) {
        IpConfigDialog dialog = new IpConfigDialog();
        Bundle args = new Bundle(1);
        args.putParcelable(DIALOG_ID, config);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(DEFAULT_ID, defaultConfig);
        outState.putParcelable(DIALOG_ID, config);
    }

    @Override
    protected void applyBackground(View view, AppTheme theme) {
        // Rounded background filled with the theme's provisioning background color.
        view.setBackground(ThemeUtils.createRoundedDrawable(requireContext(), theme.provisioning.getBackgroundColor(theme)));
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme theme) {
        super.applyExtraTheme(view, theme);
        // The title gets the provisioning title text style on top of the base theming.
        TextStyle titleTextStyle = theme.getTextStyle(theme.provisioning.getTitleTextStyle());
        ThemeUtils.applyTextStyle(titleView, theme, titleTextStyle);
    }

    @Override
    protected boolean isBottomSheet() {
        return true;
    }

    @Override
    protected boolean usesFullWidth() {
        return true;
    }

    @Override
    public void onCancel() {
        // Switches to static mode; config itself keeps the full address, and the other fields are
        // refilled from config unchanged.
        dhcpSwitch.setChecked(true);

        // keep only the network prefix of the address for the user to complete
        String ipAddress = config.ipAddress;
        if (ipAddress != null) {
            int i = ipAddress.lastIndexOf('.');
            if (i >= 0) {
                ipAddressInput.setText(config.ipAddress.substring(0, i + 1));
                ipAddressInput.getEditText().setSelection(i + 1);
            }
        }
        maskInput.setText(config.mask);
        gatewayInput.setText(config.gateway);
        dnsInput.setText(config.dns);
        dns2Input.setText(config.dns2);

        setInputsEnabled(true);
        // The fields are enabled explicitly, and the keyboard opens on the address field after 100
        // ms.
        ipAddressInput.postDelayed(showKeyboardRunnable, 100);
    }

    @Override
    public void onConfirm() {
        // Without a WifiManager or a lease, only the switch change and field enabling below take
        // place.
        WifiManager wifiManager = WifiManagerProvider.getWifiManager(this);
        DhcpInfo dhcp = wifiManager == null ? null : wifiManager.getDhcpInfo();

        dhcpSwitch.setChecked(true);

        if (dhcp != null) {
            defaultConfig.dhcp = false;
            // A zero value in the lease means the value is absent, so the field becomes null
            // rather than a formatted address.
            defaultConfig.ipAddress = dhcp.ipAddress == 0 ? null : TextFormats.formatIpAddress(dhcp.ipAddress);
            defaultConfig.mask = WifiUtils.getNetmask(wifiManager, (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
            defaultConfig.gateway = dhcp.gateway == 0 ? null : TextFormats.formatIpAddress(dhcp.gateway);
            defaultConfig.dns = dhcp.dns1 == 0 ? null : TextFormats.formatIpAddress(dhcp.dns1);
            defaultConfig.dns2 = dhcp.dns2 == 0 ? null : TextFormats.formatIpAddress(dhcp.dns2);

            // config receives the full lease values before defaultConfig's address is shortened,
            // so only defaultConfig and the field hold the prefix; a later restoreDefaults brings
            // back the prefix, not the full address.
            config.set(defaultConfig);

            String ipAddressStr = defaultConfig.ipAddress;
            if (ipAddressStr != null) {
                int range = ipAddressStr.lastIndexOf('.') + 1;
                defaultConfig.ipAddress = ipAddressStr.substring(0, range);
                ipAddressInput.setText(defaultConfig.ipAddress);
                ipAddressInput.getEditText().setSelection(range);
            }

            maskInput.setText(config.mask);
            gatewayInput.setText(config.gateway);
            dnsInput.setText(config.dns);
            dns2Input.setText(config.dns2);
        }

        setInputsEnabled(true);
        ipAddressInput.postDelayed(showKeyboardRunnable, 100);
    }
}
