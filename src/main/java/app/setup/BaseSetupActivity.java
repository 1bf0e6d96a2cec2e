/*
 * Builds the provisioning screen in code once the device is ready. It keeps the step name, error
 * state and save-credentials flag across recreation, and turns ProvisioningListener callbacks into
 * scans, a server connection or the end of provisioning. A name arriving through showError is
 * pushed to the device, and then showDeviceSetup either ends provisioning or puts
 * DeviceSetupFragment in the success fragment's pane. Field taps stack MetaFieldSettingsFragment
 * editors on the back stack, and onSkip pops those before finishDeviceSetup stores the filled
 * fields as a template. setMetaFieldsListener offers stored templates in a bottom sheet and
 * applies the one picked.
 */
package app.setup;

import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import cc.zenbefen.provisioning.utils.MetaTemplateStore;
import cc.zenbefen.provisioning.utils.model.BoardInfo;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceMetaFieldAction;
import com.zenbefen.android.utils.icons.IconManager;

import app.metafields.OnMetaFieldClickListener;
import app.provisioning.ui2.DeviceSetupAdapter;
import app.provisioning2.BoardInfoProvider;
import app.provisioning2.StringIds;
import app.provisioning2.ViewIds;
import app.provisioning4.DeviceSetupFragment;
import app.provisioning4.MetaFieldSettingsFragment;
import app.provisioning4.MetaFieldsProvider;
import app.util.DimenUtils;
import provisioning.ProvisioningListener;

/**
 * Base of the Wi-Fi provisioning screens: keeps the current step, the last error state and the
 * save-credentials flag, hosts the step fragments (contentContainer or container) and the scan
 * panel (scanContainer), and answers the provisioning fragments' ProvisioningListener calls.
 * After the name, a device with setup fields shows them (DeviceSetupFragment) before the end.
 */
