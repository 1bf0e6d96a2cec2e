/*
 * Shows connection information with buttons that forward clicks to the hosting activity when it
 * implements ProvisioningListener. Retry asks to retry the connection, the secondary button asks
 * for the loading screen, and any other click asks for the network list. newInstance puts the SSID
 * and a manual-connect flag into the arguments. onCreateView uses the flag to choose between two
 * layouts, and onViewCreated restores the SSID, which onSaveInstanceState writes back.
 */
package provisioning;

import cc.zenbefen.widget.ThemeUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog2.ThemedFragment;
import app.provisioning2.LayoutIds;
import app.provisioning2.ViewIds;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;

public class ConnectionInfoFragment extends ThemedFragment {

    private ThemedTextView titleText;
    private ThemedTextView messageText;

    private IconView iconView;

    private ThemedTextButton actionButton;

    /**
     * Filled in onViewCreated from saved state if present, otherwise from the arguments; stays
     * null when neither bundle exists or the key is absent.
     */
    private String ssid;

    private void onViewClicked(View v) {
        int id = v.getId();
        if (id == ViewIds.retry) {
            if (getActivity() instanceof ProvisioningListener) {
                ((ProvisioningListener) getActivity()).retryConnection();
            }
        } else if (id == ViewIds.secondaryButton) {
            if (getActivity() instanceof ProvisioningListener) {
                ((ProvisioningListener) getActivity()).showLoading();
            }
        } else {
            // Any clicked view other than retry and the secondary button lands here, which among
            // the views wired in onCreateView means the primary button.
            if (getActivity() instanceof ProvisioningListener) {
                ((ProvisioningListener) getActivity()).showNetworks();
            }
        }
    }

    public static ConnectionInfoFragment newInstance(String ssid, boolean isManualConnectSupport) {
        ConnectionInfoFragment fragment = new ConnectionInfoFragment();

        Bundle args = new Bundle(2);
        args.putString("SSID", ssid);
        args.putBoolean("manualConnectSupport", isManualConnectSupport);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Does nothing when the inflated layout has no secondary button or onCreateView has not run
     * yet, because the field is then null.
     */
    public void showActionButton() {
        if (actionButton != null) {
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutRes;
        Bundle arguments = getArguments();
        // Missing arguments, as when the fragment is built without newInstance, fall back to the
        // layout without manual connect.
        boolean isManualConnectSupport = arguments != null ? arguments.getBoolean("manualConnectSupport", false) : false;
        if (isManualConnectSupport) {
            layoutRes = LayoutIds.fragmentConnectionInfoManual;
        } else {
            layoutRes = LayoutIds.fragmentConnectionInfo;
        }

        View rootView = inflater.inflate(layoutRes, container, false);
        titleText = (ThemedTextView) rootView.findViewById(ViewIds.title);
        messageText = (ThemedTextView) rootView.findViewById(ViewIds.message);
        iconView = (IconView) rootView.findViewById(ViewIds.icon);

        // The secondary button may be absent from the chosen layout, so it is the only lookup
        // checked for null; the primary and retry lookups below expect both layouts to contain
        // those views.
        actionButton = (ThemedTextButton) rootView.findViewById(ViewIds.secondaryButton);
        if (actionButton != null) {
            actionButton.setOnClickListener(clickListener);
        }
        rootView.findViewById(ViewIds.primaryButton).setOnClickListener(clickListener);
        rootView.findViewById(ViewIds.retry).setOnClickListener(clickListener);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("SSID", ssid);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle;
        // Saved state wins over arguments, so after recreation the SSID comes from
        // onSaveInstanceState rather than from newInstance.
        if (savedInstanceState == null) {
            bundle = getArguments();
        } else {
            bundle = savedInstanceState;
        }

        if (bundle != null) {
            ssid = bundle.getString("SSID");
        }
    }

    /**
     * Field initializers run during construction, so this listener is set before onCreateView
     * reads it even though it is declared further down.
     */
    private final View.OnClickListener clickListener = this::onViewClicked;

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void applyExtraTheme(View rootView, AppTheme appTheme) {
        super.applyExtraTheme(rootView, appTheme);

        ProvisioningStyle style = appTheme.provisioning;
        // The icon takes the theme's primary color, while the title and message take the
        // provisioning style's text styles.
        iconView.setTextColor(appTheme.getPrimaryColor());

        ThemeUtils.applyTextStyle(titleText, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemeUtils.applyTextStyle(messageText, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
    }
}
