/*
 * Runs a step-based Wi-Fi provisioning wizard. Each named step string maps to a fragment placed in
 * the content container, and numeric status codes arriving through onStateChanged and onError move
 * the wizard from one step to the next. A mode value, chosen in onWifiReady or onFinishSetup,
 * tells refreshStepFragment what to do: ask the provisioning manager to connect by SSID prefix, or
 * push a scan fragment onto the back stack. User actions reported by the hosted fragments
 * (credentials, retry, back, cancel, help) lead either into the provisioning manager or into
 * navigateTo. stepName holds the current step and is read by back handling, menu visibility, retry
 * and manual help, while pendingStep changes how states 23 and 24 are handled.
 */
package cc.zenbefen.provisioning.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import app.CoreApplication;
import cc.zenbefen.appexport.zeptosense.R;

import cc.zenbefen.provisioning.utils.ProvisioningManager;
import cc.zenbefen.provisioning.utils.model.BoardInfo;
import cc.zenbefen.provisioning.utils.model.IPConfig;
import cc.zenbefen.provisioning.utils.model.ServerConfig;

import com.zenbefen.android.utils.icons.IconManager.Icon2;

import app.provisioning2.BoardInfoProvider;
import core.BoolRes;
import app.provisioning2.ProvisioningLayoutIds;
import app.provisioning2.StringIds;
import app.provisioning2.ViewIds;

import provisioning.BackFragment;
import provisioning.ConnectionHelpFragment;
import provisioning.ConnectionInfoFragment;
import provisioning.DeviceIconFragment;
import provisioning.ImageMessageFragment;
import provisioning.LinkInfoFragment;
import provisioning.NextFragment;
import provisioning.ProgressFragment;
import provisioning.ProvisionConnectingFragment;
import provisioning.ProvisionMessageFragment;
import provisioning.ProvisionStepFragment;
import provisioning.SkipFragment;
import provisioning.VersionFragment;
import provisioning.WifiCredentialsFragment;

import provisioning2.ProvisioningCallbacks;
import provisioning2.ProvisioningFragment;
import provisioning2.ProvisioningHostFragment;

import app.setup.BaseSetupActivity;

/**
 * Implements ProvisioningCallbacks so the hosted fragments can report user actions here, and
 * overrides the superclass hooks onStateChanged and onError, which receive numeric status codes.
 */
public class EnhancedWiFiProvisioningActivity extends BaseSetupActivity implements ProvisioningCallbacks {

    /**
     * Chooses the branch taken on states 23 and 24. A value of 2 makes state 23 connect to the
     * server directly, and 1 makes state 24 set force-connect instead of showing the firmware
     * step. Any other value, including the 0 restored on start and on error, falls back to plain
     * navigation.
     */
    private int pendingStep = 0;

    @Override
    protected void onProvisionStart() {
        super.onProvisionStart();
        // Cleared before navigating so a value left over from an earlier run cannot reroute states
        // 23 or 24 in this one.
        pendingStep = 0;
        navigateTo(getDefaultStep());
    }

    @Override
    protected String getDefaultStep() {
        // Must match a case label in navigateTo. A name with no matching case would only be stored
        // in stepName and the menu refreshed, with no fragment shown.
        return "hardware_select";
    }

    @Override
    protected boolean hasRetryAction() {
        // Passed to the hardware-select and hardware-reconnect fragments as their retry flag.
        return true;
    }

