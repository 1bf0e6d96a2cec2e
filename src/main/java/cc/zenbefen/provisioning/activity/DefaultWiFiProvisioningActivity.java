/*
 * Runs a Wi-Fi provisioning wizard as a screen state machine. The field stepName holds the current
 * screen, and showScreen sets the title, swaps the fragment in the container and refreshes the
 * menu. Callbacks from the provisioning manager (onStateChanged, onError) and from fragments
 * (connectNetwork, goNext, onBack, onCredentialsSubmitted) move the wizard between screens.
 * onWifiReady picks a scan mode from the connection's capabilities and resource flags, and
 * showScanStep then either has the manager connect by SSID prefix or adds a network picker.
 * Credentials are written into the shared ServerConfig, which is later passed to connectServer;
 * permission and location checks gate every scan.
 */
package cc.zenbefen.provisioning.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import app.CoreApplication;
import cc.zenbefen.appexport.zeptosense.R;
import cc.zenbefen.provisioning.utils.ProvisioningManager;
import cc.zenbefen.provisioning.utils.model.BoardInfo;
import cc.zenbefen.provisioning.utils.model.IPConfig;
import cc.zenbefen.provisioning.utils.model.ServerConfig;

import com.zenbefen.android.utils.icons.IconManager;

import provisioning2.CredentialsListener;
import provisioning2.WifiNetworkPickerFragment;
import provisioning.BackFragment;
import provisioning.ConnectionHelpFragment;
import provisioning.ConnectionInfoFragment;
import provisioning.DeviceIconFragment;
import provisioning.ErrorActionListener;
import provisioning.ErrorFragment;
import provisioning.ImageMessageFragment;
import provisioning.LinkInfoFragment;
import provisioning.NextFragment;
import provisioning.ProgressFragment;
import provisioning.ProvisionConnectingFragment;
import provisioning.ProvisionMessageFragment;
import provisioning.ProvisionStepFragment;
import provisioning.ProvisioningIconFragment;
import provisioning.SkipFragment;
import provisioning.VersionFragment;
import provisioning.WifiCredentialsFragment;
import app.menu.PermissionRationale;
import app.provisioning2.BoardInfoProvider;
import res.BoolRes;
import app.provisioning2.ProvisioningLayoutIds;
import app.provisioning2.StringIds;
import res.TransitionAnimations;
import app.provisioning2.ViewIds;
import app.wifi.scan.WifiScanner;
import app.setup.BaseSetupActivity;

public class DefaultWiFiProvisioningActivity extends BaseSetupActivity implements ErrorActionListener, CredentialsListener {

    /**
     * Set to 1 only by scanNetworks, when the hardware is not connected and the reconnect screen
     * is shown. It is cleared to 0 by showErrorScreen and onProvisionStart. onStateChanged reads
     * it for state 24: when it is 1, force-connect is recomputed instead of showing the
     * firmware-update screen.
     */
    private int reconnectRequested = 0;

    /**
     * Shows scan step
     */
    private void showScanStep() {
        // The mode comes from onWifiReady (0, 1 or 2), refreshHardwareSelect (2) or onFinishSetup
        // (3). Modes 0 and 1 hand the work to the manager with a single prefix or a prefix array.
        // Modes 2 and 3 add a picker fragment, and any other value does nothing.
        switch (getMode()) {
            case 0: {
                getProvisionManager().connectByPrefix(getResources().getString(StringIds.defaultHardwareNetwork));
                break;
            }
            case 1: {
                getProvisionManager().connectByPrefixes(getResources().getStringArray(ProvisioningLayoutIds.firstResId));
                break;
            }
            case 2: {
                // The picker is added by tag only, with no container id, so it does not replace
                // the current screen in ViewIds.container. Its selection comes back through
                // onCredentialsSubmitted.
                getSupportFragmentManager().beginTransaction()
                        .add(createHardwareScanFragment(),
                                "hw_scan")
                        .setCustomAnimations(TransitionAnimations.enter,
                                TransitionAnimations.exit)
                        .commit();
                break;
            }
            case 3: {
                getSupportFragmentManager().beginTransaction()
                        .add(createApScanFragment(),
                                "ap_scan")
                        .setCustomAnimations(TransitionAnimations.enter,
                                TransitionAnimations.exit)
                        .commit();
                break;
            }
        }
    }

