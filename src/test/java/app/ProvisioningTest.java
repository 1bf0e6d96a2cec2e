/*
 * Robolectric tests that run device provisioning, claiming, quick start and QR import end to end
 * against BoardStub and the test server. startBoard fakes the phone's Wi-Fi, location and
 * connectivity and starts the board. joinBoard and pickHomeNetwork take
 * EnhancedWiFiProvisioningActivity from the empty dashboard to the home network's password form,
 * and submitHomePassword configures the board. waitFor advances the main looper, hands started
 * services to service and sleeps between checks. The product field must be set before joinBoard
 * reads it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import androidx.recyclerview.widget.RecyclerView;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.MacAddress;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import app.ui.binding3.TitleBlocksScrollBinding;
import app.weltera.QrImportFragment;
import app.weltera.TemplateMenuFragment;
import ui.qrscan.QrOptionsFragment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.ArrayList;

import javax.net.SocketFactory;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import app.dashboard2.DashboardFragment;
import app.provision.CreateDeviceFragment;
import app.provisioning4.DeviceSetupFragment;
import app.provisioning4.MetaFieldSettingsFragment;
import app.metafield.ui.LocationMetaFieldFragment;
import app.metafield.ui.TextMetaFieldFragment;
import cc.zenbefen.constructor.activity.ProductCreateActivity;
import app.ui.binding3.PickerFormBinding;
import app.provisioning.ui.ProvisioningFragment;
import app.provisioning2.ViewIds;
import provisioning.DeviceIconFragment;
import provisioning.VersionFragment;
import provisioning.WifiCredentialsFragment;
import provisioning2.WifiPointsFragment;
import app.ui.binding.FrShellNoDevicesBinding;
import cc.zenbefen.appexport.zeptosense.HomeActivity;
import cc.zenbefen.provisioning.activity.EnhancedWiFiProvisioningActivity;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.metafields.AbstractTextMetaField;
import cc.zenbefen.provisioning.utils.MetaTemplateStore;
import crypto.Hashing;
import app.util.TextFormats;
import app.provisioning3.ClaimDeviceActivity;
import app.provisioning3.ClaimDeviceFragment;
import app.screens.MenuFragment;
import ui.scanner.BaseScanFragment;
import cc.zenbefen.widget.block.InputLayout;
import ipconfig.ui.IpConfigDialog;
import ipconfig.ui.SsidChangeDialog;
import stubserver.BoardStub;

/**
 * Provisioning: a device added over Wi-Fi against a stand-in board, static IP, meta
 * fields after provisioning, claim, quick start, the empty-dashboard calls to action, QR import.
 */
public class ProvisioningTest extends AppTest {

    /**
     * A user with no devices. signInNewUser signs in with new-pass, so the password given to
     * addUser must hash from that same text.
     */
    static final String NEW_USER = "new@example.com";
    /**
     * The board's access point name. It appears in the phone's scan results and is the row tapped
     * in the scan list.
     */
    static final String BOARD_SSID = "Board-1234";
    /**
     * The same BSSID goes to BoardStub and to the scan result, so the two refer to one access
     * point.
     */
    static final String BOARD_BSSID = "02:00:00:00:00:01";

    /** A user with no devices signs in: home shows the empty dashboard. */
    private HomeActivity signInNewUser() throws Exception {
        // Works only after addUser has registered NEW_USER with Hashing.hash of new-pass.
        return signIn(openLogin(), NEW_USER, "new-pass");
    }