    // Modes: 0 - single hardware SSID, 1 - hardware SSID prefixes, 2 - hardware scan, 3 - network scan
    private void refreshStepFragment() {
        // Modes 0 and 1 start a direct connection by SSID prefix and only touch the button on the
        // hardware-select screen. Modes 2 and 3 replace the scan container and add the change to
        // the back stack, so the back key pops the scan before any step logic runs. A mode outside
        // 0 to 3 does nothing.
        switch (getMode()) {
            case 0:
                // In mode 0 the button is disabled only when connectorConnectSupported is false,
                // whereas mode 1 disables it unconditionally.
                if (!getProvisionManager().getConnectionInfo().connectorConnectSupported) {
                    Fragment helpFragment = getSupportFragmentManager().findFragmentByTag("HardwareSelect");
                    if (helpFragment instanceof ProvisionMessageFragment) {
                        ((ProvisionMessageFragment) helpFragment).disableButton();
                    }
                }
                // The single-prefix connect uses the one hardwareSsidPrefix string. Mode 1 passes
                // the whole string array, the same resources that createNetworkScanFragment uses
                // as device filters.
                getProvisionManager().connectByPrefix(getResources().getString(StringIds.hardwareSsidPrefix));
                break;
            case 2:
                // The HardwareScan tag is also the tag the scan fragment gets in
                // createHardwareScanFragment, and onCredentialsSubmitted checks for it.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(ViewIds.scanContainer, createHardwareScanFragment(), "HardwareScan")
                        .addToBackStack("HardwareScan")
                        .commit();
                break;
            case 1:
                Fragment helpFragment = getSupportFragmentManager().findFragmentByTag("HardwareSelect");
                if (helpFragment instanceof ProvisionMessageFragment) {
                    ((ProvisionMessageFragment) helpFragment).disableButton();
                }
                getProvisionManager().connectByPrefixes(getResources().getStringArray(ProvisioningLayoutIds.firstResId));
                break;
            case 3:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(ViewIds.scanContainer, createNetworkScanFragment(), "NetworkScan")
                        .addToBackStack("NetworkScan")
                        .commit();
                break;
        }
    }


    private boolean hasHardwareSelectSupport() {
        // Both the capability reported by the connection info and the resource flag must be true.
        // If either is false, onWifiReady falls to mode 2 unless single-hardware support holds.
        return getProvisionManager().getConnectionInfo().multiplePrefixScanSupported && getResources().getBoolean(BoolRes.ssidPrefixesEnabled);
    }

    private boolean hasSingleHardwareSupport() {
        // Checked first in onWifiReady, so when both this and hasHardwareSelectSupport are true,
        // mode 0 wins over mode 1.
        return getProvisionManager().getConnectionInfo().prefixScanSupported && getResources().getBoolean(BoolRes.singleSsidEnabled);
    }

    private void navigateTo(String step) {
        // Stored before any fragment work so onPrepareOptionsMenu, triggered by
        // invalidateOptionsMenu at the end, sees the new step.
        stepName = step;

        // Back stack entries here come from the scan fragments pushed by refreshStepFragment, so
        // hideDetail is called only while one of those may still be showing.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            hideDetail();
        }