    /**
     * Resume after permission granted
     */
    private void resumeAfterPermission() {
        // The manager state is restored before the step that was shown when permissions were
        // requested is resumed. Any stepName other than these three resumes nothing.
        getProvisionManager().restoreState(null);
        switch (stepName) {
            case "welcome_permissions": {
                showScreen("network_select");
                break;
            }
            case "network_select": {
                startNetworkScan(getProvisionManager().getNetworkScanMode());
                break;
            }
            case "hardware_select": {
                startHardwareScan();
                break;
            }
        }
    }

    /**
     * Called from onError for error 14. It re-enables the hardware-select screen's buttons if that
     * fragment is present. When notSupported is true it also falls back to mode 2, which adds the
     * hardware picker fragment.
     */
    private void refreshHardwareSelect(boolean notSupported) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("HardwareSelect");
        if (fragment instanceof ProvisionMessageFragment) {
            ProvisionMessageFragment messageFragment = (ProvisionMessageFragment) fragment;
            messageFragment.showSecondaryButton();
            messageFragment.enableButton();
        }

        if (notSupported) {
            setMode(2);
            showScanStep();
        }
    }

    private void showManualConnection(int headerResId, String networkPattern, String passPattern, IconManager.Icon2 icon) {
        // "manual" is matched by no switch in this class. While it is current, back goes to
        // onSkip, retryConnection finishes with false and the menu action is hidden.
        stepName = "manual";
        setTitle(headerResId);
        getSupportFragmentManager().beginTransaction()
                .replace(ViewIds.container, ConnectionHelpFragment.newInstance(networkPattern, passPattern, icon),
                        "ManualConnection")
                .commit();
        // Refreshes the menu so onPrepareOptionsMenu hides the manual action for the "manual"
        // step.
        invalidateOptionsMenu();
    }

    /**
     * Changes UI according to the current screen
     *
     * @param screenId Screen identifier
     */
    private void showScreen(final String screenId) {
        // stepName is assigned before the switch, so an unknown screenId still becomes the current
        // step. In that case only the menu is invalidated and the fragment stays as it was.
        stepName = screenId;
        switch (screenId) {
            case "welcome_permissions": {
                setTitle(StringIds.titlePermissions);
                getSupportFragmentManager().beginTransaction()
                        .replace(ViewIds.container, new ErrorFragment(), "Permissions")
                        .commit();
                break;
            }
            case "error": {
                setTitle(StringIds.titleError);
                // The "error" screen changes only the title and stops the manager; the error
                // fragment itself is placed by onError or showErrorScreen. stop is told whether
                // the activity is currently resumed.
                getProvisionManager().stop(getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);
                break;
            }
            case "success": {
                setTitle(StringIds.titleConfiguration);

                // On success the back stack is cleared and the manager stopped before the result
                // screen replaces the container, so back cannot return to earlier steps.
                clearFragmentBackStack();

                getProvisionManager().stop(getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);

                // Wi-Fi credentials are saved only if connectNetwork was called with shouldSave.
                // The flag is then reset, so a second "success" does not save again.
                if (credentialsSaveEnabled) {
                    saveWifiSettings();
                    credentialsSaveEnabled = false;
                }

                getSupportFragmentManager().beginTransaction()
                        .replace(ViewIds.container, DeviceIconFragment.newInstance(getDeviceId(), isDeviceFound(), getIconForDevice()), "Success")
                        .commit();
                break;
            }
            case "error_static": {
                setTitle(StringIds.titleError);
                getSupportFragmentManager().beginTransaction()
                        .replace(ViewIds.container, ProvisioningIconFragment.newInstance(getIconForDevice()), "StaticIPError")
                        .commit();
                break;
            }
            case "hardware_reconnect": {
                setTitle(StringIds.titleHardwareReconnect);
                // The reconnect screen gets the hardware SSID and whether the system can connect
                // to it itself.
                getSupportFragmentManager().beginTransaction()
                        .replace(ViewIds.container, ConnectionInfoFragment.newInstance(getProvisionManager().getHardwareSsid(), getProvisionManager().getConnectionInfo().systemConnectSupported), "HardwareReconnect")
                        .commit();
                break;
            }
            case "hardware_wait": {
                setTitle(StringIds.titleConfiguration);

                // The configuration steps reuse the existing ProvisionStepFragment by tag and only
                // change its state (2 here, 1 for "network_connect"). A new fragment is created
                // with that state only when none is found, whereas "hardware_config" always
                // replaces it with a fresh one.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("HardwareConfiguration");
                if (fragment instanceof ProvisionStepFragment) {
                    ((ProvisionStepFragment) fragment).setState(2);
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(ViewIds.container, ProvisionStepFragment.newInstanceWithState(getIconForDevice(), 2), "HardwareConfiguration")
                            .commit();
                }
                break;
            }
            case "hardware_select": {
                setTitle(StringIds.titleHardwareSelect);

                getSupportFragmentManager().beginTransaction()
                        .replace(ViewIds.container, ProvisionMessageFragment.newInstance(getSetupTitle(), getSubtitle(), false), "HardwareSelect")
                        .commit();
                break;
            }
            case "network_select": {
                setTitle(StringIds.titleNetworkSelect);

                // Pre-fills the credentials form with the last Wi-Fi name stored in user
                // preferences; the password argument is null.
                String ssid = getAppSettings().userPreferences.getLastUsedWifi();

                getSupportFragmentManager().beginTransaction()
                        .replace(ViewIds.container, WifiCredentialsFragment.newInstance(ssid, null, getIpConfig()), "NetworkSelect")
                        .commit();
                break;
            }
            case "network_connect": {
                setTitle(StringIds.titleConfiguration);

                Fragment fragment = getSupportFragmentManager().findFragmentByTag("HardwareConfiguration");
                if (fragment instanceof ProvisionStepFragment) {
                    ((ProvisionStepFragment) fragment).setState(1);
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(ViewIds.container, ProvisionStepFragment.newInstanceWithState(getIconForDevice(), 1), "HardwareConfiguration")
                            .commit();
                }
                break;
            }
            case "hardware_connect": {
                setTitle(StringIds.titleHardwareConnect);
                getSupportFragmentManager().beginTransaction()
                        .replace(ViewIds.container, ProvisionConnectingFragment.newInstance(getIconForDevice()), "HardwareConnection")
                        .commit();
                break;
            }
            case "hardware_config": {
                setTitle(StringIds.titleConfiguration);
                getSupportFragmentManager().beginTransaction()
                        .replace(ViewIds.container, ProvisionStepFragment.newInstance(getIconForDevice()), "HardwareConfiguration")
                        .commit();
                break;
            }
            case "firmware_update_available": {
                setTitle(StringIds.titleFirmwareUpdateAvailable);
                BoardInfo boardInfo = getBoardInfo();
                // The defaults "1.0" and enabled = true are kept when there is no board info or
                // the application is not a BoardInfoProvider.
                String boardName = "1.0";
                boolean enabled = true;
                CoreApplication baseApplication = getAppSettings();
                if (boardInfo != null && baseApplication instanceof BoardInfoProvider) {
                    BoardInfoProvider boardInfoProvider = (BoardInfoProvider) baseApplication;
                    boardName = boardInfoProvider.getBoardName(boardInfo);
                    enabled = boardInfoProvider.isSupported(boardInfo);
                }

                getSupportFragmentManager().beginTransaction()
                        .replace(ViewIds.container, VersionFragment.newInstance(getIconForDevice(), boardName, enabled), "FirmwareUpdateAvailable")
                        .commit();
                break;
            }
            case "firmware_update_progress": {
                setTitle(StringIds.titleFirmwareUpdateProgress);

                getSupportFragmentManager().beginTransaction()
                        .replace(ViewIds.container, new ProgressFragment(), "FirmwareUpdateProgress")
                        .commit();
                break;
            }
            case "firmware_update_sent": {
                setTitle(StringIds.titleFirmwareUpdateSent);

                getSupportFragmentManager().beginTransaction()
                        .replace(ViewIds.container, new BackFragment(), "FirmwareUpdateSent")
                        .commit();
                break;
            }
            case "firmware_update_failure": {
                setTitle(StringIds.titleFirmwareUpdateFailure);

                getSupportFragmentManager().beginTransaction()
                        .replace(ViewIds.container, SkipFragment.newInstance(true), "FirmwareUpdateFailure")
                        .commit();
                break;
            }
            case "firmware_update_success": {
                setTitle(StringIds.titleFirmwareUpdateSuccess);

                getSupportFragmentManager().beginTransaction()
                        .replace(ViewIds.container, new NextFragment(), "FirmwareUpdateSuccess")
                        .commit();
                break;
            }
        }

        // Every screen change refreshes the options menu, because the manual action's visibility
        // depends on stepName.
        invalidateOptionsMenu();
    }

    @Override
    public void onPositive(String tag) {
        // The positive answer of the location rationale dialog, shown by onHelp, triggers a
        // permission request through onOpenSettings. Every other tag goes to the base class.
        if (TextUtils.equals(tag, "rationale_provisioning_location")) {
            onOpenSettings();
        } else {
            super.onPositive(tag);
        }
    }

    @Override
    public void onError(int error) {
        // The error is kept in state, where showLoading later reads values 11 and 13 to choose the
        // manual screen.
        this.state = error;

        // For error 14, mode 0 falls back to the mode-2 picker only when connectorConnectSupported
        // is false, and mode 1 always falls back. In other modes nothing else happens and super is
        // not called.
        if (error == 14) {
            switch (getMode()) {
                case 0:
                    refreshHardwareSelect(!getProvisionManager().getConnectionInfo().connectorConnectSupported);
                    break;
                case 1:
                    refreshHardwareSelect(true);
                    break;
            }
        } else if (error == 11) {
            // Error 11 is absorbed only on the hardware-select screen, when the system can connect
            // and that fragment exists: its secondary button is shown. Every other combination
            // goes to the base handler.
            if ("hardware_select".equals(stepName)) {
                if (getProvisionManager().getConnectionInfo().systemConnectSupported) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("HardwareSelect");
                    if (fragment instanceof ProvisionMessageFragment) {
                        ((ProvisionMessageFragment) fragment).showSecondaryButton();
                    } else {
                        super.onError(error);
                    }
                } else {
                    super.onError(error);
                }
            } else {
                super.onError(error);
            }
        } else if (error == 24) {
            showScreen("error_static");
        } else {
            // Errors 32 and 31 clear the back stack and add, rather than replace, a fragment into
            // the container under the same "DefaultError" tag that showErrorScreen uses. stepName
            // is set directly, so the menu is not invalidated here.
            if (error == 32) {
                stepName = "error";
                clearFragmentBackStack();
                getSupportFragmentManager().beginTransaction()
                        .add(ViewIds.container, new LinkInfoFragment(), "DefaultError")
                        .commit();

            } else if (error == 31) {
                stepName = "error";
                clearFragmentBackStack();
                getSupportFragmentManager().beginTransaction()
                        .add(ViewIds.container, SkipFragment.newInstance(false), "DefaultError")
                        .commit();
            } else {
                super.onError(error);
            }
        }
    }

    @Override
    public void connectNetwork(String ssid, String pass, boolean shouldSave) {
        // The SSID is saved, and the save choice is kept for the "success" screen. When saving is
        // declined, any stored entry for this SSID is removed.
        saveWifiName(ssid);

        this.credentialsSaveEnabled = shouldSave;
        if (!shouldSave) {
            getAppSettings().userPreferences.removeWifi(ssid);
        }

        // The SSID and password go into the shared ServerConfig, which connectServer later sends
        // to the hardware.
        ServerConfig serverConfig = getServerConfig();
        serverConfig.SSID = ssid;
        serverConfig.password = pass;
        showScreen("hardware_select");
    }


    @Override
    protected String getDefaultStep() {
        // A null scanner counts as having permissions, so the wizard starts at network selection.
        // Only a scanner that exists and lacks permissions leads to the permissions screen.
        WifiScanner wifiScanner = createScanner();
        if (wifiScanner != null && !wifiScanner.hasPermissions()) {
            return "welcome_permissions";
        } else {
            return "network_select";
        }
    }

    @Override
    public void scanNetworks() {
        // When the hardware is connected, force-connect follows the board's support flag and stays
        // false if the application is not a BoardInfoProvider. Otherwise the reconnect is marked,
        // so that state 24 later repeats the same force-connect computation.
        if (getProvisionManager().isHardwareConnected()) {
            boolean forceConnect = false;
            if (getAppSettings() instanceof BoardInfoProvider) {
                BoardInfo boardInfo = getBoardInfo();
                forceConnect = ((BoardInfoProvider) getAppSettings()).isSupported(boardInfo);
            }
            getProvisionManager().setForceConnect(forceConnect);
        } else {
            reconnectRequested = 1;
            showScreen("hardware_reconnect");
        }
    }

    @Override
    public void retryConnection() {
        // A retry during the hardware connect or config steps stops the manager and returns to
        // hardware selection. From any other step, provisioning finishes with false.
        switch (stepName) {
            case "hardware_connect":
            case "hardware_config": {
                getProvisionManager().stop(true);
                showScreen("hardware_select");
                break;
            }
            default: {
                finishProvisioning(false);
            }
        }
    }

    @Override
    protected boolean hasRetryAction() {
        return true;
    }

    @Override
    protected void showStatusDialog(int title, int message, boolean hasRetry) {
        // Both resource ids are resolved to strings, and the status is shown as the full error
        // screen.
        showErrorScreen(getString(title), getString(message), hasRetry);
    }

    @Override
    public void goNext() {
        // The IP config is reset to a new IPConfig first. If the phone is already on the hardware
        // network, the manager connects to the server directly; otherwise hardware selection is
        // shown. The SSID check accepts the name with or without the quotes the platform adds.
        getIpConfig().set(new IPConfig());
        ProvisioningManager provisioningManager = getProvisionManager();
        WifiManager wifiManager = provisioningManager.getWifiManager();
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = provisioningManager.getHardwareSsid();
            if (wifiInfo != null && (TextUtils.equals(wifiInfo.getSSID(), ssid)
                    || (ssid != null && TextUtils.equals(wifiInfo.getSSID(), "\"" + ssid + "\"")))) {
                // This path uses the connectServer overload without IP config, right after the IP
                // config was reset. For example, a hardware SSID of Dev-1 matches a reported SSID
                // of "Dev-1" with the quotes included.
                provisioningManager.connectServer(getServerConfig());
                return;
            }
        }

        showScreen("hardware_select");
    }

    /**
     * The hardware picker uses list type "hardware", so a chosen entry reaches setDeviceProperty
     * through onCredentialsSubmitted.
     */
    protected Fragment createHardwareScanFragment() {
        return WifiNetworkPickerFragment.newInstanceWithIcons("hardware",
                getString(StringIds.hardwareScanTitle), getDeviceTileNames(), buildIconMap());
    }

    /**
     * Two tests give four picker variants, all with list type "network". The softApEnabled flag
     * selects the variants that exclude the prefixes from firstResId. A known device address
     * together with a board that supports Wi-Fi scanning selects the variants that take that
     * address. For example, flag true, a non-null address and scan support give
     * newInstanceExcludingIp.
     */
    protected Fragment createApScanFragment() {
        Resources resources = getResources();
        String hwLocationMdns = getProvisionManager().getDeviceAddress();
        BoardInfo boardInfo = getBoardInfo();

        boolean hasSoftapWith5Ghz = resources.getBoolean(BoolRes.softApEnabled);

        if (hasSoftapWith5Ghz) {
            if (hwLocationMdns != null && boardInfo != null && boardInfo.isWifiScanSupported()) {
                return WifiNetworkPickerFragment.newInstanceExcludingIp("network",
                        getString(StringIds.networkScanTitle),
                        getString(StringIds.networkScanMessage),
                        resources.getStringArray(ProvisioningLayoutIds.firstResId),
                        hwLocationMdns);
            }

            return WifiNetworkPickerFragment.newInstanceExcluding("network",
                    getString(StringIds.networkScanTitle),
                    getString(StringIds.networkScanMessage),
                    resources.getStringArray(ProvisioningLayoutIds.firstResId));
        } else {
            if (hwLocationMdns != null && boardInfo != null && boardInfo.isWifiScanSupported()) {
                return WifiNetworkPickerFragment.newInstanceWithIp("network",
                        getString(StringIds.networkScanTitle),
                        getString(StringIds.networkScanMessage),
                        hwLocationMdns);
            }

            return WifiNetworkPickerFragment.newInstance("network",
                    getString(StringIds.networkScanTitle),
                    getString(StringIds.networkScanMessage));
        }
    }

    /**
     * Returns true when scanning may start now. An empty list of required permissions counts as
     * granted. If a rationale should be shown, no request is made here. The location-services
     * check runs only on API 23+ and only once permissions are held. When it fails,
     * checkLocationSettings is called and onLocationReady resumes the scan.
     */
    protected boolean checkLocationPermissions() {
        WifiScanner wifiScanner = createScanner();
        if (wifiScanner != null && !wifiScanner.hasPermissions()) {
            String[] permissions = wifiScanner.getRequiredPermissions();
            if (permissions.length == 0) {
                return true;
            }

            if (!PermissionRationale.shouldShowRationale("rationale_provisioning_location", this, permissions)) {
                // Two permissions use request code 101 and any other count uses 102.
                // onRequestPermissionsResult treats both codes the same way.
                ActivityCompat.requestPermissions(this, permissions, permissions.length == 2 ? 101 : 102);
            }
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isLocationEnabled()) {
                checkLocationSettings();
                return false;
            }
        }
        return true;
    }

    protected void updateNetworkSelect(String ssid, boolean needPass) {
        // A null SSID is ignored. The form is updated only if a fragment tagged "NetworkSelect" is
        // present; otherwise the call does nothing.
        if (ssid == null) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("NetworkSelect");
        if (fragment instanceof WifiCredentialsFragment) {
            ((WifiCredentialsFragment) fragment).setNetwork(ssid, needPass);
        }
    }

    protected void showErrorScreen(String title, String message, boolean allowRetry) {
        this.stepName = "error";

        // Clearing the reconnect mark means a later state 24 shows the firmware-update screen
        // instead of setting force-connect.
        reconnectRequested = 0;
        clearFragmentBackStack();
        getSupportFragmentManager().beginTransaction()
                .replace(ViewIds.container, ImageMessageFragment
                        .newInstance(title, message, getIconForDevice(), allowRetry), "DefaultError")
                .commit();
    }

    @Override
    public void onBack() {
        ProvisioningManager provisioningManager = getProvisionManager();
        // When the hardware is still connected, back returns to network selection. Otherwise it
        // reconnects to the stored hardware SSID and BSSID, without changing screens here.
        if (provisioningManager.isHardwareConnected()) {
            showScreen("network_select");
        } else {
            provisioningManager.connectToHardware(provisioningManager.getHardwareSsid(), provisioningManager.getHardwareBssid());
        }
    }

    @Override
    public void onCancel() {
        showScreen("hardware_select");
    }

    @Override
    public void showLoading() {
        // On the hardware select or reconnect steps, this shows manual hardware-connection
        // instructions. When no hardware SSID is known yet, the default network name is stored in
        // the manager and the default message is used.
        if ("hardware_select".equals(stepName)
                || "hardware_reconnect".equals(stepName)) {
            getProvisionManager().setManualState(1);
            String networkName = getProvisionManager().getHardwareSsid();
            if (networkName == null) {
                networkName = getString(StringIds.defaultHardwareNetwork);
                getProvisionManager().setHardwareSsid(networkName);
                showManualConnection(StringIds.titleManualHardwareConnection, getString(StringIds.manualHardwareHeader),
                        getString(StringIds.manualHardwareDefaultMessage, networkName, getString(StringIds.settingsName)),
                        IconManager.Icon2.fromName(getString(StringIds.manualHardwareIcon)));
            } else {
                getProvisionManager().setManualState(1);
                showManualConnection(StringIds.titleManualHardwareConnection, getString(StringIds.manualHardwareHeader),
                        getString(StringIds.manualHardwareMessage, networkName, getString(StringIds.settingsName)),
                        IconManager.Icon2.fromName(getString(StringIds.manualHardwareIcon)));
            }
            return;
        }
        // state holds the last value stored by onError. Error 11 leads to the same manual hardware
        // instructions, and 13 to manual board instructions with manual state 2. Any other value
        // does nothing.
        if (state == 11) {
            String networkName = getProvisionManager().getHardwareSsid();
            if (networkName == null) {
                getProvisionManager().setManualState(1);
                networkName = getString(StringIds.defaultHardwareNetwork);
                getProvisionManager().setHardwareSsid(networkName);
                showManualConnection(StringIds.titleManualHardwareConnection, getString(StringIds.manualHardwareHeader),
                        getString(StringIds.manualHardwareDefaultMessage, networkName, getString(StringIds.settingsName)),
                        IconManager.Icon2.fromName(getString(StringIds.manualHardwareIcon)));
            } else {
                getProvisionManager().setManualState(1);
                showManualConnection(StringIds.titleManualHardwareConnection, getString(StringIds.manualHardwareHeader),
                        getString(StringIds.manualHardwareMessage, networkName, getString(StringIds.settingsName)),
                        IconManager.Icon2.fromName(getString(StringIds.manualHardwareIcon)));
            }
        } else if (state == 13) {
            getProvisionManager().setManualState(2);
            showManualConnection(StringIds.titleManualBoardConnection, getString(StringIds.manualBoardHeader),
                    getString(StringIds.manualBoardMessage), IconManager.Icon2.fromName(getString(StringIds.manualBoardIcon)));
        }
    }

    @Override
    public void onRetry() {
        showScreen("network_select");
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onStateChanged(int newState) {
        // The base class handles every state first. States not listed below get no screen change
        // here.
        super.onStateChanged(newState);

        Fragment fragment;

        switch (newState) {
            case 11: {
                showScreen("hardware_connect");
                break;
            }
            case 12: {
                // States 12 and 21 move the existing connecting fragment to state 1 or 2 in place.
                // A new fragment with that state is created only when none is found under
                // "HardwareConnection".
                fragment = getSupportFragmentManager().findFragmentByTag("HardwareConnection");
                if (fragment instanceof ProvisionConnectingFragment) {
                    ((ProvisionConnectingFragment) fragment).setState(1);
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(ViewIds.container, ProvisionConnectingFragment.newInstanceWithState(getIconForDevice(), 1), "HardwareConnection")
                            .commit();
                }
                break;
            }
            case 21: {
                fragment = getSupportFragmentManager().findFragmentByTag("HardwareConnection");
                if (fragment instanceof ProvisionConnectingFragment) {
                    ((ProvisionConnectingFragment) fragment).setState(2);
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(ViewIds.container, ProvisionConnectingFragment.newInstanceWithState(getIconForDevice(), 2), "HardwareConnection")
                            .commit();
                }
                break;
            }
            case 51: {
                showScreen("firmware_update_progress");
                break;
            }
            case 53: {
                showScreen("firmware_update_sent");
                break;
            }
            case 31: {
                showScreen("hardware_config");
                break;
            }
            case 32:
            case 41: {
                showScreen("network_connect");
                break;
            }
            case 23: {
                showScreen("hardware_config");
                // The config screen is shown before connectServer is called with both the server
                // and IP config. showSettings and showConnecting follow the same pattern.
                getProvisionManager().connectServer(getServerConfig(), getIpConfig());
                break;
            }
            case 24: {
                // After a reconnect started by scanNetworks, state 24 only sets force-connect.
                // Otherwise it opens the firmware-update screen.
                if (reconnectRequested == 1) {
                    boolean forceConnect = false;
                    if (getAppSettings() instanceof BoardInfoProvider) {
                        BoardInfo boardInfo = getBoardInfo();
                        forceConnect = ((BoardInfoProvider) getAppSettings()).isSupported(boardInfo);
                    }
                    getProvisionManager().setForceConnect(forceConnect);
                } else {
                    showScreen("firmware_update_available");
                }
                break;
            }
            case 25: {
                showScreen("firmware_update_success");
                break;
            }
            case 26: {
                showScreen("firmware_update_failure");
                break;
            }
            case 42: {
                showScreen("hardware_wait");
                break;
            }
            case 43: {
                showScreen("success");
                break;
            }
        }
    }

    @Override
    public void showSettings() {
        showScreen("hardware_config");
        getProvisionManager().connectServer(getServerConfig(), getIpConfig());
    }

    @Override
    public void showConnecting() {
        showScreen("hardware_config");
        getProvisionManager().connectServer(getServerConfig(), getIpConfig());
    }

    @Override
    protected void onLocationReady() {
        showScanStep();
    }

    @Override
    public void onBackPressed() {
        // Success finishes with true, and hardware selection steps back to network selection. The
        // error, permission and network screens finish with false. Every other step, including
        // manual, hardware and firmware steps, calls onSkip, and super.onBackPressed is never
        // called.
        switch (stepName) {
            case "success": {
                finishProvisioning(true);
                break;
            }
            case "hardware_select": {
                showScreen("network_select");
                break;
            }
            case "error_static":
            case "error":
            case "welcome_permissions":
            case "network_select": {
                finishProvisioning(false);
                break;
            }
            default: {
                onSkip();
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The provisioning menu is inflated before the base class adds its own items.
        getMenuInflater().inflate(R.menu.provisioning_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /** The manual action opens the manual connection screen. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The manual action routes to showLoading, which picks the manual screen from stepName and
        // state.
        if (item.getItemId() == ViewIds.menuAction) {
            showLoading();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(ViewIds.menuAction);
        if (menuItem!=null) {
            // The manual action is visible only on the error, static-IP error and hardware-select
            // steps.
            menuItem.setVisible("error_static".equals(stepName) || "error".equals(stepName)
                    || "hardware_select".equals(stepName));
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 101 || requestCode == 102) {
            // Scanning resumes if the first result is granted or, when there are exactly two
            // results, the second. For example, [DENIED, GRANTED] resumes. An empty array, as on a
            // cancelled request, does nothing.
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED ||
                    (grantResults.length == 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                resumeAfterPermission();
            }
        }
    }

    @Override
    public void showNetworks() {
        // Asks the manager to reconnect; the screen is updated later from onStateChanged.
        getProvisionManager().reconnect();
    }

    @Override
    public void onOpenSettings() {
        // Requests the scanner's missing permissions with the same codes as
        // checkLocationPermissions. Nothing happens when the scanner is null, already has its
        // permissions, or needs none.
        WifiScanner wifiScanner = createScanner();
        if (wifiScanner != null && !wifiScanner.hasPermissions()) {
            String[] permissions = wifiScanner.getRequiredPermissions();
            if (permissions.length > 0) {
                ActivityCompat.requestPermissions(this, permissions, permissions.length == 2 ? 101 : 102);
            }
        }
    }

    @Override
    public void onCredentialsSubmitted(String ssid, String pass, boolean needPass, String listType) {
        // An empty SSID and unknown list types are ignored. For the "network" list only the SSID
        // is stored, because the password is entered later in the credentials form via
        // connectNetwork.
        if (!TextUtils.isEmpty(ssid)) {
            if ("hardware".equals(listType)) {
                setDeviceProperty(ssid, pass);
            } else if ("network".equals(listType)) {
                ServerConfig serverConfig = getServerConfig();
                serverConfig.SSID = ssid;
                updateNetworkSelect(ssid, needPass);
            }
        }
    }

    @Override
    public void onHelp() {
        String tag = "rationale_provisioning_location";
        // A positive answer to this dialog comes back to onPositive with the same tag.
        PermissionRationale.showRationaleDialog(tag, this, getSupportFragmentManager());
    }

    @Override
    protected final void onWifiReady() {
        Resources resources = getResources();
        ProvisioningManager provisioningManager = getProvisionManager();
        // Prefix scanning takes priority, and multi-prefix scanning is used only when soft AP is
        // enabled. Modes 0 and 1 check only that location services are on, while mode 2 runs the
        // full permission check. When location is off, checkLocationSettings is called and
        // onLocationReady runs showScanStep later.
        if (provisioningManager.getConnectionInfo().prefixScanSupported && resources.getBoolean(BoolRes.hardwareScanEnabled)) {
            setMode(0);
            if (!isLocationEnabled()) {
                checkLocationSettings();
            } else {
                showScanStep();
            }
        } else if (provisioningManager.getConnectionInfo().multiplePrefixScanSupported && resources.getBoolean(BoolRes.softApEnabled)) {
            setMode(1);
            if (!isLocationEnabled()) {
                checkLocationSettings();
            } else {
                showScanStep();
            }
        } else {
            setMode(2);

            if (checkLocationPermissions()) {
                showScanStep();
            }
        }
    }

    @Override
    protected final void onFinishSetup() {
        // Mode 3 is set first, so if the permission check fails, a later onLocationReady call to
        // showScanStep still adds the AP picker.
        setMode(3);
        if (checkLocationPermissions()) {
            getSupportFragmentManager().beginTransaction()
                    .add(createApScanFragment(),
                            "ap_scan")
                    .setCustomAnimations(TransitionAnimations.enter,
                            TransitionAnimations.exit)
                    .commit();
        }
    }

    @Override
    protected void onProvisionStart() {
        super.onProvisionStart();

        // The reconnect mark is reset before the first screen. showScreen then stores the default
        // step as stepName, so the permission flow resumes from it.
        this.reconnectRequested = 0;

        showScreen(getDefaultStep());
    }

}