public abstract class BaseSetupActivity extends BaseProvisionActivity implements ProvisioningListener,
        MetaFieldsProvider, OnMetaFieldClickListener {

    /**
     * onSkip checks whether this equals "device_setup" to tell the setup step from every earlier
     * step, and showDeviceSetup sets that value.
     */
    protected String stepName = "";
    /**
     * Saved under the key "stepState", and reset to 0 by onProvisionStart.
     */
    protected int state = 0;
    /**
     * Reset to false by onProvisionStart and carried through recreation by onSaveInstanceState.
     */
    protected boolean credentialsSaveEnabled = false;

    /**
     * Stays null until onDeviceReady runs, so getDetailView, which dereferences it, must not be
     * called before then.
     */
    private ConstraintLayout rootLayout;

    protected abstract String getDefaultStep();

    protected abstract boolean hasRetryAction();

    protected abstract void showStatusDialog(int title, int message, boolean hasRetry);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on recreation. The keys and defaults must match onSaveInstanceState and the
        // field initializers, or a restored screen starts from a different step.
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
        // contentContainer fills the root and wraps container, which the step fragments use.
        // scanContainer starts invisible with 0 width and height, which in a ConstraintLayout
        // leaves its size to constraints, and none are set here.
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
        // 11: board fits; 21: a known board with older firmware is offered the update.
        if (getAppSettings() instanceof BoardInfoProvider) {
            BoardInfoProvider provider = (BoardInfoProvider) getAppSettings();
            // A board that isKnownBoard accepts but isSupported rejects gives 21. An unknown board
            // or a supported one gives 11.
            return provider.isKnownBoard(boardInfo) && !provider.isSupported(boardInfo) ? 21 : 11;
        }
        // Settings that are not a BoardInfoProvider always count as a fitting board.
        return 11;
    }

    @Override
    protected void onWifiError() {
        showStatusDialog(StringIds.titleError, StringIds.wifi_scan_unavailable, hasRetryAction());
    }

    @Override
    public void onError(int error) {
        // The error code does not pick the message; every error shows errorHelp. hasRetryAction
        // decides whether the dialog offers a retry.
        showStatusDialog(StringIds.titleError, StringIds.errorHelp, hasRetryAction());
    }

    protected void setDeviceProperty(String ssid, String password) {
        getProvisionManager().connectToHardware(ssid, password);
    }

    protected void startHardwareScan() {
        WifiManager wifiManager = getProvisionManager().getWifiManager();
        // A null WifiManager counts as ready, so the scan goes ahead. Only Wi-Fi that is present
        // but disabled reports the error.
        if (wifiManager == null || wifiManager.isWifiEnabled()) {
            onWifiReady();
        } else {
            onWifiError();
        }
    }

    protected void startNetworkScan(int mode) {
        // The mode is stored before onLocationReady is called, so it is in place when that call
        // runs.
        setMode(mode);
        onLocationReady();
    }

    protected void clearFragmentBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStackImmediate pops synchronously, so the count drops on each pass. The
        // asynchronous popBackStack would leave the count unchanged and this loop would never end.
        while (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
    }

    protected IconManager.Icon2 getIconForDevice() {
        return IconManager.getDeviceIcon();
    }

    protected String getSetupTitle() {
        return getString(StringIds.device_setup_title, getString(StringIds.productName));
    }

    protected String getSubtitle() {
        return getString(StringIds.hardwareScanTitle);
    }

    /**
     * selectNetwork and showConnecting with no SSID both come here, so picking a network goes
     * straight to onFinishSetup.
     */
    public void onNetworkSelect() {
        onFinishSetup();
    }

    public void onNetworkChange() {
    }

    @Override
    public void selectNetwork(String ssid) {
        onNetworkSelect();
    }

    /** Skipping the firmware update: on to the home network, or to configuring once one is chosen. */
    @Override
    public void showConnecting() {
        // TextUtils.isEmpty treats both null and "" as no home network.
        if (TextUtils.isEmpty(getServerConfig().SSID)) {
            onNetworkSelect();
        } else {
            getProvisionManager().connectServer(getServerConfig(), getIpConfig());
        }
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
        // Outside the setup step, skipping ends provisioning without success. In the setup step,
        // an open field editor is popped first. For example, with one editor open, the first skip
        // closes it and the second calls finishDeviceSetup.
        if (!"device_setup".equals(stepName)) {
            finishProvisioning(false);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finishDeviceSetup();
        }
    }

    @Override
    public void close() {
        showDeviceSetup();
    }

    private Device getDevice() {
        // Null when the profile has no entry for getDeviceId, and every caller checks for that.
        return UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(getDeviceId());
    }

    private MetaTemplateStore getTemplateStore() {
        // Callers rely on userPreferences being a MetaTemplateStore. Anything else makes this cast
        // throw ClassCastException.
        return (MetaTemplateStore) getAppSettings().userPreferences;
    }

    /** The fields a user fills after provisioning; none means the setup step is skipped. */
    private List<MetaField> getSetupFields(Device device) {
        return getAppSettings().getMetaFieldHelper().filterProvisionFields(device.getMetaFields(), true);
    }

    /** In the pane of the success screen: the device's setup fields, with its hardware's recent templates on offer. */
    protected void showDeviceSetup() {
        Device device = getDevice();
        // With no device, or no setup fields, provisioning ends with success and stepName stays
        // unchanged.
        if (device == null || getSetupFields(device).isEmpty()) {
            finishProvisioning(true);
            return;
        }
        // Set before the transaction so that later skips are handled as skips of the setup step.
        stepName = "device_setup";
        // Reusing the success fragment's container id makes the setup replace it in its own pane.
        // Without that fragment, contentContainer is used.
        Fragment success = getSupportFragmentManager().findFragmentByTag("Success");
        // True for any non-null array from the store, even an empty one.
        boolean templatesOn = getTemplateStore().getTemplates(device.getProductId()) != null;
        getSupportFragmentManager().beginTransaction()
                .replace(success != null ? success.getId() : ViewIds.contentContainer,
                        DeviceSetupFragment.newInstance(getDeviceId(), templatesOn, new String[0]), "DeviceSetup")
                .commit();
    }

    /** The filled fields become the newest template of the device's hardware. */
    protected void finishDeviceSetup() {
        Device device = getDevice();
        if (device != null) {
            List<MetaField> fields = getAppSettings().getMetaFieldHelper().filterFields(device.getMetaFields(), true, true);
            // A template is stored only when at least one field passes filterFields. Provisioning
            // ends with success either way.
            if (!fields.isEmpty()) {
                getTemplateStore().addTemplate(device.getProductId(),
                        new MetaTemplateStore.MetaTemplate(device.getName(), MetaField.clone(fields.toArray(MetaField.EMPTY))));
            }
        }
        finishProvisioning(true);
    }

    /** A tapped setup field opens its editor, which saves the value when it closes. */
    @Override
    public void onFieldClick(int fieldId) {
        Device device = getDevice();
        MetaField field = device == null ? null : device.getMetaField(fieldId);
        Fragment setup = getSupportFragmentManager().findFragmentByTag("DeviceSetup");
        // Nothing opens when the field is unknown or DeviceSetup is not showing. The editor is
        // added on top of the setup fragment in the same container, under the back-stack name
        // "MetaField" that onSkip pops.
        if (field != null && setup != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(setup.getId(), MetaFieldSettingsFragment.newInstance(getDeviceId(), field), "MetaField")
                    .addToBackStack("MetaField")
                    .commit();
        }
    }

    /** The templates button: the recent templates of the device's hardware; the picked one fills its fields. */
    @Override
    public void setMetaFieldsListener(MetaFieldsListener listener) {
        Device device = getDevice();
        MetaTemplateStore.MetaTemplate[] templates = device == null ? null : getTemplateStore().getTemplates(device.getProductId());
        // With no stored templates, no sheet is shown and the listener is never called.
        if (templates == null || templates.length == 0) {
            return;
        }
        BottomSheetDialog sheet = new BottomSheetDialog(this, DimenUtils.getBottomSheetTheme());
        DeviceSetupAdapter adapter = new DeviceSetupAdapter(UserProfile.INSTANCE.getServerImageUrl(device.getProductLogoUrl()),
                UserProfile.INSTANCE.getServerImageUrl(""), fields -> {
            sheet.dismiss();
            // The listener gets the template's fields whatever copy returns. Only a non-null
            // result from copy is sent as an update.
            MetaField[] copied = device.copy(fields);
            listener.onMetaFieldsLoaded(fields);
            if (copied != null) {
                sendOrQueue(new UpdateDeviceMetaFieldAction(getDeviceId(), copied));
            }
        });
        adapter.setDevices(this, templates);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        sheet.setContentView(list);
        sheet.show();
    }

    /**
     * DeviceIconFragment passes the name typed for a device that was not known before.
     */
    @Override
    public void showError(String name) {
        Device device = UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(getDeviceId());
        if (device != null) {
            MetaField[] fields = getAppSettings().getMetaFieldHelper().updateDeviceFields(device, null, name);
            // A null or empty result sends nothing. showDeviceSetup runs in every case.
            if (fields != null && fields.length > 0) {
                sendOrQueue(new UpdateDeviceMetaFieldAction(getDeviceId(), fields));
            }
        }
        showDeviceSetup();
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
        // The scan panel is the primary pane and the step content is the secondary one.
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