        switch (step) {
            case "hardware_select":
                setTitle(StringIds.titleHardwareSelect);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(ViewIds.contentContainer, ProvisionMessageFragment.newInstance(getSetupTitle(), getSubtitle(), hasRetryAction()), "HardwareSelect")
                        .commit();
                break;

            case "hardware_wait":
                setTitle(StringIds.titleConfiguration);
                // hardware_wait and network_connect reuse the HardwareConfiguration fragment when
                // it exists and only switch its state (2 or 1), so moving between these steps does
                // not rebuild the screen. Otherwise a new fragment is created already in that
                // state.
                Fragment helpFragment = getSupportFragmentManager().findFragmentByTag("HardwareConfiguration");
                if (helpFragment instanceof ProvisionStepFragment) {
                    ((ProvisionStepFragment) helpFragment).setState(2);
                } else {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(ViewIds.contentContainer, ProvisionStepFragment.newInstanceWithState(getIconForDevice(), 2), "HardwareConfiguration")
                            .commit();
                }
                break;

            case "hardware_config":
                setTitle(StringIds.titleConfiguration);
                // Unlike the two steps that share its tag, this step creates a fresh fragment
                // every time, discarding any state set earlier.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(ViewIds.contentContainer, ProvisionStepFragment.newInstance(getIconForDevice()), "HardwareConfiguration")
                        .commit();
                break;

            case "network_connect":
                setTitle(StringIds.titleConfiguration);
                helpFragment = getSupportFragmentManager().findFragmentByTag("HardwareConfiguration");
                if (helpFragment instanceof ProvisionStepFragment) {
                    ((ProvisionStepFragment) helpFragment).setState(1);
                } else {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(ViewIds.contentContainer, ProvisionStepFragment.newInstanceWithState(getIconForDevice(), 1), "HardwareConfiguration")
                            .commit();
                }
                break;

            case "firmware_update_available":
                setTitle(StringIds.titleFirmwareUpdateAvailable);

                // Defaults: the text stays "1.0" and supported stays true unless board info exists
                // and the application implements BoardInfoProvider, in which case both values come
                // from the provider.
                String currentVersion = "1.0";
                CoreApplication application = getAppSettings();
                BoardInfo boardInfo = getBoardInfo();
                boolean supported = true;
                if (boardInfo != null && application instanceof BoardInfoProvider) {
                    BoardInfoProvider infoProvider = ((BoardInfoProvider) application);
                    currentVersion = infoProvider.getBoardName(boardInfo);
                    supported = infoProvider.isSupported(boardInfo);
                }

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(ViewIds.contentContainer, VersionFragment.newInstance(getIconForDevice(), currentVersion, supported), "FirmwareUpdateAvailable")
                        .commit();
                break;

            case "hardware_connect":
                setTitle(StringIds.titleHardwareConnect);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(ViewIds.contentContainer, ProvisionConnectingFragment.newInstance(getIconForDevice()), "HardwareConnection")
                        .commit();
                break;

            case "firmware_update_progress":
                setTitle(StringIds.titleFirmwareUpdateProgress);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(ViewIds.contentContainer, new ProgressFragment(), "FirmwareUpdateProgress")
                        .commit();
                break;
            case "hardware_reconnect":
                setTitle(StringIds.titleHardwareReconnect);
                // The reconnect screen is built with whatever hardware SSID the manager currently
                // holds.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(ViewIds.contentContainer, ConnectionInfoFragment.newInstance(getProvisionManager().getHardwareSsid(), hasRetryAction()), "HardwareReconnect")
                        .commit();
                break;

            case "firmware_update_failure":
                setTitle(StringIds.titleFirmwareUpdateFailure);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(ViewIds.contentContainer, SkipFragment.newInstance(true), "FirmwareUpdateFailure")
                        .commit();
                break;

            case "firmware_update_sent":
                setTitle(StringIds.titleFirmwareUpdateSent);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(ViewIds.contentContainer, new BackFragment(), "FirmwareUpdateSent")
                        .commit();
                break;

            case "network_select":
                setTitle(StringIds.titleNetworkSelect);

                // ipConfig stays null, so the credentials form receives none, unless the board
                // reports static IP support.
                IPConfig ipConfig = null;
                final BoardInfo boardInfo2 = getBoardInfo();
                if (boardInfo2 != null && boardInfo2.isStaticIpSupported()) {
                    ipConfig = getIpConfig();
                }

                // The form is prefilled with the last Wi-Fi name stored in user preferences.
                String ssid = getAppSettings().userPreferences.getLastUsedWifi();
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(ViewIds.contentContainer, WifiCredentialsFragment.newInstance(ssid, null, ipConfig), "NetworkSelect")
                        .commit();

                // When the board can scan Wi-Fi and no server SSID has been chosen yet,
                // onFinishSetup runs right after the form is committed. It switches to mode 3 and
                // opens the network scan, or asks for location first. Once a network is picked,
                // onCredentialsSubmitted stores its SSID, so a later visit to this step skips the
                // automatic scan.
                if (boardInfo2 != null && boardInfo2.isWifiScanSupported()) {
                    if (TextUtils.isEmpty(getServerConfig().SSID)) {
                        onFinishSetup();
                    }
                }

                break;

            case "error":
                // The error step shows no fragment of its own; the screen is left as it was.
                setTitle(StringIds.titleError);
                // The stop flag is true only while the activity lifecycle is RESUMED.
                getProvisionManager().stop(getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);
                break;

            case "success":
                setTitle(StringIds.titleConfiguration);

                // The back stack is cleared first so no scan fragment stays on top of the success
                // screen.
                clearFragmentBackStack();

                getProvisionManager().stop(getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);
                // Credentials are saved at most once per connectNetwork call: the flag set there
                // is cleared right after saving, so reaching success again does not save twice.
                if (credentialsSaveEnabled) {
                    saveWifiSettings();
                    credentialsSaveEnabled = false;
                }

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(ViewIds.contentContainer, DeviceIconFragment.newInstance(getDeviceId(), isDeviceFound(), getIconForDevice()), "Success")
                        .commit();
                break;

            case "firmware_update_success":
                setTitle(StringIds.titleFirmwareUpdateSuccess);

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(ViewIds.contentContainer, new NextFragment(), "FirmwareUpdateSuccess")
                        .commit();
                break;
        }

