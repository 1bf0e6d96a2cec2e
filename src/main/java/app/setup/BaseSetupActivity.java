package app.setup;

import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import cc.zenbefen.provisioning.utils.model.BoardInfo;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceMetaFieldAction;
import com.zenbefen.android.utils.icons.IconManager;

import app.provisioning2.BoardInfoProvider;
import app.provisioning2.StringIds;
import app.provisioning2.ViewIds;
import provisioning.ProvisioningListener;

/**
 * Base of the Wi-Fi provisioning screens: keeps the current step, the last error state and the
 * save-credentials flag, hosts the step fragments (contentContainer or container) and the scan
 * panel (scanContainer), and answers the provisioning fragments' ProvisioningListener calls.
 */
public abstract class BaseSetupActivity extends BaseProvisionActivity implements ProvisioningListener {

    protected String stepName = "";
    protected int state = 0;
    protected boolean credentialsSaveEnabled = false;

    private ConstraintLayout rootLayout;

    protected abstract String getDefaultStep();

    protected abstract boolean hasRetryAction();

    protected abstract void showStatusDialog(int title, int message, boolean hasRetry);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            stepName = savedInstanceState.getString("stepName", "");
            state = savedInstanceState.getInt("stepState", 0);
            credentialsSaveEnabled = savedInstanceState.getBoolean("credentialsSaveEnabled", false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("stepName", stepName);
        outState.putInt("stepState", state);
        outState.putBoolean("credentialsSaveEnabled", credentialsSaveEnabled);
    }

    @Override
    protected void onDeviceReady() {
        rootLayout = new ConstraintLayout(this);
        FrameLayout content = new FrameLayout(this);
        content.setId(ViewIds.contentContainer);
        FrameLayout container = new FrameLayout(this);
        container.setId(ViewIds.container);
        content.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout scan = new FrameLayout(this);
        scan.setId(ViewIds.scanContainer);
        scan.setVisibility(View.INVISIBLE);
        rootLayout.addView(content, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(scan, new ConstraintLayout.LayoutParams(0, 0));
        setContentView(rootLayout);
    }

    @Override
    protected void onProvisionStart() {
        state = 0;
        credentialsSaveEnabled = false;
    }

    @Override
    protected int applyBoardInfo(BoardInfo boardInfo) {
        // 11: board fits; 21: update offered; 22: update required.
        if (getAppSettings() instanceof BoardInfoProvider) {
            return ((BoardInfoProvider) getAppSettings()).isSupported(boardInfo) ? 21 : 22;
        }
        return 11;
    }

    @Override
    protected void onWifiError() {
        showStatusDialog(StringIds.titleError, StringIds.wifi_scan_unavailable, hasRetryAction());
    }

    @Override
    public void onError(int error) {
        showStatusDialog(StringIds.titleError, StringIds.errorHelp, hasRetryAction());
    }

    protected void setDeviceProperty(String ssid, String password) {
        getProvisionManager().connectToHardware(ssid, password);
    }

    protected void startHardwareScan() {
        WifiManager wifiManager = getProvisionManager().getWifiManager();
        if (wifiManager == null || wifiManager.isWifiEnabled()) {
            onWifiReady();
        } else {
            onWifiError();
        }
    }

    protected void startNetworkScan(int mode) {
        setMode(mode);
        onLocationReady();
    }

    protected void clearFragmentBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        while (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
    }

    protected IconManager.Icon2 getIconForDevice() {
        return IconManager.getDeviceIcon();
    }

    protected String getTitle2() {
        return getString(StringIds.device_setup_title, getString(StringIds.productName));
    }

    protected String getSubtitle() {
        return getString(StringIds.hardwareScanTitle);
    }

    public void onNetworkSelect() {
        onFinishSetup();
    }

    public void onNetworkChange() {
    }

    @Override
    public void selectNetwork(String ssid) {
        onNetworkSelect();
    }

    @Override
    public void showConnecting() {
        getProvisionManager().connectServer(getServerConfig(), getIpConfig());
    }

    @Override
    public void showSettings() {
        showConnecting();
    }

    @Override
    public void showHelp() {
        startHardwareScan();
    }

    @Override
    public void onSkip() {
        finishProvisioning(false);
    }

    @Override
    public void close() {
        finishProvisioning(true);
    }

    /**
     * DeviceIconFragment passes the name typed for a device that was not known before.
     */
    @Override
    public void showError(String name) {
        Device device = UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(getDeviceId());
        if (device != null) {
            MetaField[] fields = getAppSettings().getMetaFieldHelper().updateDeviceFields(device, name, null);
            if (fields != null && fields.length > 0) {
                sendOrQueue(new UpdateDeviceMetaFieldAction(getDeviceId(), fields));
            }
        }
        finishProvisioning(true);
    }

    @Override
    protected void applyRootState() {
    }

    @Override
    protected void applyStackedState() {
    }

    @Override
    protected ConstraintLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    protected int getPrimaryPaneId() {
        return ViewIds.scanContainer;
    }

    @Override
    protected int getSecondaryPaneId() {
        return ViewIds.contentContainer;
    }

    @Override
    protected View getDetailView() {
        return rootLayout.findViewById(ViewIds.scanContainer);
    }
}