    /** The phone's Wi-Fi: on the home network, the board's access point in the scan results. */
    private BoardStub startBoard() throws Exception {
        // The string that board.start() returns is stored under board in the user shared
        // preferences. commit writes it synchronously, before any screen is opened.
        BoardStub board = new BoardStub(server, BOARD_SSID, BOARD_BSSID);
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("board", board.start()).commit();
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        // Android hands out Wi-Fi scan results only with location permission and location turned
        // on, so both are granted here.
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The phone is connected to HomeNet, while the scan lists the board's open network and
        // HomeNet secured with WPA2.
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder()
                .setSsid("HomeNet".getBytes(StandardCharsets.UTF_8)).setBssid("02:00:00:00:01:00").build());
        shadowOf(wifi).setScanResults(Arrays.asList(scan(BOARD_SSID, BOARD_BSSID, "[ESS]"), scan("HomeNet", "02:00:00:00:01:00", "[WPA2-PSK-CCMP][ESS]")));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The active network is marked as validated Wi-Fi and given the default socket factory, so
        // sockets opened through that network object are plain local sockets.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        shadowOf(cm.getActiveNetwork()).setSocketFactory(SocketFactory.getDefault());
        return board;
    }

    /**
     * Builds a scan entry with a strong signal of -40 dBm on 2412 MHz, which is 2.4 GHz channel 1.
     * caps is the capabilities string: the board's is only [ESS], with no security flags.
     */
    private static ScanResult scan(String ssid, String bssid, String caps) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.capabilities = caps;
        r.level = -40;
        r.frequency = 2412;
        return r;
    }

    /** Fragments of the activity, child fragments included. */
    static <T extends Fragment> T findAny(FragmentManager fm, Class<T> type) {
        // Depth-first: a fragment of the wanted type is returned before its children are searched.
        // Child managers are searched only for added fragments, because getChildFragmentManager
        // throws for a fragment that has no host.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = f.isAdded() ? findAny(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /**
     * Renders the fragment tree as SimpleName[tag] entries separated by spaces, with each added
     * fragment's children in braces, for example Outer[a]{Inner[b] } Other[null]. The output is
     * used in waitFor's failure message.
     */
    static String dump(FragmentManager fm) {
        StringBuilder sb = new StringBuilder();
        for (Fragment f : fm.getFragments()) {
            sb.append(f.getClass().getSimpleName()).append('[').append(f.getTag()).append(']');
            if (f.isAdded()) sb.append('{').append(dump(f.getChildFragmentManager())).append('}');
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Calls the supplier again after await returns, so the value is a fresh lookup and could be
     * null if it vanished in between.
     */
    private <T> T awaitValue(Supplier<T> s) throws InterruptedException {
        await(() -> s.get() != null);
        return s.get();
    }

    /** Waits with the clock running (the provisioning workers use delayed messages); on failure prints the screen. */
    private void waitFor(FragmentActivity a, String what, BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds. Each round advances the main looper by 200 ms of virtual time and
        // sleeps 20 ms of real time, so the wait spans up to 60 seconds of looper time and about 6
        // seconds of real sleeping.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Intent intent;
            // Robolectric records started services without running them, so each pending start
            // intent is handed to service's onStartCommand with flags 0 and start id 1.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                service.onStartCommand(intent, 0, 1);
            }
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // One last check after the loop. On failure, the message names what was awaited and lists
        // the fragment tree and every text on the screen.
        if (!condition.getAsBoolean()) {
            throw new AssertionError(what + ": " + dump(a.getSupportFragmentManager()) + " " + AppLauncher.texts(a.getWindow().getDecorView()));
        }
    }

    /** Taps the row of the list under root whose text is text (the scan lists take the tap in their touch listener). */
    private static boolean tapRow(View root, String text) {
        // Returns false, without tapping, when no view under root shows text.
        View v = withText(root, text);
        if (v == null) return false;
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        RecyclerView list = (RecyclerView) v.getParent();
        // Pending adapter changes are laid out first, so the row has its adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // The layout may have rebound rows, so the text is looked up again inside the list and
        // walked up to the list's direct child.
        v = withText(list, text);
        while (v.getParent() != list) v = (View) v.getParent();
        // Down and up at the row's centre, with event times 0 and 10, make a tap.
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        return true;
    }

    /** The phone joins the board's access point: the connector's network request becomes available. */
    private static boolean joinRequestedNetwork() {
        // Only callbacks whose class simple name is ConnectorNetworkCallback are told that the
        // active network is available. The callback list is copied first so a callback can
        // register or unregister callbacks while it is being called.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        boolean found = false;
        for (ConnectivityManager.NetworkCallback cb : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (cb.getClass().getSimpleName().equals("ConnectorNetworkCallback")) {
                cb.onAvailable(cm.getActiveNetwork());
                found = true;
            }
        }
        // Stays false while no such callback is registered, so waitFor keeps looping until the
        // connector has requested the network.
        return found;
    }

    /**
     * The home activity from the last joinBoard, used to check the dashboard once setup ends.
     */
    private HomeActivity home;
    /** The product (JSON) the new user's organization has before provisioning, if any. */
    private String product;

    /** A new user taps "add device" and goes through Wi-Fi provisioning up to the home network's password form. */
    private EnhancedWiFiProvisioningActivity openCredentialsForm() throws Exception {
        // Requires startBoard to have run first, because the scan list and the board both come
        // from it.
        EnhancedWiFiProvisioningActivity setup = joinBoard();
        return pickHomeNetwork(setup);
    }

    /** A new user taps "add device", picks the board's access point and joins it. */
    private EnhancedWiFiProvisioningActivity joinBoard() throws Exception {
        // Adds NEW_USER on every call, so a test calls joinBoard at most once.
        server.addUser(NEW_USER, Hashing.hash("new-pass", NEW_USER), "New");
        // product is attached to the new user before sign-in, which is why tests assign it before
        // calling joinBoard.
        if (product != null) server.addProduct(NEW_USER, product);
        HomeActivity home = this.home = signInNewUser();
        ProvisioningFragment empty = awaitValue(() -> findAny(home.getSupportFragmentManager(), ProvisioningFragment.class));
        // The empty dashboard's add-device label starts the provisioning activity, which next then
        // builds.
        withText(empty.requireView(), home.getString(R.string.no_devices_add_device)).performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        EnhancedWiFiProvisioningActivity setup = next(home, EnhancedWiFiProvisioningActivity.class);
        View screen = setup.getWindow().getDecorView();
        // primaryButton appears on the hardware selection step and moves on to the scan list.
        waitFor(setup, "hardware select", () -> setup.findViewById(ViewIds.primaryButton) != null);
        setup.findViewById(ViewIds.primaryButton).performClick();
        waitFor(setup, "scan list", () -> setup.findViewById(ViewIds.recycler_view) != null);
        // A scan-results broadcast with EXTRA_RESULTS_UPDATED set to true makes the shadowed
        // results from startBoard available to the list.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
                .putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
        waitFor(setup, "board in scan list", () -> withText(screen, BOARD_SSID) != null);
        tapRow(screen, BOARD_SSID);
        // joinRequestedNetwork is itself the condition, so every waitFor round tries again to
        // deliver onAvailable until the connector's callback exists.
        waitFor(setup, "network request", ProvisioningTest::joinRequestedNetwork);
        return setup;
    }

    private EnhancedWiFiProvisioningActivity pickHomeNetwork(EnhancedWiFiProvisioningActivity setup) throws Exception {
        // The board's own scan of home networks (wifi_scan.json): pick one, give its password.
        waitFor(setup, "home network list", () -> findAny(setup.getSupportFragmentManager(), WifiPointsFragment.class) != null
                && withText(findAny(setup.getSupportFragmentManager(), WifiPointsFragment.class).requireView(), "HomeNet") != null);
        tapRow(findAny(setup.getSupportFragmentManager(), WifiPointsFragment.class).requireView(), "HomeNet");
        // The pick is complete when the activity's server config holds HomeNet as SSID and the
        // credentials form is shown.
        waitFor(setup, "network picked", () -> "HomeNet".equals(setup.getServerConfig().SSID) && find(setup, WifiCredentialsFragment.class) != null);
        return setup;
    }

    /** The home network's password goes in; the board is configured and the device comes online. */
    private void submitHomePassword(EnhancedWiFiProvisioningActivity setup) throws Exception {
        View form = find(setup, WifiCredentialsFragment.class).requireView();
        ((EditText) form.findViewById(ViewIds.password)).setText("home-pass");
        form.findViewById(ViewIds.primary_button).performClick();
        // DeviceIconFragment appearing marks the board as configured and the device as online.
        waitFor(setup, "device online", () -> find(setup, DeviceIconFragment.class) != null);
    }

    @Test
    public void addDeviceOverWifi() throws Exception {
        BoardStub board = startBoard();
        EnhancedWiFiProvisioningActivity setup = openCredentialsForm();
        View form = find(setup, WifiCredentialsFragment.class).requireView();
        // The password field is enabled for HomeNet, which the scan lists as WPA2.
        assertTrue(form.findViewById(ViewIds.password).isEnabled());
        submitHomePassword(setup);
        // The board's last config must carry the home network's SSID and password and the host
        // 127.0.0.1.
        assertEquals("HomeNet", board.getLastConfig().get("ssid"));
        assertEquals("home-pass", board.getLastConfig().get("pass"));
        assertEquals("127.0.0.1", board.getLastConfig().get("host"));
        // bt_action ends setup. Home must then show the dashboard with New Device and no longer
        // the empty provisioning fragment.
        setup.findViewById(ViewIds.bt_action).performClick();
        assertTrue(setup.isFinishing());
        waitFor(home, "device on home", () -> find(home, DashboardFragment.class) != null
                && findAny(home.getSupportFragmentManager(), ProvisioningFragment.class) == null);
        assertTrue(AppLauncher.texts(home.getWindow().getDecorView()).contains("New Device"));
    }

    /** A board that stops answering ends on the error screen, whose Skip leaves the setup. */
    @Test
    public void boardThatStopsAnsweringEndsOnTheErrorScreen() throws Exception {
        EnhancedWiFiProvisioningActivity setup = submitToStoppedBoard();
        View screen = setup.getWindow().getDecorView();
        // The errorHelp text marks the error screen, and its Skip label must finish the activity.
        waitFor(setup, "error screen", () -> withText(screen, setup.getString(R.string.errorHelp)) != null);
        withText(screen, setup.getString(R.string.action_skip)).performClick();
        assertTrue(setup.isFinishing());
    }

    /** The Wi-Fi credentials form submitted after the board has stopped answering. */
    private EnhancedWiFiProvisioningActivity submitToStoppedBoard() throws Exception {
        BoardStub board = startBoard();
        EnhancedWiFiProvisioningActivity setup = openCredentialsForm();
        // The board is stopped after the credentials form is shown and before the password is
        // sent, so the configuration request gets no answer.
        board.stop();
        View form = find(setup, WifiCredentialsFragment.class).requireView();
        ((EditText) form.findViewById(ViewIds.password)).setText("home-pass");
        form.findViewById(ViewIds.primary_button).performClick();
        return setup;
    }

    /** The home Wi-Fi gone when the board's config post is tried again ends on the error screen too. */
    @Test
    public void homeWifiGoneOnConfigRetryEndsOnTheErrorScreen() throws Exception {
        EnhancedWiFiProvisioningActivity setup = submitToStoppedBoard();
        // Waits until the provision manager's getState returns 31, the state during which the
        // networks are removed next.
        waitFor(setup, "config post", () -> setup.getProvisionManager().getState() == 31);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Removing every network while the config post is retried must also lead to the error
        // screen.
        shadowOf(cm).clearAllNetworks();
        waitFor(setup, "error screen", () -> withText(setup.getWindow().getDecorView(), setup.getString(R.string.errorHelp)) != null);
    }

    @Test
    public void firmwareUpdateWhenOffered() throws Exception {
        BoardStub board = startBoard();
        // With the board type set to esp32, the version screen offering an update is expected
        // after joining.
        board.board = "esp32";
        EnhancedWiFiProvisioningActivity setup = joinBoard();
        waitFor(setup, "update offered", () -> find(setup, VersionFragment.class) != null);
        View offer = find(setup, VersionFragment.class).requireView();
        // The offer's texts must include the board type and the current version, esp32 1.0.
        assertTrue(AppLauncher.texts(offer).toString().contains("esp32 1.0"));
        offer.findViewById(ViewIds.button_action).performClick();
        // BoardStub reports version 1.1 once the new firmware is in place.
        waitFor(setup, "flashed", () -> "1.1".equals(board.version));
        // The board restarts on its new firmware; the phone joins it again and the board is searched anew.
        Fragment first = awaitValue(() -> find(setup, WifiCredentialsFragment.class));
        waitFor(setup, "board joined again", ProvisioningTest::joinRequestedNetwork);
        waitFor(setup, "board searched again", () -> find(setup, WifiCredentialsFragment.class) != null
                && find(setup, WifiCredentialsFragment.class) != first);
        // Tapping the new form's ssid field returns to network selection, which pickHomeNetwork
        // then goes through.
        find(setup, WifiCredentialsFragment.class).requireView().findViewById(ViewIds.ssid).performClick();
        submitHomePassword(pickHomeNetwork(setup));
    }

    /** Provisions a board of a product whose second meta field is the given one, then opens that field's editor. */
    private MetaFieldSettingsFragment openSetupField(EnhancedWiFiProvisioningActivity[] out, String field, String name) throws Exception {
        startBoard();
        // The product's JSON uses unquoted keys. Its first meta field is the mandatory device name
        // with id 1, and field is appended as the second.
        product = "{name:Sensor,metaFields:[{id:1,type:DeviceName,name:'Device name',isMandatory:true}," + field + "]}";
        EnhancedWiFiProvisioningActivity setup = openCredentialsForm();
        out[0] = setup;
        submitHomePassword(setup);
        setup.findViewById(ViewIds.bt_action).performClick();
        // After the name, the device's setup fields; a tapped field opens its editor.
        String label = setup.getString(cc.zenbefen.appexport.zeptosense.R.string.metafield_optional_format, name);
        waitFor(setup, "setup fields", () -> find(setup, DeviceSetupFragment.class) != null
                && withText(find(setup, DeviceSetupFragment.class).requireView(), label) != null);
        View row = withText(find(setup, DeviceSetupFragment.class).requireView(), label);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The click goes to the list's direct child, the row, not to its text view.
        row.performClick();
        MetaFieldSettingsFragment editor = awaitValue(() -> find(setup, MetaFieldSettingsFragment.class));
        // The editor hosts the field's own fragment under the metaField tag, which the tests then
        // reach.
        waitFor(setup, "editor", () -> editor.getChildFragmentManager().findFragmentByTag("metaField") != null);
        return editor;
    }

    @Test
    public void setupFieldsAfterProvisioning() throws Exception {
        EnhancedWiFiProvisioningActivity[] out = new EnhancedWiFiProvisioningActivity[1];
        MetaFieldSettingsFragment editor = openSetupField(out, "{id:2,type:Text,name:'Serial number',includeInProvision:true}", "Serial number");
        EnhancedWiFiProvisioningActivity setup = out[0];
        // Closing the editor saves the field.
        ((TextMetaFieldFragment<?>) editor.getChildFragmentManager().findFragmentByTag("metaField")).getEditText().setText("SN-42");
        // The first back closes the editor and saves the field to the device on the server. The
        // second back leaves setup.
        setup.onBackPressed();
        waitFor(setup, "field saved", () -> server.getDevice(setup.getDeviceId()).getAsJsonArray("metaFields").toString().contains("SN-42"));
        setup.onBackPressed();
        assertTrue(setup.isFinishing());
    }

    /**
     * The location editor needs the map package instrumented, with DevicesTest's MapSurface and
     * MapCamera shadows standing in for its surface and camera.
     */
    @Test
    @Config(instrumentedPackages = "com.mapbox.mapboxsdk", shadows = {DevicesTest.MapSurface.class, DevicesTest.MapCamera.class})
    public void locationSetupFieldOpens() throws Exception {
        EnhancedWiFiProvisioningActivity[] out = new EnhancedWiFiProvisioningActivity[1];
        MetaFieldSettingsFragment editor = openSetupField(out, "{id:2,type:Location,name:Place,includeInProvision:true,isLocationEnabled:true}", "Place");
        LocationMetaFieldFragment field = (LocationMetaFieldFragment) editor.getChildFragmentManager().findFragmentByTag("metaField");
        // The field's view is created later than the fragment itself, so the wait is on getView.
        waitFor(out[0], "location editor", () -> field.getView() != null);
        assertEquals("Place", ((TextView) field.requireView().findViewById(ViewIds.title)).getText().toString());
    }

    @Test
    public void firmwareUpdateCanBeSkipped() throws Exception {
        BoardStub board = startBoard();
        board.board = "esp32";
        EnhancedWiFiProvisioningActivity setup = joinBoard();
        waitFor(setup, "update offered", () -> find(setup, VersionFragment.class) != null);
        // button_confirm on the version screen goes straight on to home network selection without
        // flashing.
        find(setup, VersionFragment.class).requireView().findViewById(ViewIds.button_confirm).performClick();
        pickHomeNetwork(setup);
        // getUploadedBytes must return -1 when the update has been skipped.
        assertEquals(-1, board.getUploadedBytes());
    }

    @Test
    public void reuseRecentTemplate() throws Exception {
        startBoard();
        product = "{name:Sensor,metaFields:[{id:1,type:DeviceName,name:'Device name',isMandatory:true},"
                + "{id:2,type:Text,name:'Serial number',includeInProvision:true}]}";
        EnhancedWiFiProvisioningActivity setup = openCredentialsForm();
        submitHomePassword(setup);
        // An earlier device of this hardware left its fields as a recent template.
        Device device = UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(setup.getDeviceId());
        MetaField[] fields = MetaField.clone(device.getMetaFields());
        for (MetaField field : fields) {
            if (field.getId() == 2) ((AbstractTextMetaField) field).setValue("SN-7");
        }
        ((MetaTemplateStore) setup.getAppSettings().userPreferences).addTemplate(device.getProductId(),
                new MetaTemplateStore.MetaTemplate("Shelf sensor", fields));
        // The template is stored before the setup fields open, so the template sheet lists it
        // under Shelf sensor.
        setup.findViewById(ViewIds.bt_action).performClick();
        waitFor(setup, "setup fields", () -> find(setup, DeviceSetupFragment.class) != null);
        find(setup, DeviceSetupFragment.class).requireView().findViewById(ViewIds.button_templates).performClick();
        ShadowLooper.idleMainLooper();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View row = withText(sheet, "Shelf sensor");
        while (row.findViewById(ViewIds.button_add) == null) row = (View) row.getParent();
        // The sheet's row is the nearest ancestor of the label that holds a button_add, and
        // tapping that button applies the template.
        row.findViewById(ViewIds.button_add).performClick();
        waitFor(setup, "template applied", () -> server.getDevice(setup.getDeviceId()).getAsJsonArray("metaFields").toString().contains("SN-7"));
    }

    @Test
    public void staticIpGoesToBoard() throws Exception {
        BoardStub board = startBoard();
        DhcpInfo lease = new DhcpInfo();
        // DhcpInfo stores IPv4 addresses as ints in little-endian byte order, so the lowest byte
        // is the first octet.
        lease.ipAddress = 0x2A01A8C0;
        lease.netmask = 0x00FFFFFF;
        lease.gateway = lease.dns1 = 0x0101A8C0;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setDhcpInfo(lease);
        EnhancedWiFiProvisioningActivity setup = openCredentialsForm();
        View form = find(setup, WifiCredentialsFragment.class).requireView();
        form.findViewById(ViewIds.ip_config_button).performClick();
        IpConfigDialog dialog = awaitValue(() -> findAny(setup.getSupportFragmentManager(), IpConfigDialog.class));
        // The first switch to a static address opens SsidChangeDialog inside the IP dialog's child
        // manager.
        dialog.requireView().findViewById(ViewIds.switchStaticIp).performClick();
        // The first switch to static offers the lease of the chosen network.
        SsidChangeDialog offer = awaitValue(() -> findAny(dialog.getChildFragmentManager(), SsidChangeDialog.class));
        View offerView = offer.requireDialog().getWindow().getDecorView();
        assertTrue(AppLauncher.texts(offerView).toString().contains("HomeNet"));
        // firstButton accepts the offer, which fills the fields from the lease.
        offerView.findViewById(app.ViewIds.firstButton).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ((InputLayout) dialog.requireView().findViewById(ViewIds.inputIpAddress)).getEditText().append("77");
        withText(dialog.requireView(), setup.getString(R.string.save)).performClick();
        submitHomePassword(setup);
        // The lease's address prefix with the typed last part; mask and gateway from the lease.
        assertEquals(TextFormats.formatIpAddress(lease.ipAddress & 0xFFFFFF | 77 << 24), board.getLastConfig().get("ip"));
        assertEquals(TextFormats.formatIpAddress(lease.netmask), board.getLastConfig().get("mask"));
        assertEquals(TextFormats.formatIpAddress(lease.gateway), board.getLastConfig().get("gw"));
    }

    @Test
    public void claimDeviceByCode() throws Exception {
        server.addUser(NEW_USER, Hashing.hash("new-pass", NEW_USER), "New");
        // The device is created under another account and left unclaimed, so the new user claims
        // it by its token.
        int deviceId = server.addDevice("demo@example.com", "Sensor", "Unclaimed");
        String code = server.getDevice(deviceId).get("token").getAsString();
        HomeActivity home = signInNewUser();
        // The home menu's second block (shown to users with full access) opens the claim.
        shadowOf(home).clickMenuItem(android.view.Menu.FIRST);
        ShadowLooper.idleMainLooper();
        View block = find(home, MenuFragment.class).requireView().findViewById(app.resid2.IdRes.block_second);
        assertEquals(View.VISIBLE, block.getVisibility());
        block.performClick();
        // peek leaves the intent queued for next. request is kept so the claim's result can be
        // delivered back to home.
        Intent request = shadowOf(home).peekNextStartedActivity();
        ClaimDeviceActivity claim = next(home, ClaimDeviceActivity.class);
        withText(claim.getWindow().getDecorView(), claim.getString(R.string.qrScanButton)).performClick();
        // No camera here (no permission, nothing bound): the code is handed to the scanner's callback.
        awaitValue(() -> find(claim, BaseScanFragment.class)).onValueChanged(code);
        ClaimDeviceFragment form = awaitValue(() -> find(claim, ClaimDeviceFragment.class));
        ((InputLayout) form.requireView().findViewById(ViewIds.claimInput)).setText(" Shelf ");
        // The name was typed with spaces around it, and the server must store it trimmed.
        withText(form.requireView(), claim.getString(R.string.claimButton)).performClick();
        waitFor(claim, "claimed", claim::isFinishing);
        // The result intent's deviceId defaults to 0 when missing, so it must equal the claimed
        // device's id.
        assertEquals(deviceId, shadowOf(claim).getResultIntent().getIntExtra("deviceId", 0));
        assertEquals("Shelf", server.getDevice(deviceId).get("name").getAsString());
        // The claim's result goes back to home, which then shows the claimed device.
        shadowOf(home).receiveResult(request, shadowOf(claim).getResultCode(), shadowOf(claim).getResultIntent());
        // Back on home brings up the dashboard, which must then list the claimed device's name.
        home.onBackPressed();
        waitFor(home, "claimed device on home", () -> AppLauncher.texts(home.getWindow().getDecorView()).contains("Shelf"));
    }

    /** The phone turned on the name form after the code was scanned: the claim still goes through. */
    @Test
    public void claimGoesThroughAfterATurn() throws Exception {
        server.addUser(NEW_USER, Hashing.hash("new-pass", NEW_USER), "New");
        int deviceId = server.addDevice("demo@example.com", "Sensor", "Unclaimed");
        HomeActivity home = signInNewUser();
        shadowOf(home).clickMenuItem(android.view.Menu.FIRST);
        ShadowLooper.idleMainLooper();
        find(home, MenuFragment.class).requireView().findViewById(app.resid2.IdRes.block_second).performClick();
        ClaimDeviceActivity claim = next(home, ClaimDeviceActivity.class);
        withText(claim.getWindow().getDecorView(), claim.getString(R.string.qrScanButton)).performClick();
        awaitValue(() -> find(claim, BaseScanFragment.class)).onValueChanged(server.getDevice(deviceId).get("token").getAsString());
        awaitValue(() -> find(claim, ClaimDeviceFragment.class));
        // The shadow's controller field is the ActivityController that built claim. recreate
        // destroys the activity and builds a new one, as a configuration change does.
        ActivityController<?> turn = ReflectionHelpers.getField(shadowOf(claim), "controller");
        turn.recreate();
        ShadowLooper.idleMainLooper();
        // turn.get() is the new instance, and the form and the later checks use it.
        ClaimDeviceActivity turned = (ClaimDeviceActivity) turn.get();
        ClaimDeviceFragment form = awaitValue(() -> find(turned, ClaimDeviceFragment.class));
        ((InputLayout) form.requireView().findViewById(ViewIds.claimInput)).setText("Shelf");
        withText(form.requireView(), turned.getString(R.string.claimButton)).performClick();
        waitFor(turned, "claimed", turned::isFinishing);
        assertEquals("Shelf", server.getDevice(deviceId).get("name").getAsString());
    }

    /** The name typed on the success screen is the provisioned device's name, on the stand-in and on its tile. */
    @Test
    public void provisionedDeviceTakesTypedName() throws Exception {
        startBoard();
        EnhancedWiFiProvisioningActivity setup = openCredentialsForm();
        submitHomePassword(setup);
        ((InputLayout) find(setup, DeviceIconFragment.class).requireView().findViewById(ViewIds.name_input)).setText("Porch-lamp");
        // bt_action ends setup after naming. Its result goes back to home with the setup
        // activity's own intent as the request.
        setup.findViewById(ViewIds.bt_action).performClick();
        shadowOf(home).receiveResult(setup.getIntent(), shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        waitFor(home, "named device on home", () -> AppLauncher.texts(home.getWindow().getDecorView()).contains("Porch-lamp"));
        assertEquals("Porch-lamp", server.getDevice(setup.getDeviceId()).get("name").getAsString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void importProjectFromQrImage() throws Exception {
        server.setDeveloper(AppLauncher.EMAIL, true);
        int templateId = server.getTemplate(server.addDevice(AppLauncher.EMAIL, "Lamp", "Desk lamp")).get("id").getAsInt();
        // A shared project in a QR code (bp1 + the zlib-packed JSON), as an image file.
        java.io.ByteArrayOutputStream packed = new java.io.ByteArrayOutputStream();
        // Closing the DeflaterOutputStream in try-with-resources finishes the zlib stream, so
        // packed holds the complete compressed bytes before they are encoded.
        try (java.util.zip.DeflaterOutputStream out = new java.util.zip.DeflaterOutputStream(packed)) {
            out.write(("{\"id\":" + templateId + ",\"name\":\"Lamp\"}").getBytes(StandardCharsets.UTF_8));
        }
        // A 300 by 300 QR matrix of bp1 followed by the Base64 of the packed bytes.
        BitMatrix qr = new QRCodeWriter().encode("bp1" + java.util.Base64.getEncoder().encodeToString(packed.toByteArray()), BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Each matrix cell becomes one black or white pixel. The NATIVE graphics mode makes
        // setPixel and PNG compression produce real image data.
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) bitmap.setPixel(x, y, qr.get(x, y) ? Color.BLACK : Color.WHITE);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri image = Uri.parse("content://images/qr.png");
        // The content URI is served from the PNG bytes, with a new stream for each open.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(image, () -> new java.io.ByteArrayInputStream(png.toByteArray()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);

        HomeActivity home = signIn(openLogin());
        // Waits until the developer's Lamp device shows on home before the menu is opened.
        await(() -> withText(home.getWindow().getDecorView(), "Lamp") != null);
        // The template menu's add block opens the import; "image" picks the file.
        shadowOf(home).clickMenuItem(android.view.Menu.FIRST);
        ShadowLooper.idleMainLooper();
        // The template menu's firstTitleBlock opens QrImportFragment, whose options fragment loads
        // as a child.
        TitleBlocksScrollBinding.bind(find(home, TemplateMenuFragment.class).requireView()).firstTitleBlock.performClick();
        QrImportFragment importer = awaitValue(() -> find(home, QrImportFragment.class));
        waitFor(home, "import options", () -> findAny(importer.getChildFragmentManager(), QrOptionsFragment.class) != null);
        withText(findAny(importer.getChildFragmentManager(), QrOptionsFragment.class).requireView(), home.getString(R.string.qrFromImageButton)).performClick();
        // The image option starts ACTION_OPEN_DOCUMENT for a result. The result given back carries
        // the registered image URI.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // The project's template is cloned into the templates.
        waitFor(home, "import closed", () -> find(home, QrImportFragment.class) == null);
        // The import ends by closing QrImportFragment, and the server must then list the cloned
        // template named with a (copy) suffix.
        waitFor(home, "cloned template", () -> server.getTemplateNames().contains("Lamp (copy)"));
    }

    @Test
    public void quickStartCreatesDeviceWithoutHardware() throws Exception {
        server.addUser(NEW_USER, Hashing.hash("new-pass", NEW_USER), "New");
        HomeActivity home = signInNewUser();
        ProvisioningFragment empty = awaitValue(() -> findAny(home.getSupportFragmentManager(), ProvisioningFragment.class));
        // constructorButton on the empty dashboard must be visible for this user, and it starts
        // ProductCreateActivity.
        View constructor = FrShellNoDevicesBinding.bind(empty.requireView()).constructorButton;
        assertEquals(View.VISIBLE, constructor.getVisibility());
        constructor.performClick();
        ProductCreateActivity create = next(home, ProductCreateActivity.class);
        waitFor(create, "quick start form", () -> find(create, CreateDeviceFragment.class) != null);
        // The quick start form's actionButton creates the device and finishes the activity.
        PickerFormBinding.bind(find(create, CreateDeviceFragment.class).requireView()).actionButton.performClick();
        waitFor(create, "device created", create::isFinishing);
        // getIntExtra returns 0 when deviceId is missing, so the check requires a positive id.
        int deviceId = shadowOf(create).getResultIntent().getIntExtra("deviceId", 0);
        assertTrue(deviceId > 0);
        // Home must leave the empty provisioning fragment and show New Device.
        waitFor(home, "device on home", () -> findAny(home.getSupportFragmentManager(), ProvisioningFragment.class) == null);
        assertTrue(AppLauncher.texts(home.getWindow().getDecorView()).contains("New Device"));
    }

    /** A pull to refresh of the board's network list that finds nothing more ends its spinner. */
    @Test
    public void emptyRefreshOfBoardNetworksStopsSpinning() throws Exception {
        BoardStub board = startBoard();
        EnhancedWiFiProvisioningActivity setup = joinBoard();
        waitFor(setup, "home network list", () -> findAny(setup.getSupportFragmentManager(), WifiPointsFragment.class) != null
                && withText(findAny(setup.getSupportFragmentManager(), WifiPointsFragment.class).requireView(), "HomeNet") != null);
        WifiPointsFragment list = findAny(setup.getSupportFragmentManager(), WifiPointsFragment.class);
        SwipeRefreshLayout swipe = list.requireView().findViewById(ViewIds.swipe_refresh);
        // The board's networks are emptied before the refresh, so the refresh finds nothing. The
        // earlier HomeNet row must remain and the spinner must stop.
        board.networks = new String[0];
        // The spinner is turned on by hand because onRefresh is called directly rather than
        // through a pull gesture.
        swipe.setRefreshing(true);
        list.onRefresh();
        waitFor(setup, "refresh ended", () -> !swipe.isRefreshing());
        assertNotNull(withText(list.requireView(), "HomeNet"));
    }

    /** The error screen keeps its message when the phone is turned. */
    @Test
    public void errorScreenKeepsItsMessageAfterATurn() throws Exception {
        BoardStub board = startBoard();
        EnhancedWiFiProvisioningActivity setup = openCredentialsForm();
        board.stop();
        View form = find(setup, WifiCredentialsFragment.class).requireView();
        ((EditText) form.findViewById(ViewIds.password)).setText("home-pass");
        form.findViewById(ViewIds.primary_button).performClick();
        waitFor(setup, "error screen", () -> withText(setup.getWindow().getDecorView(), setup.getString(R.string.errorHelp)) != null);
        // The controller behind setup is recreated as on a turn. The new instance must still show
        // the errorHelp text.
        ActivityController<?> turn = ReflectionHelpers.getField(shadowOf(setup), "controller");
        turn.recreate();
        ShadowLooper.idleMainLooper();
        Activity turned = (Activity) turn.get();
        assertNotNull(withText(turned.getWindow().getDecorView(), turned.getString(R.string.errorHelp)));
    }

    /** A static address left unfinished doesn't keep the IP dialog from saving DHCP. */
    @Test
    public void ipConfigDhcpSavableAfterUnfinishedStatic() throws Exception {
        startBoard();
        EnhancedWiFiProvisioningActivity setup = openCredentialsForm();
        // The dialog opens on a static address whose other fields were never filled in.
        cc.zenbefen.provisioning.utils.model.IPConfig unfinished = new cc.zenbefen.provisioning.utils.model.IPConfig();
        // dhcp is false and only ipAddress is set, leaving the other static fields empty.
        unfinished.dhcp = false;
        unfinished.ipAddress = "192.168.1.77";
        // The dialog is added under static_ip to the credentials form's child manager and then
        // found through findAny.
        find(setup, WifiCredentialsFragment.class).getChildFragmentManager().beginTransaction()
                .add(IpConfigDialog.newInstance(unfinished), "static_ip").commit();
        IpConfigDialog dialog = awaitValue(() -> findAny(setup.getSupportFragmentManager(), IpConfigDialog.class));
        View save = dialog.requireView().findViewById(ViewIds.buttonSave);
        // Save is disabled while the static fields are incomplete.
        assertTrue(!save.isEnabled());
        // Switching to DHCP makes the dialog savable.
        dialog.requireView().findViewById(ViewIds.switchStaticIp).performClick();
        assertTrue(save.isEnabled());
    }
}
