/*
 * Runs the device provisioning screen. It takes a device id and token from the launch intent or
 * from saved state, lazily builds a ProvisioningManager wired to this activity, and fills a shared
 * ServerConfig before passing control to subclasses through onProvisionStart. Every server
 * response goes to the manager first. This class then handles provision token replies, which reset
 * the id, token and config and restart provisioning, and device replies, which push meta fields
 * for the current device. It also checks location settings, stores the Wi-Fi name, credentials and
 * static IP settings, and reports the result through finishProvisioning, which destroys the
 * manager and finishes.
 */
package app.setup;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import cc.zenbefen.provisioning.utils.BoardInfoProcessor;
import cc.zenbefen.provisioning.utils.ProvisioningManager;
import cc.zenbefen.provisioning.utils.ServerActionHandler;
import cc.zenbefen.provisioning.utils.WifiUtils;
import cc.zenbefen.provisioning.utils.model.BoardInfo;
import cc.zenbefen.provisioning.utils.model.IPConfig;
import cc.zenbefen.provisioning.utils.model.ServerConfig;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetProvisionTokenAction;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceMetaFieldAction;
import com.zenbefen.android.model.protocol.action.widget.GetDeviceDashboardAction;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;
import com.zenbefen.android.model.protocol.response.device.ProvisionTokenResponse;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonSyntaxException;

import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.provisioning2.BoardInfoProvider;
import provisioning.BoolRes;
import app.provisioning2.ProvisioningLayoutIds;
import app.provisioning2.ServerConfigApplier;
import app.provisioning2.StringIds;
import provisioning.TransitionAnims;

import app.ui.DualPaneActivity;

import app.wifi.scan.WifiScanner;
import app.wifi.scan.WifiScannerFactory;

import app.dialog2.ConfirmDialogFragment;

import app.gson.ModelGson;

import app.base.AppStrings;
import app.CoreApplication;
import app.base.MetaFieldHelper;

import ipconfig.ui.IpConfigListener;

import logging.Logger2;

/**
 * The activity itself is passed as the dialog, provisioning, IP config and scanner-provider
 * listener, so these callbacks all land here. Subclasses must supply the abstract hooks for board
 * ranking, location, Wi-Fi, device readiness and provisioning start.
 */