        // Runs for every step, including names with no matching case, so the manual action's
        // visibility always follows stepName.
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // An open scan fragment is closed first. Only with an empty back stack does the step
        // decide: hardware_select and error finish with false, success finishes with true, and
        // every other step, including manual, goes to onSkip.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }

        switch (stepName) {
            case "hardware_select":
            case "error":
                finishProvisioning(false);
                return;
            case "success":
                finishProvisioning(true);
                return;
        }

        onSkip();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.provisioning_manual, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /** The manual action opens the manual connection screen. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // showLoading chooses the manual help screen from the current step or state.
        if (item.getItemId() == ViewIds.manualAction) {
            showLoading();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(ViewIds.manualAction);
        if (item != null) {
            // The manual action is shown only on the error, hardware_select and hardware_reconnect
            // steps.
            item.setVisible("error".equals(stepName) || "hardware_select".equals(stepName) || "hardware_reconnect".equals(stepName));
        }
        // Returning true keeps the menu displayed whatever the superclass returned.
        return true;
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void onStateChanged(int state) {
        // The superclass sees every state first. Only the codes listed below then change this
        // screen; any other code does nothing here.
        super.onStateChanged(state);

        switch (state) {
            // States 12, 13 and 21 update the HardwareConnection fragment in place, to states 1, 0
            // and 2. Only when they must create a new fragment do they set stepName directly
            // rather than through navigateTo, so the title is left unchanged.
            case 12: {
                Fragment helpFragment = getSupportFragmentManager().findFragmentByTag("HardwareConnection");
                if (helpFragment instanceof ProvisionConnectingFragment) {
                    ((ProvisionConnectingFragment) helpFragment).setState(1);
                } else {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(ViewIds.contentContainer, ProvisionConnectingFragment.newInstanceWithState(getIconForDevice(), 1), "HardwareConnection")
                            .commit();
                    stepName = "hardware_connect";
                }
                return;
            }

            case 13: {
                Fragment helpFragment = getSupportFragmentManager().findFragmentByTag("HardwareConnection");
                if (helpFragment instanceof ProvisionConnectingFragment) {
                    ((ProvisionConnectingFragment) helpFragment).setState(0);
                } else {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(ViewIds.contentContainer, ProvisionConnectingFragment.newInstance(getIconForDevice()), "HardwareConnection")
                            .commit();
                    stepName = "hardware_connect";
                }
                return;
            }

            case 23: {
                // With pendingStep 2, the server connection uses the server and IP configs already
                // stored; otherwise the credentials form is shown.
                if (pendingStep == 2) {
                    getProvisionManager().connectServer(getServerConfig(), getIpConfig());
                } else {
                    navigateTo("network_select");
                }
                return;
            }

            case 24:
                // Example: scanNetworks called while the hardware is disconnected sets pendingStep
                // to 1 and opens hardware_reconnect. A later state 24 then computes force-connect
                // from the board info instead of moving to firmware_update_available.
                if (pendingStep == 1) {
                    boolean forceConnect = false;
                    if (getAppSettings() instanceof BoardInfoProvider) {
                        BoardInfo boardInfo = getBoardInfo();
                        forceConnect = ((BoardInfoProvider) getAppSettings()).isSupported(boardInfo);
                    }
                    getProvisionManager().setForceConnect(forceConnect);
                } else {
                    navigateTo("firmware_update_available");
                }
                return;
            case 21: {
                Fragment helpFragment = getSupportFragmentManager().findFragmentByTag("HardwareConnection");
                if (helpFragment instanceof ProvisionConnectingFragment) {
                    ((ProvisionConnectingFragment) helpFragment).setState(2);
                } else {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(ViewIds.contentContainer, ProvisionConnectingFragment.newInstanceWithState(getIconForDevice(), 2), "HardwareConnection")
                            .commit();
                    stepName = "hardware_connect";
                }
                return;
            }
            // The remaining codes map one-to-one to steps, except 32 and 41, which both lead to
            // network_connect.
            case 42:
                navigateTo("hardware_wait");
                break;
            case 11:
                navigateTo("hardware_connect");
                break;
            case 32:
            case 41:
                navigateTo("network_connect");
                break;
            case 43:
                navigateTo("success");
                break;
            case 31:
                navigateTo("hardware_config");
                break;
            case 51:
                navigateTo("firmware_update_progress");
                break;
            case 25:
                navigateTo("firmware_update_success");
                break;
            case 26:
                navigateTo("firmware_update_failure");
                break;
            case 53:
                navigateTo("firmware_update_sent");
                break;
        }
    }

    @Override
    public void onCredentialsSubmitted(String ssid, String passw, boolean saveEnabled, String tag) {
        // An empty or null SSID is ignored and leaves the detail open. The tag shows which scan
        // fragment sent the values: HardwareScan connects to the hardware with the pair, and
        // NetworkScan records the SSID in the server config and shows it in the credentials form.
        // Any other tag just closes the detail.
        if (TextUtils.isEmpty(ssid)) {
            return;
        }

        if ("HardwareScan".equals(tag)) {
            setDeviceProperty(ssid, passw);
        } else if ("NetworkScan".equals(tag)) {
            getServerConfig().SSID = ssid;
            updateSelectedNetwork(ssid, saveEnabled);
        }

        hideDetail();
    }

    @Override
    public void connectNetwork(String ssid, String passw, boolean saveCredentials) {
        // Remembers the save choice for the success step, which saves the Wi-Fi settings when it
        // is true.
        saveWifiName(ssid);
        credentialsSaveEnabled = saveCredentials;

        // When saving is declined, the SSID is written to user preferences with a null second
        // argument.
        if (!saveCredentials) {
            getAppSettings().userPreferences.saveWifiCredentials(ssid, null);
        }

        // SSID and password are written into the shared server config before the hardware check,
        // so they are kept even when the hardware must be reconnected first.
        ServerConfig serverConfig = getServerConfig();
        serverConfig.SSID = ssid;
        serverConfig.password = passw;

        ProvisioningManager provisionManager = getProvisionManager();
        // A lost hardware link opens the reconnect screen; otherwise the server connection starts
        // at once with the stored IP config.
        if (!provisionManager.isHardwareConnected()) {
            navigateTo("hardware_reconnect");
        } else {
            provisionManager.connectServer(serverConfig, getIpConfig());
        }
    }

    @Override
    public void scanNetworks() {
        // With the hardware connected, force-connect comes from BoardInfoProvider.isSupported, and
        // is false when the application is not a provider. Otherwise pendingStep 1 is recorded so
        // state 24 handles the rest after reconnection.
        if (getProvisionManager().isHardwareConnected()) {
            boolean forceConnect = false;
            if (getAppSettings() instanceof BoardInfoProvider) {
                BoardInfo boardInfo = getBoardInfo();
                forceConnect = ((BoardInfoProvider) getAppSettings()).isSupported(boardInfo);
            }
            getProvisionManager().setForceConnect(forceConnect);
        } else {
            pendingStep = 1;
            navigateTo("hardware_reconnect");
        }
    }

    @Override
    public void retryConnection() {
        // Steps in the middle of a connection stop the manager with flag true and restart at
        // hardware_select. Any other step, such as error, success, manual or network_select,
        // finishes provisioning with false.
        switch (stepName) {
            case "firmware_update_available":
            case "hardware_wait":
            case "firmware_update_progress":
            case "hardware_reconnect":
            case "hardware_config":
            case "network_connect":
            case "hardware_connect":
                getProvisionManager().stop(true);
                navigateTo("hardware_select");
                break;

            default:
                finishProvisioning(false);
                break;
        }
    }

    protected Fragment createHardwareScanFragment() {
        // The tag HardwareScan is how onCredentialsSubmitted recognises credentials coming from
        // this fragment.
        return ProvisioningHostFragment.newInstance("HardwareScan", getDeviceTileNames(), buildIconMap());
    }

    protected Fragment createNetworkScanFragment() {
        Resources resources = getResources();
        String[] deviceFilters = null;

        // Filters prefer the prefix array when ssidPrefixesEnabled is true, then a one-item array
        // holding the single prefix, and are null when neither flag is set.
        if (resources.getBoolean(BoolRes.ssidPrefixesEnabled)) {
            deviceFilters = resources.getStringArray(ProvisioningLayoutIds.firstResId);
        } else if (resources.getBoolean(BoolRes.singleSsidEnabled)) {
            deviceFilters = new String[]{resources.getString(StringIds.hardwareSsidPrefix)};
        }

        ProvisioningManager provisioningManager = getProvisionManager();
        final BoardInfo boardInfo = getBoardInfo();

        // The device address is passed only when board info exists and reports Wi-Fi scan support;
        // otherwise null. The NetworkScan tag must match the check in onCredentialsSubmitted.
        return ProvisioningFragment.newInstance("NetworkScan", deviceFilters, boardInfo != null && boardInfo.isWifiScanSupported() ? provisioningManager.getDeviceAddress() : null);
    }

    protected void updateSelectedNetwork(String ssid, boolean saveEnabled) {
        // A null SSID is ignored, and the form is updated only if the NetworkSelect fragment is
        // present and is a WifiCredentialsFragment.
        if (ssid == null) {
            return;
        }

        Fragment fragmentCheck = getSupportFragmentManager().findFragmentByTag("NetworkSelect");
        if (fragmentCheck instanceof WifiCredentialsFragment) {
            ((WifiCredentialsFragment) fragmentCheck).setNetwork(ssid, saveEnabled);
        }
    }

    protected void showDefaultError(String title, String message, boolean hasCta) {
        // Runs first so stepName becomes error: the back key and retry then treat this screen as
        // an error, and the refreshed menu shows the manual action.
        resetToErrorState();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(
                        ViewIds.contentContainer,
                        ImageMessageFragment.newInstance(title, message, getIconForDevice(), hasCta),
                        "DefaultError"
                )
                .commit();

        invalidateOptionsMenu();
    }

    @Override
    protected void showStatusDialog(int title, int message, boolean hasCta) {
        // Resolves the resource IDs to strings and delegates to showDefaultError.
        showDefaultError(getString(title), getString(message), hasCta);
    }

    @Override
    protected void setDeviceProperty(String ssid, String password) {
        // Credentials from the hardware scan go straight to the manager's hardware connection.
        getProvisionManager().connectToHardware(ssid, password);
    }

    @Override
    public void goNext() {
        // The stored IP config is reset to a new IPConfig before the manager reconnects.
        getIpConfig().set(new IPConfig());
        getProvisionManager().reconnect();
    }

    @Override
    public void onBack() {
        ProvisioningManager provisioningManager = getProvisionManager();
        // When connected, the credentials form is shown; otherwise the manager retries the
        // hardware connection with its stored SSID and BSSID.
        if (provisioningManager.isHardwareConnected()) {
            navigateTo("network_select");
        } else {
            provisioningManager.connectToHardware(provisioningManager.getHardwareSsid(), provisioningManager.getHardwareBssid());
        }
    }

    @Override
    public void onCancel() {
        // Cancel returns to the first step without stopping the manager.
        navigateTo("hardware_select");
    }

    @Override
    public void onHelpRequested() {
        // A help request leads to the same manual screens as the menu's manual action.
        showLoading();
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void showLoading() {
        // On hardware_select or hardware_reconnect the hardware help screen is shown. Elsewhere
        // the current value of state decides: 11 gives the hardware help, 13 gives the network
        // help with manual state 2, and any other code shows nothing.
        if ("hardware_select".equals(stepName) || "hardware_reconnect".equals(stepName)) {
            getProvisionManager().setManualState(1);

            String ssid = getProvisionManager().getHardwareSsid();
            // If no hardware SSID is known yet, the hardwareSsidPrefix string is stored as the
            // SSID and the default message is used; otherwise the known SSID is inserted into the
            // message.
            if (ssid == null) {
                String defaultSsid = getString(StringIds.hardwareSsidPrefix);
                getProvisionManager().setHardwareSsid(defaultSsid);
                showManualConnection(StringIds.titleManualHardware, getString(StringIds.manualHardwareHeader),
                        getString(StringIds.manualHardwareDefaultMessage, defaultSsid, getString(StringIds.manualHardwareDetail)),
                        Icon2.fromName(getString(StringIds.manualHardwareIcon)));
            } else {
                getProvisionManager().setManualState(1);
                showManualConnection(StringIds.titleManualHardware, getString(StringIds.manualHardwareHeader),
                        getString(StringIds.manualHardwareMessage, ssid, getString(StringIds.manualHardwareDetail)),
                        Icon2.fromName(getString(StringIds.manualHardwareIcon)));
            }
        } else {
            switch (state) {
                case 11:
                    getProvisionManager().setManualState(1);
                    String ssid = getProvisionManager().getHardwareSsid();
                    if (ssid == null) {
                        String defaultSsid = getString(StringIds.hardwareSsidPrefix);
                        getProvisionManager().setHardwareSsid(defaultSsid);
                        showManualConnection(StringIds.titleManualHardware, getString(StringIds.manualHardwareHeader),
                                getString(StringIds.manualHardwareDefaultMessage, defaultSsid, getString(StringIds.manualHardwareDetail)),
                                Icon2.fromName(getString(StringIds.manualHardwareIcon)));
                    } else {
                        getProvisionManager().setManualState(1);
                        showManualConnection(StringIds.titleManualHardware, getString(StringIds.manualHardwareHeader),
                                getString(StringIds.manualHardwareMessage, ssid, getString(StringIds.manualHardwareDetail)),
                                Icon2.fromName(getString(StringIds.manualHardwareIcon)));
                    }

                    break;

                case 13:
                    getProvisionManager().setManualState(2);
                    showManualConnection(StringIds.titleManualNetwork, getString(StringIds.manualNetworkHeader), getString(StringIds.manualNetworkMessage),
                            Icon2.fromName(getString(StringIds.manualNetworkIcon)));
                    break;
            }
        }
    }

    private void resetToErrorState() {
        // Sets the error step, clears pendingStep and empties the back stack, so no earlier
        // reroute or scan fragment carries over into the error screen.
        stepName = "error";
        pendingStep = 0;
        clearFragmentBackStack();
    }

    private void showManualConnection(int titleRes, String title, String message, Icon2 icon) {
        // The manual step is not listed in onBackPressed or retryConnection, so back goes to
        // onSkip and retry finishes provisioning. It is also absent from the menu check, so the
        // manual action is hidden.
        stepName = "manual";
        setTitle(titleRes);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ViewIds.contentContainer, ConnectionHelpFragment.newInstance(title, message, icon), "ManualConnection")
                .commit();
        invalidateOptionsMenu();
    }

    @Override
    public void onError(int status) {
        // The status is stored first so a later showLoading can choose its help screen from it.
        state = status;

        // Status 14 never reaches super.onError. Mode 0 falls back to the hardware scan only when
        // connector connect is unsupported and hardware-select support is missing, mode 1 falls
        // back unconditionally, and other modes ignore it.
        if (status == 14) {
            switch (getMode()) {
                case 0: {
                    if (!getProvisionManager().getConnectionInfo().connectorConnectSupported && !hasHardwareSelectSupport()) {
                        setMode(2);
                        refreshStepFragment();
                    }
                    break;
                }

                case 1: {
                    setMode(2);
                    refreshStepFragment();
                    break;
                }
            }
        } else if (status == 11) {
            // Status 11 on hardware_select or hardware_reconnect, with systemConnectSupported true
            // and the expected fragment present, only reveals an extra button on that fragment.
            // Every other case goes to the generic super.onError.
            if ("hardware_select".equals(stepName)) {
                if (getProvisionManager().getConnectionInfo().systemConnectSupported) {
                    Fragment helpFragment = getSupportFragmentManager().findFragmentByTag("HardwareSelect");
                    if (helpFragment instanceof ProvisionMessageFragment) {
                        ((ProvisionMessageFragment) helpFragment).showSecondaryButton();
                    } else {
                        super.onError(status);
                    }
                } else {
                    super.onError(status);
                }
            } else if ("hardware_reconnect".equals(stepName)) {
                if (getProvisionManager().getConnectionInfo().systemConnectSupported) {
                    Fragment helpFragment = getSupportFragmentManager().findFragmentByTag("HardwareReconnect");
                    if (helpFragment instanceof ConnectionInfoFragment) {
                        ((ConnectionInfoFragment) helpFragment).showActionButton();
                    } else {
                        super.onError(status);
                    }
                } else {
                    super.onError(status);
                }
            } else {
                super.onError(status);
            }
        } else if (status == 32) {
            // Statuses 32 and 31 first reset to the error step, then show a firmware failure
            // screen under the DefaultError tag: LinkInfoFragment for 32 and SkipFragment(false)
            // for 31.
            resetToErrorState();
            setTitle(StringIds.titleFirmwareUpdateFailure);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(ViewIds.contentContainer, new LinkInfoFragment(), "DefaultError")
                    .commit();

        } else if (status == 31) {
            resetToErrorState();
            setTitle(StringIds.titleFirmwareUpdateFailure);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(ViewIds.contentContainer, SkipFragment.newInstance(false), "DefaultError")
                    .commit();

        } else {
            super.onError(status);
        }
    }

    @Override
    public void showNetworks() {
        // Asks the manager to reconnect, leaving the current step unchanged.
        getProvisionManager().reconnect();
    }

    @Override
    public void onNetworkSelect() {
        // Selecting a network and changing the network both open the credentials form.
        navigateTo("network_select");
    }

    @Override
    public void onNetworkChange() {
        navigateTo("network_select");
    }

    @Override
    protected final void onFinishSetup() {
        // Mode 3 is set before the location check so onLocationReady, if it runs later, opens the
        // network scan.
        setMode(3);
        if (isLocationEnabled()) {
            refreshStepFragment();
        } else {
            checkLocationSettings();
        }
    }

    @Override
    protected final void onWifiReady() {
        // Priority order is single SSID, then SSID prefixes, then hardware scan. Example: with
        // prefixScanSupported true but singleSsidEnabled false, and multiplePrefixScanSupported
        // and ssidPrefixesEnabled both true, the mode is 1.
        if (hasSingleHardwareSupport()) {
            setMode(0);
        } else if (hasHardwareSelectSupport()) {
            setMode(1);
        } else {
            setMode(2);
        }
        // Without location enabled, the fragment is refreshed only once onLocationReady is called.
        if (isLocationEnabled()) {
            refreshStepFragment();
        } else {
            checkLocationSettings();
        }
    }

    @Override
    protected void onLocationReady() {
        // Uses whichever mode onWifiReady or onFinishSetup set last.
        refreshStepFragment();
    }

}