public abstract class BaseProvisionActivity extends DualPaneActivity implements ConfirmDialogFragment.PositiveListener, ProvisioningManager.ProvisioningListener,
        IpConfigListener, WifiScannerFactory.ScannerProvider {

    /**
     * This request code is used both for the system location settings screen and for the Play
     * Services resolution dialog, so onActivityResult treats both the same way by checking
     * isLocationEnabled again.
     */
    private static final int LOCATION_REQUEST = 200;

    /**
     * Set in onCreate to whether the device id is already present in the profile's device array.
     * When it is true, updateDeviceMetaFields does not derive a hardware name from the SSID.
     */
    private boolean deviceFound = false;

    /**
     * Only read and written through getMode and setMode. This class never uses the value itself.
     */
    private int mode = 2;

    /**
     * Created lazily by getProvisionManager and set to null in onDestroy. Code that must not
     * create a manager, such as getDeviceName and onActivityResult, reads this field directly
     * instead.
     */
    private ProvisioningManager provisionManager;
    /**
     * -1 means no device. onCreate finishes with a failure result if the value is still -1 after
     * reading the intent or the saved state.
     */
    private int deviceId = -1;
    private String deviceToken;
    private BoardInfo boardInfo;

    private int copyDeviceId = -1;
    /**
     * Copy of the source device's meta fields, taken by setCopyDeviceId. updateDeviceMetaFields
     * uses it once and then clears it. It is not saved in the bundle; onSaveInstanceState stores
     * copyDeviceId, and the fields are rebuilt from that id.
     */
    private MetaField[] pendingMetaFields = null;

    /**
     * A single final instance that is changed in place by fillServerConfig, ServerConfigApplier
     * and set() on restore, so the reference returned by getServerConfig stays current.
     */
    private final ServerConfig serverConfig = new ServerConfig();

    private final IPConfig ipConfig = new IPConfig();
    /**
     * Records that getIpConfig has already merged the value stored in preferences, so later calls
     * do not overwrite values from onIpConfigApplied or from a restored bundle.
     */
    private boolean ipConfigInited = false;

    @Override
    protected boolean isEdgeToEdge() {
        return true;
    }

    @Override
    public void onIpConfigApplied(IPConfig ipConfig) {
        // Copies into the existing instance instead of replacing the field, so an object already
        // returned by getIpConfig sees the new values.
        this.ipConfig.set(ipConfig);
    }

    @Override
    public ScreenStyle getProjectStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    /**
     * Returns a rank code for the reported board. Codes 11, 22 and 21 also make getRank apply the
     * board info to serverConfig.
     */
    protected abstract int applyBoardInfo(BoardInfo boardInfo);

    protected abstract void onLocationReady();

    protected abstract void onWifiReady();

    protected abstract void onWifiError();

    protected void onFinishSetup() {
    }

    protected abstract void onDeviceReady();

    @Override
    public void onStateChanged(int state) {
        // When the manager reports state 43 and the profile holds a WelteRa, that WelteRa is
        // requested again.
        if (state == 43 && UserProfile.INSTANCE.getWelteRa() != null) {
            sendOrQueue(new GetWelteRaAction(false));
        }
    }

    @Override
    public void onWidgetUpdate(int deviceId, int pin, int code) {
        final int state = getProvisionManager().getState();

        // A widget error leads to a reconnect only in manager states 0, 41 or 43. The code must
        // also pass isIgnorableError, and the activity must not be finishing.
        if (state == 0 || state == 41 || state == 43) {
            if (isIgnorableError(code) && !isFinishing()) {
                // The reconnect is requested by sending the RECONNECT action to
                // CommunicationService as a service intent.
                Intent serviceIntent = new Intent(this, CommunicationService.class);
                serviceIntent.setAction("com.zenbefen.android.service.RECONNECT");
                startService(serviceIntent);
            }
        }
    }

    /**
     * A call made after onDestroy builds a fresh manager, because onDestroy sets the field to
     * null.
     */
    public ProvisioningManager getProvisionManager() {
        if (provisionManager == null) {
            provisionManager = createProvisionManager();
        }
        return provisionManager;
    }

    public BoardInfo getBoardInfo() {
        return boardInfo;
    }

    public String getDeviceName() {
        // Returns null instead of creating a manager when none exists. The SSID may be wrapped in
        // quotes, which is why updateDeviceMetaFields strips them.
        return provisionManager != null ? provisionManager.getHardwareSsid() : null;
    }

    @Override
    public WifiScanner createScanner() {
        return getProvisionManager().getStateWatcher();
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getCopyDeviceId() {
        return copyDeviceId;
    }

    /**
     * With -1, pending fields are cleared. Otherwise the fields are taken from the source device
     * in the profile at the time of this call. A missing device or a device with null fields also
     * leaves nothing pending.
     */
    public void setCopyDeviceId(int copyDeviceId) {
        this.copyDeviceId = copyDeviceId;

        if (copyDeviceId == -1) {
            pendingMetaFields = null;
        } else {
            Device source = UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(copyDeviceId);
            if (source == null) {
                pendingMetaFields = null;
            } else {
                MetaField[] sourceFields = source.getMetaFields();
                if (sourceFields == null) {
                    pendingMetaFields = null;
                } else {
                    pendingMetaFields = MetaField.clone(sourceFields);
                }
            }
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    /**
     * On the first call, the static IP JSON is read from user preferences. A missing or empty
     * string, or bad JSON (which is logged), leaves the current values unchanged. The flag is set
     * in every case, so preferences are read at most once until onCreate resets it on a first
     * start.
     */
    public IPConfig getIpConfig() {
        if (!ipConfigInited) {
            SharedPreferences userSettings = getAppSettings().userPreferences.getPrefs();

            String ipConfigStr = userSettings.getString("wifi_static_ip", null);
            IPConfig ipConfig = null;
            if (!TextUtils.isEmpty(ipConfigStr)) {
                try {
                    ipConfig = ModelGson.createGson().fromJson(ipConfigStr, IPConfig.class);
                } catch (JsonSyntaxException e) {
                    Logger2.logError("Provisioning", "ipConfig", e);
                }
                if (ipConfig != null) {
                    this.ipConfig.set(ipConfig);
                }
            }

            ipConfigInited = true;
        }

        return ipConfig;
    }

    public boolean isDeviceFound() {
        return deviceFound;
    }

    /**
     * Connects the manager to three parts: a BoardInfoProcessor that stores and ranks incoming
     * board info, a ServerActionHandler that routes actions through sendOrQueue, and this activity
     * as the provisioning listener.
     */
    protected ProvisioningManager createProvisionManager() {
        return new ProvisioningManager(this,
                new BoardInfoProcessor() {
                    @Override
                    public int getRank(BoardInfo boardInfo) {
                        // The board info is stored before ranking, so getBoardInfo and the
                        // handler's getName already see it while applyBoardInfo runs.
                        BaseProvisionActivity.this.boardInfo = boardInfo;
                        int resultCode = applyBoardInfo(boardInfo);
                        // The board info is applied onto the shared serverConfig only for codes
                        // 11, 22 or 21, and only when the application object implements
                        // ServerConfigApplier.
                        if (resultCode == 11 || resultCode == 22 || resultCode == 21) {
                            CoreApplication settings = getAppSettings();
                            if (settings instanceof ServerConfigApplier) {
                                ((ServerConfigApplier) settings).apply(serverConfig, boardInfo);
                            }
                        }
                        return resultCode;
                    }
                },
                new ServerActionHandler() {
                    @Override
                    public void handle(ServerAction action) {
                        sendOrQueue(action);
                    }

                    @Override
                    public String getName() {
                        // The board type is available only after board info has arrived and only
                        // when the application implements BoardInfoProvider. In all other cases
                        // this returns null.
                        BoardInfo boardInfo = getBoardInfo();
                        if (boardInfo != null) {
                            CoreApplication settings = getAppSettings();
                            if (settings instanceof BoardInfoProvider) {
                                return ((BoardInfoProvider) settings).getBoardType(boardInfo);
                            }
                        }
                        return null;
                    }
                },
                this);
    }

    /**
     * Ports are fixed at 80 and 443, and the host comes from the current user, so a current user
     * must exist or user.host throws a NullPointerException.
     */
    protected void fillServerConfig(ServerConfig serverConfig, String token) {
        User user = getAppSettings().getCurrentUser();

        serverConfig.port = 80;
        serverConfig.portSSL = 443;
        serverConfig.host = user.host;
        serverConfig.token = token;
    }

    protected void requestProvisionToken() {
        // Without a WelteRa in the profile, no token is requested and provisioning finishes with a
        // success result. Otherwise the reply is handled in onResponse.
        if (UserProfile.INSTANCE.getWelteRa() == null) {
            finishProvisioning(true);
        } else {
            sendOrQueue(new GetProvisionTokenAction());
        }
    }

    private void updateDeviceMetaFields() {
        // Does nothing if the device is not in the profile's device array.
        Device device = UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(deviceId);
        if (device == null) {
            return;
        }

        MetaFieldHelper metaFieldHelper = getAppSettings().getMetaFieldHelper();

        String deviceName = WifiUtils.stripQuotes(getDeviceName());

        Resources resources = getResources();

        String deviceTile = null;
        // A hardware name comes from the SSID only when the hardwareFromDeviceName flag is set and
        // the device was not already known at creation. With the claiming flag set, the product
        // name is removed from the SSID first.
        if (resources.getBoolean(BoolRes.hardwareFromDeviceName) && !deviceFound) {
            if (deviceName != null) {
                if (resources.getBoolean(BoolRes.claiming)) {
                    deviceTile = deviceName.replace(resources.getString(StringIds.productName), "");
                } else {
                    deviceTile = deviceName;
                }
            }
        }

        String hardware = deviceTile;
        if (hardware != null) {
            // Every character that is not a letter, digit or space becomes a space, and the ends
            // are trimmed. For example, "Lamp_X1!" becomes "Lamp X1 ", which trims to "Lamp X1".
            hardware = hardware.replaceAll("[^A-Za-z 0-9]", " ").trim();
        }
        MetaField[] metaFields = metaFieldHelper.updateDeviceFields(device, deviceName, hardware);

        // Copied fields are filtered by the helper, copied onto this device, and appended after
        // the fields from updateDeviceFields. They are then cleared, so a copy is applied only
        // once. When nothing is pending, copyDeviceId is reset to -1.
        if (pendingMetaFields != null) {
            List<MetaField> availableFields = metaFieldHelper.filterFields(this.pendingMetaFields, false, true);
            MetaField[] fields = device.copy(availableFields.toArray(MetaField.EMPTY));
            if (fields != null && fields.length > 0) {
                if (metaFields != null) {
                    metaFields = ArrayUtils.addAll(metaFields, fields);
                } else {
                    metaFields = fields;
                }
            }
            pendingMetaFields = null;
        } else {
            copyDeviceId = -1;
        }

        // The update is sent only when at least one field results.
        if (metaFields != null && metaFields.length > 0) {
            sendOrQueue(new UpdateDeviceMetaFieldAction(deviceId, metaFields));
        }
    }

    protected void finishProvisioning(boolean isSuccess) {
        // The manager is destroyed before the result is set. On success, the dashboard is
        // requested for the tile bound to deviceId, if the WelteRa has one.
        getProvisionManager().destroy();
        if (isSuccess) {
            final WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
            if (welteRa != null) {
                Tile newDeviceTile = welteRa.getTileByDeviceId(deviceId);
                if (newDeviceTile != null) {
                    sendOrQueue(new GetDeviceDashboardAction(newDeviceTile));
                }
            }

            // The success result carries the device id and the board info. The failure result
            // below carries only the device id.
            setResult(RESULT_OK, buildCancelIntent());
        } else {
            setResult(RESULT_CANCELED, buildResultIntent());
        }
        finish();

        overridePendingTransition(TransitionAnims.enterAnim, TransitionAnims.exitAnim);
    }

    protected Intent buildCancelIntent() {
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("hardwareInfo", boardInfo);
        return intent;
    }

    protected Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        return intent;
    }

    @Override
    public void onResponse(ServerResponse response) {
        // The superclass and then the manager see every response before this class handles token
        // and device replies.
        super.onResponse(response);
        getProvisionManager().onServerResponse(response);

        if (response instanceof ProvisionTokenResponse) {
            if (response.isSuccess()) {
                ProvisionTokenResponse ptr = (ProvisionTokenResponse) response;
                this.deviceId = ptr.getDeviceId();
                this.deviceToken = ptr.getToken();

                // A new device id comes with a retry policy of 0. The config is refilled with the
                // new token, and onProvisionStart runs again.
                getProvisionManager().setRetryPolicy(deviceId, 0);

                fillServerConfig(serverConfig, deviceToken);

                onProvisionStart();
            } else {
                // A failed token request still finishes with a success result, as
                // requestProvisionToken does when no WelteRa exists.
                finishProvisioning(true);
            }
        } else if (response instanceof DeviceResponse) {
            if (response.isSuccess()) {
                DeviceResponse dr = (DeviceResponse) response;
                // Device replies for other ids are ignored. Only the current device gets its meta
                // fields updated.
                if (dr.getDeviceId() == deviceId) {
                    updateDeviceMetaFields();
                }
            }
        }
    }

    @Override
    public void onOnlineChanged(boolean isOnline) {
        super.onOnlineChanged(isOnline);
        // Whether the manager resets on disconnect follows the online state. registerNotifications
        // sets the first value from isReady.
        getProvisionManager().setResetOnDisconnect(isOnline);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a first start, when values come from the intent. Otherwise every
        // field is restored from the bundle. Only a first start fills the config and calls
        // onProvisionStart; after recreation, the restored config and manager state are reused.
        boolean isFirstStart = savedInstanceState == null;

        if (isFirstStart) {
            Intent intent = getIntent();
            if (intent != null) {
                this.deviceId = intent.getIntExtra("deviceId", -1);
                this.deviceToken = intent.getStringExtra("deviceToken");
            }

            // Forces getIpConfig to merge the stored static IP settings again on a first start.
            ipConfigInited = false;
        } else {
            this.deviceId = savedInstanceState.getInt("deviceId", -1);
            this.boardInfo = savedInstanceState.getParcelable("hardwareInfo");
            this.deviceToken = savedInstanceState.getString("deviceToken");

            ServerConfig config = savedInstanceState.getParcelable("config");
            if (config != null) {
                this.serverConfig.set(config);
            }

            // Restored through setCopyDeviceId, so pending meta fields are rebuilt from the
            // profile as it is at restore time.
            setCopyDeviceId(savedInstanceState.getInt("copyDeviceId", -1));

            IPConfig ipConfig = savedInstanceState.getParcelable("ipConfig");
            if (ipConfig != null) {
                this.ipConfig.set(ipConfig);
            }

            ipConfigInited = savedInstanceState.getBoolean("ipConfigInited", false);
        }

        // Without both an id and a token, the activity finishes with a failure result and returns
        // before onDeviceReady or the restoring of the manager's state.
        if (deviceId == -1 || deviceToken == null) {
            finishProvisioning(false);
            return;
        }

        onDeviceReady();

        ProvisioningManager manager = getProvisionManager();
        manager.restoreState(savedInstanceState);

        // Uses the same key as saveWifiName. The last network chosen for this base SSID is set on
        // the manager again.
        String prefKey = "wifi_prov_" + manager.getBaseSsid();
        String lastWifiName = getAppSettings().getAppPrefs().getString(prefKey, null);
        if (lastWifiName != null) {
            manager.setNetworkSsid(lastWifiName);
        }

        // A known device uses its stored connect time as the retry policy, and a new one uses 0.
        // deviceFound records which case applied.
        Device device = UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(deviceId);
        if (device != null) {
            manager.setRetryPolicy(deviceId, device.getConnectTime());

            deviceFound = true;
        } else {
            manager.setRetryPolicy(deviceId, 0);

            deviceFound = false;
        }

        if (isFirstStart) {
            fillServerConfig(serverConfig, deviceToken);
            onProvisionStart();
        }
    }

    protected abstract void onProvisionStart();

    @Override
    protected void registerNotifications() {
        super.registerNotifications();

        // Resumed on each registration and paused in unregisterNotifications, so the manager runs
        // only while notifications are registered.
        ProvisioningManager manager = getProvisionManager();
        manager.resume(this);
        manager.setResetOnDisconnect(getAppSettings().isReady());
    }

    @Override
    protected void unregisterNotifications() {
        super.unregisterNotifications();

        getProvisionManager().pause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the destroyed manager, so any later getProvisionManager call builds a new one.
        getProvisionManager().destroy();
        provisionManager = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("deviceId", deviceId);
        outState.putString("deviceToken", deviceToken);
        outState.putParcelable("hardwareInfo", boardInfo);
        outState.putParcelable("config", serverConfig);
        outState.putInt("copyDeviceId", copyDeviceId);
        outState.putParcelable("ipConfig", ipConfig);
        outState.putBoolean("ipConfigInited", ipConfigInited);

        // The manager writes its own state into the same bundle, and onCreate reads it back
        // through restoreState.
        getProvisionManager().saveState(outState);
    }

    protected HashMap<String, String> buildIconMap() {
        Resources resources = getResources();
        // Returns null when the tileIcons flag is off or when there is no WelteRa.
        if (!resources.getBoolean(BoolRes.tileIcons)) {
            return null;
        }

        WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
        if (welteRa == null) {
            return null;
        }

        HashMap<String, String> map = new HashMap<>();

        String[] names = resources.getStringArray(ProvisioningLayoutIds.firstResId);
        String[] ids = resources.getStringArray(ProvisioningLayoutIds.secondResId);
        // Entries in the two resource arrays are paired by index, so the names array must be at
        // least as long as the ids array. Templates that are missing or have no icon are skipped.
        // For example, ids t1 and t2 with names Lamp and Fan, where only t2 has the icon fan, give
        // the map Fan to fan.
        for (int i = 0; i < ids.length; i++) {
            TileTemplate tileTemplate = welteRa.getTemplateByID(ids[i]);
            String icon;
            if (tileTemplate == null || TextUtils.isEmpty(tileTemplate.getIconName())) {
                continue;
            } else {
                icon = tileTemplate.getIconName();
            }

            String tileName = names[i];
            map.put(tileName, icon);
        }

        return map;
    }

    /**
     * Checks in order: with the wizard flag, names come from the resource array; with the claiming
     * flag, the product name is the only name; otherwise the template names come from the WelteRa,
     * skipping nulls. The result is null with no WelteRa or no templates, and an empty array if
     * every name is null.
     */
    protected String[] getDeviceTileNames() {
        Resources resources = getResources();
        boolean isWizard = resources.getBoolean(BoolRes.wizard);
        if (isWizard) {
            return resources.getStringArray(ProvisioningLayoutIds.firstResId);
        }

        boolean isClaiming = resources.getBoolean(BoolRes.claiming);
        if (isClaiming) {
            return new String[]{resources.getString(StringIds.productName)};
        }

        WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
        if (welteRa == null) {
            return null;
        }

        ArrayList<TileTemplate> templates = welteRa.getTemplates();
        if (templates.isEmpty()) {
            return null;
        }

        List<String> names = new LinkedList<>();
        for (TileTemplate template : templates) {
            String name = template.getName();
            if (name == null) {
                continue;
            }

            names.add(name);
        }

        return names.toArray(new String[0]);
    }

    @Override
    public void onPositive(String id) {
        // Only the dialog with id "loc" opens the system location settings. Its result comes back
        // to onActivityResult as LOCATION_REQUEST.
        if (TextUtils.equals(id, "loc")) {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), LOCATION_REQUEST);
        }
    }

    protected final boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With no LocationManager, location is treated as enabled.
        if (locationManager == null) {
            return true;
        }

        List<String> providers = locationManager.getAllProviders();
        // An enabled GPS provider is enough. Otherwise the network provider decides if it exists.
        // For example, GPS present but off with network on gives true, and neither provider
        // present gives false.
        if (providers.contains(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } else {
            return false;
        }
    }

    protected void saveWifiName(String wifiName) {
        String baseSsid = getProvisionManager().getBaseSsid();
        // A null name or a name equal to the base SSID is not stored. The write happens through
        // apply, which does not block.
        if (wifiName != null && !TextUtils.equals(wifiName, baseSsid)) {
            getAppSettings().getAppPrefs().edit().putString("wifi_prov_" + baseSsid, wifiName).apply();
        }
    }

    protected void saveWifiSettings() {
        ServerConfig config = getServerConfig();

        CoreApplication appSettings = getAppSettings();
        // Credentials come from serverConfig. The static IP settings are written as JSON under the
        // key that getIpConfig reads.
        appSettings.userPreferences.saveWifiCredentials(config.SSID, config.password);

        SharedPreferences userSettings = appSettings.userPreferences.getPrefs();
        userSettings.edit().putString("wifi_static_ip", ModelGson.createGson().toJson(ipConfig)).apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For LOCATION_REQUEST, whether from the settings screen or the resolution dialog,
        // onLocationReady runs only if location is now enabled; otherwise nothing happens. Request
        // code 37 is passed to the manager only if one exists.
        if (requestCode == LOCATION_REQUEST) {
            if (isLocationEnabled()) {
                onLocationReady();
            }
        } else if (requestCode == 37) {
            if (provisionManager != null) {
                provisionManager.handleActivityResult(resultCode, data);
            }
        }
    }

    /**
     * Without Play Services, a message dialog is shown. Otherwise a high-accuracy request with a
     * 30 s interval and a 10 s fastest interval is checked. Success calls onLocationReady only if
     * GPS or network location is usable.
     */
    protected void checkLocationSettings() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int result = api.isGooglePlayServicesAvailable(getBaseContext());
        if (result == ConnectionResult.SUCCESS) {
            final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .setAlwaysShow(false)
                    .addLocationRequest(LocationRequest.create()
                            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                            .setInterval(30000L).setFastestInterval(10000L));

            SettingsClient client = LocationServices.getSettingsClient(this);
            Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

            task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                @Override
                public void onComplete(Task<LocationSettingsResponse> task) {
                    try {
                        LocationSettingsResponse response = task.getResult(ApiException.class);
                        LocationSettingsStates states = response.getLocationSettingsStates();
                        boolean isReady = false;
                        if (states != null) {
                            isReady = states.isGpsUsable() || states.isNetworkLocationUsable();
                        }
                        if (isReady) {
                            onLocationReady();
                        }
                    } catch (ApiException exception) {
                        switch (exception.getStatusCode()) {
                            // Starts the resolution with LOCATION_REQUEST. If that cannot start or
                            // the exception is not resolvable, the error is logged and the "loc"
                            // dialog is shown instead.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                                    resolvable.startResolutionForResult(BaseProvisionActivity.this, LOCATION_REQUEST);
                                } catch (IntentSender.SendIntentException | ClassCastException e) {
                                    Logger2.logError("Provisioning", "location resolution", e);
                                    ConfirmDialogFragment.newMessageDialog("loc", getString(AppStrings.locationSettingsUnavailable))
                                            .show(getSupportFragmentManager(), "loc");
                                }
                                break;
                            // When settings cannot be changed, the "loc" dialog is shown. Any
                            // other status code is ignored.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                ConfirmDialogFragment.newMessageDialog("loc", getString(AppStrings.locationSettingsUnavailable))
                                        .show(getSupportFragmentManager(), "loc");
                                break;
                        }
                    }
                }
            });
        } else {
            ConfirmDialogFragment.newMessageDialog("loc", getString(StringIds.playServicesMissing))
                    .show(getSupportFragmentManager(), "loc");
        }
    }

    // True unless the status code is one after which no reconnect is attempted.
    private static boolean isIgnorableError(int code) {
        return code != 1005 && code != 1003 && code != 2003;
    }

}
