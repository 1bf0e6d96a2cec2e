/*
 * Runs the device screen end to end under Robolectric against a StubServer. Each test signs in,
 * opens DeviceActivity for one device, and then acts through real views: clicks, hand-built touch
 * gestures, tab selection and typed text. It then passes conditions on the server's stored JSON or
 * on the view tree to await. The helpers find views by text, hint or type by walking the hierarchy
 * depth first. They close editors by pressing the toolbar's up arrow, after which the tests expect
 * the edit to reach the server. openDevice sets the shared deviceId and device fields that root()
 * and the server checks read, so it must run before those helpers. The map tests install two
 * shadows so that the map library's GL and native calls finish at once on the test thread.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;

import app.binding.AppBarTabsBinding;
import app.binding.IconRowBinding;
import app.binding.ProgressListBinding;
import app.dashboard.DeviceInfoTabFragment;
import app.device.screens.DataStreamAliasFragment;
import app.device.screens.DeviceDetailFragment;
import app.device.screens.DeviceMetaFieldFragment;
import app.device.screens.DeviceTimelineFragment;
import cc.zenbefen.appexport.zeptosense.HomeActivity;
import cc.zenbefen.device.activity.DeviceActivity;
import com.zenbefen.android.model.device.EventType;
import com.zenbefen.android.model.device.LogEvent;
import cc.zenbefen.location.activity.CreateLocationActivity;
import cc.zenbefen.location.activity.SelectLocationOnMapActivity;
import resid.IdRes;
import resid.StringIds;
import stubserver.StubServer;

/** The device screen: tabs, info, meta fields, aliases, actions, event log and automation statuses. */
public class DevicesTest extends AppTest {

    /**
     * Id of the device the last openDevice call opened. The server checks (getDevice, getValue,
     * field) read it, so it must be set before they run.
     */
    private int deviceId;
    /**
     * The activity under test. root() reads its decor view, so it stays null until openDevice runs
     * or a test assigns it directly.
     */
    private DeviceActivity device;

    /** Each test is a fresh start of the app: the profile the last one loaded is gone. */
    private DeviceActivity openDevice() throws Exception {
        // Uses the first id the server lists for the signed-in email. The "Serial number" row is
        // that default device's ready signal.
        return openDevice(server.getDeviceIds(AppLauncher.EMAIL).get(0), "Serial number");
    }

    /** Opens the device's screen once the row of one of its meta fields shows. */
    private DeviceActivity openDevice(int id, String field) throws Exception {
        // Signs in from the login screen again on every call. The home activity serves only to
        // launch the device screen.
        HomeActivity home = signIn(openLogin());
        deviceId = id;
        // The intent is built from the device id alone.
        home.startActivity(DeviceActivity.createIntent(home, deviceId));
        device = next(home, DeviceActivity.class);
        // The named meta field row appearing in the window is taken as the sign that the info list
        // has been bound.
        await(() -> withText(root(), field) != null);
        await(() -> withText(root(), device.getString(StringIds.settingsTab)) != null); // after the aliases arrive
        return device;
    }

    /**
     * The activity window's decor view. Dialogs have windows of their own and are not under it,
     * which is why dialog searches start from requireDialog().getWindow().getDecorView() instead.
     */
    private View root() {
        return device.getWindow().getDecorView();
    }

    /**
     * Each screen fragment holds its own toolbar under the same id, so the lookup is scoped to the
     * fragment's view, not the activity's.
     */
    private Toolbar toolbar(Fragment f) {
        return f.requireView().findViewById(IdRes.toolbar);
    }

    /**
     * A Toolbar draws its navigation (up) arrow as an ImageButton child, so clicking every
     * ImageButton child presses it. If a toolbar had several such children, each would be clicked.
     * Idling the main looper afterwards lets the pop and any save work posted to it run before the
     * test goes on.
     */
    private static void up(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The list row (child of a RecyclerView) that shows the text. */
    private static View row(View root, String text) {
        // Climbs from the view showing the text until the next parent is a RecyclerView, so the
        // result is the item view the adapter bound. It returns null when no view shows the text.
        // touch() relies on the result's parent being that RecyclerView.
        View v = withText(root, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /**
     * Depth-first search in child order that returns the first list found, or root itself when it
     * is one. The event tests assume their fragment holds a single list.
     */
    private static RecyclerView recycler(View root) {
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView r = recycler(((ViewGroup) root).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * Same depth-first walk for inputs. Editors with one input rely on the first EditText found
     * being the one to type into.
     */
    private static EditText editText(View root) {
        if (root instanceof EditText) return (EditText) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) root).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** The input whose hint is the text. */
    private static EditText input(View root, String hint) {
        // The hint must match the whole text exactly, case included. Children are searched in
        // order and the first match wins.
        if (root instanceof EditText && hint.contentEquals(((EditText) root).getHint())) return (EditText) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText e = input(((ViewGroup) root).getChildAt(i), hint);
                if (e != null) return e;
            }
        }
        return null;
    }

    /**
     * Sends the event to the row's RecyclerView rather than to the row, so the list's own touch
     * handling sees it as a finger would. y is the row's vertical middle in the list's
     * coordinates, because getTop is relative to the parent. Example: top 120, height 80 gives y =
     * 160. Every event of one gesture must share the same down time, and the event time is taken
     * fresh.
     */
    private static void touch(View row, float x, int action, long down) {
        RecyclerView rv = (RecyclerView) row.getParent();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, row.getTop() + row.getHeight() / 2f, 0));
    }

    /**
     * Waits until a child fragment with the tag has been added to parent. It then idles the main
     * looper so the dialog is created and shown before the caller calls requireDialog. A fragment
     * under that tag that is not a DialogFragment makes the cast throw.
     */
    private DialogFragment dialog(Fragment parent, String tag) throws InterruptedException {
        await(() -> parent.getChildFragmentManager().findFragmentByTag(tag) != null);
        ShadowLooper.idleMainLooper();
        return (DialogFragment) parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Scans the device JSON's "metaFields" array for the entry whose numeric "id" matches, and
     * returns null when none does.
     */
    private static JsonObject field(JsonObject device, int id) {
        for (JsonElement e : device.getAsJsonArray("metaFields")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Checks for all three tab labels and for "Living room", a value from the default device's
     * profile.
     */
    @Test
    public void deviceScreenShowsTabsAndUpCloses() throws Exception {
        openDevice();
        for (int s : new int[]{StringIds.infoTab, StringIds.eventsTab, StringIds.settingsTab}) {
            assertNotNull(withText(root(), device.getString(s)));
        }
        assertNotNull(withText(root(), "Living room"));
        // Up on the top-level detail screen is expected to finish the whole activity rather than
        // pop a fragment.
        up(toolbar(find(device, DeviceDetailFragment.class)));
        await(() -> device.isFinishing());
    }

    /** The status icon is an icon name: one plain glyph, no words. */
    @Test
    public void statusIconDrawsNoWords() throws Exception {
        openDevice();
        // The status text's parent is the icon row that IconRowBinding binds to; its icon view
        // holds the glyph.
        View status = (View) withText(root(), device.getString(StringIds.status_online)).getParent();
        String glyph = IconRowBinding.bind(status).icon.getText().toString();
        // Counts code points rather than chars, so a glyph outside the Basic Multilingual Plane (a
        // surrogate pair of length 2) still counts as one.
        assertEquals(1, glyph.codePointCount(0, glyph.length()));
        // A letter as the first code point would mean words were drawn in place of a glyph.
        assertFalse(Character.isLetter(glyph.codePointAt(0)));
    }

    /** The device was deleted elsewhere: pulling its info to refresh fails, and the spinner stops. */
    @Test
    public void failedRefreshStopsTheSpinner() throws Exception {
        openDevice();
        // Reaches the server's private "state" field and its "devices" map by reflection and
        // removes this device, so the next fetch for it fails. The int id is boxed to Integer, so
        // the removal matches only if the map's keys are Integers.
        Field state = StubServer.class.getDeclaredField("state");
        state.setAccessible(true);
        Field devices = state.getType().getDeclaredField("devices");
        devices.setAccessible(true);
        ((Map<?, ?>) devices.get(state.get(server))).remove(deviceId);
        // The info tab is a child fragment of the detail screen under the tag "info".
        Fragment fragment = find(device, DeviceDetailFragment.class).getChildFragmentManager().findFragmentByTag("info");
        ProgressListBinding info = ProgressListBinding.bind(fragment.requireView());
        // What a pull does once its spinner has settled (the settling animation is not drawn here).
        info.refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
        // Passes only if the failed fetch clears the refreshing flag it was started with.
        await(() -> !info.refreshLayout.isRefreshing());
    }

    /** Offline, a wide screen turned narrow lays the info out as online: full width, narrowed when turned again in landscape. */
    @Test
    @Config(qualifiers = "w900dp-h600dp-land")
    public void narrowingOfflineAppliesTheSinglePaneLayout() throws Exception {
        openDevice();
        // A null active network info leaves the shadowed ConnectivityManager reporting no
        // connection.
        shadowOf(device.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Narrows from 900dp to 700dp, then widens to 720dp. onConfigurationChanged is called by
        // hand after each change, so the activity handles each width in place without being
        // recreated.
        RuntimeEnvironment.setQualifiers("w700dp-h400dp-land");
        device.onConfigurationChanged(device.getResources().getConfiguration());
        RuntimeEnvironment.setQualifiers("w720dp-h400dp-land");
        device.onConfigurationChanged(device.getResources().getConfiguration());
        View info = AppBarTabsBinding.bind(find(device, DeviceDetailFragment.class).requireView()).frameContainer;
        // After the second change, the info container must take 60% of its parent's width, within
        // 0.001.
        assertEquals(0.6f, ((ConstraintLayout.LayoutParams) info.getLayoutParams()).matchConstraintPercentWidth, 1e-3f);
    }

    /** The tags the device carries show on its info screen. */
    @Test
    public void infoShowsDeviceTags() throws Exception {
        // The tag is added on the server before the screen opens, so it comes with the first load.
        server.tagDevice(server.getDeviceIds(AppLauncher.EMAIL).get(0), "Greenhouse");
        openDevice();
        await(() -> withText(root(), "Greenhouse") != null);
    }

    /**
     * A 640dp tall screen. RecyclerView lays out only the rows that fit, and row() can find only
     * views that were bound.
     */
    @Test
    @Config(qualifiers = "h640dp")
    public void infoShowsNameStatusAndMetaFields() throws Exception {
        openDevice();
        assertNotNull(row(root(), "Device name"));
        assertNotNull(row(root(), "Floor"));
        assertNotNull(row(root(), "Room"));
        assertNotNull(withText(root(), device.getString(StringIds.status_online)));
    }

    @Test
    public void editedMetaFieldIsSavedWhenTheEditorCloses() throws Exception {
        openDevice();
        // The click opens DeviceMetaFieldFragment. Idling lets that fragment transaction commit
        // before find looks for it.
        row(root(), "Serial number").performClick();
        ShadowLooper.idleMainLooper();
        DeviceMetaFieldFragment editor = find(device, DeviceMetaFieldFragment.class);
        editText(editor.requireView()).setText("SN-42");
        up(toolbar(editor));
        // Meta field id 2 is the one the Serial number row edits. The check matches the exact
        // serialized "value" pair.
        await(() -> field(server.getDevice(deviceId), 2).toString().contains("\"value\":\"SN-42\""));
        // The info list must show the new value after returning from the editor.
        await(() -> withText(root(), "SN-42") != null);
    }

    /** A name typed into the Device name field is the device's name on the screen and on the stand-in. */
    @Test
    public void deviceIsRenamedThroughItsNameField() throws Exception {
        // addDevice returns the new device's id. This device waits on "Device name" because its
        // profile has no Serial number row.
        openDevice(server.addDevice(AppLauncher.EMAIL, "Thermostat", "Cellar pump"), "Device name");
        row(root(), "Device name").performClick();
        ShadowLooper.idleMainLooper();
        DeviceMetaFieldFragment editor = find(device, DeviceMetaFieldFragment.class);
        editText(editor.requireView()).setText("Sump pump");
        up(toolbar(editor));
        await(() -> withText(root(), "Sump pump") != null);
        // The name is checked in the device's top-level "name" property on the server.
        assertEquals("Sump pump", server.getDevice(deviceId).get("name").getAsString());
    }

    /** The contact editor shows its inputs by their hints under the toolbar; the names typed there are stored. */
    @Test
    public void contactIsTypedIntoTheVisibleInputsOfItsEditor() throws Exception {
        // Field 2 is a Contact field with first and last name enabled, so its editor shows those
        // two inputs.
        server.addProduct(AppLauncher.EMAIL, "{name:Tracker,metaFields:[{id:1,type:DeviceName,name:'Device name',isMandatory:true},"
                + "{id:2,type:Contact,name:Owner,isFirstNameEnabled:true,isLastNameEnabled:true}]}");
        openDevice(server.addDevice(AppLauncher.EMAIL, "Tracker", "Tracker 1"), "Owner");
        row(root(), "Owner").performClick();
        ShadowLooper.idleMainLooper();
        DeviceMetaFieldFragment editor = find(device, DeviceMetaFieldFragment.class);
        // The hints come from the app's string resources, so the lookup follows whatever text they
        // hold.
        String[][] typed = {{device.getString(R.string.contactFirstName), "Ada"}, {device.getString(R.string.contactLastName), "Lovelace"}};
        for (String[] t : typed) {
            EditText input = input(editor.requireView(), t[0]);
            // getGlobalVisibleRect returns false when no part of the input is visible on screen.
            // The assertion message is the hint.
            assertTrue(t[0], input.getGlobalVisibleRect(new Rect()));
            input.setText(t[1]);
        }
        up(toolbar(editor));
        // Both names must be stored inside the same meta field 2.
        await(() -> field(server.getDevice(deviceId), 2).toString().contains("\"firstName\":\"Ada\"")
                && field(server.getDevice(deviceId), 2).toString().contains("\"lastName\":\"Lovelace\""));
    }

    @Test
    public void dataStreamAliasIsRenamed() throws Exception {
        openDevice();
        TabLayout tabs = root().findViewById(IdRes.tab_layout);
        // Index 2, the third tab, is where the data stream aliases are listed.
        tabs.getTabAt(2).select();
        // The row label is built with label_format around the stream name, so the test matches
        // whatever format the resource gives.
        String label = device.getString(StringIds.label_format, "Temperature");
        await(() -> row(root(), label) != null);
        row(root(), label).performClick();
        ShadowLooper.idleMainLooper();
        DataStreamAliasFragment editor = find(device, DataStreamAliasFragment.class);
        editText(editor.requireView()).setText("Inside");
        up(toolbar(editor));
        // Searches the whole device JSON for the alias pair, so the check does not depend on where
        // the alias sits in it.
        await(() -> server.getDevice(deviceId).toString().contains("\"alias\":\"Inside\""));
        await(() -> withText(root(), "Inside") != null);
    }

    @Test
    public void deleteDataThenDeleteDevice() throws Exception {
        openDevice();
        // Stores a value under 1 so that the later check that getValue(deviceId, 1) is null proves
        // the data was deleted.
        server.deviceWrite(deviceId, 1, "21");
        DeviceDetailFragment detail = find(device, DeviceDetailFragment.class);
        // Each step pairs an option's label in the actions sheet with the tag of the confirmation
        // dialog it opens. Data is deleted first because deleting the device ends the activity.
        String[][] steps = {{device.getString(StringIds.deleteDataOption), "confirm_delete_device_data"},
                {device.getString(StringIds.deleteIcon), "confirm_delete_device"}};
        for (String[] step : steps) {
            // menuAction opens a fresh "actions" dialog in each round.
            detail.requireView().findViewById(IdRes.menuAction).performClick();
            View options = dialog(detail, "actions").requireDialog().getWindow().getDecorView();
            // A DOWN then an UP at x = 10 with one shared down time form a tap.
            // slidingOffAnActionPicksNothing contrasts this with a slide.
            long down = SystemClock.uptimeMillis();
            touch(row(options, step[0]), 10, MotionEvent.ACTION_DOWN, down);
            touch(row(options, step[0]), 10, MotionEvent.ACTION_UP, down);
            // The test expects the deletion to follow a click on the dialog's firstButton.
            dialog(detail, step[1]).requireDialog().findViewById(ViewIds.firstButton).performClick();
            ShadowLooper.idleMainLooper();
            // Only the data step waits inside the loop. The device step's outcome is checked after
            // it.
            if (step[1].endsWith("data")) await(() -> server.getValue(deviceId, 1) == null);
        }
        await(() -> server.getDevice(deviceId) == null && device.isFinishing());
        // The result code is what the activity's caller receives in onActivityResult.
        assertEquals(2, shadowOf(device).getResultCode());
    }

    @Test
    public void reconfigureEndsInProvisioning() throws Exception {
        openDevice();
        DeviceDetailFragment detail = find(device, DeviceDetailFragment.class);
        detail.requireView().findViewById(IdRes.menuAction).performClick();
        View options = dialog(detail, "actions").requireDialog().getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        touch(row(options, device.getString(StringIds.reconfigureIcon)), 10, MotionEvent.ACTION_DOWN, down);
        touch(row(options, device.getString(StringIds.reconfigureIcon)), 10, MotionEvent.ACTION_UP, down);
        dialog(detail, "confirm_reconfigure_device").requireDialog().findViewById(ViewIds.firstButton).performClick();
        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity below then
        // takes it.
        await(() -> shadowOf(device).peekNextStartedActivity() != null);
        assertEquals(cc.zenbefen.provisioning.activity.EnhancedWiFiProvisioningActivity.class.getName(), shadowOf(device).getNextStartedActivity().getComponent().getClassName());
    }

    /** A touch on Delete in the actions sheet that slides off the row picks nothing. */
    @Test
    public void slidingOffAnActionPicksNothing() throws Exception {
        openDevice();
        DeviceDetailFragment detail = find(device, DeviceDetailFragment.class);
        detail.requireView().findViewById(IdRes.menuAction).performClick();
        View delete = row(dialog(detail, "actions").requireDialog().getWindow().getDecorView(), device.getString(StringIds.deleteIcon));
        long down = SystemClock.uptimeMillis();
        touch(delete, 10, MotionEvent.ACTION_DOWN, down);
        // The MOVE carries the touch from x = 10 to x = 200, 190 px sideways, with the same down
        // time. The UP there must not count as a tap.
        touch(delete, 200, MotionEvent.ACTION_MOVE, down);
        touch(delete, 200, MotionEvent.ACTION_UP, down);
        // Idling first ensures a confirmation dialog would already have been added if the gesture
        // had picked Delete.
        ShadowLooper.idleMainLooper();
        assertNull(detail.getChildFragmentManager().findFragmentByTag("confirm_delete_device"));
    }

    @Test
    public void eventLogPagesToItsEnd() throws Exception {
        int id = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        // One CRITICAL event first, then 19 INFORMATION ones, 20 in all. "Too hot" is the oldest,
        // so it sits at the far end of the list.
        server.raiseEvent(id, "CRITICAL", "Overheat", "Too hot");
        for (int i = 1; i < 20; i++) server.raiseEvent(id, "INFORMATION", "Info", "Info " + i);
        openDevice();
        TabLayout tabs = root().findViewById(IdRes.tab_layout);
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        DeviceTimelineFragment timeline = (DeviceTimelineFragment) find(device, DeviceDetailFragment.class).getChildFragmentManager().findFragmentByTag("events");
        // "Info 19", the newest event, is on the first page.
        await(() -> withText(timeline.requireView(), "Info 19") != null);
        RecyclerView list = recycler(timeline.requireView());
        await(() -> {
            // Each poll scrolls to the current last item, so a further page can be bound. The
            // polls repeat until the oldest row is laid out.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            ShadowLooper.idleMainLooper();
            return row(timeline.requireView(), "Too hot") != null;
        });
        // Exactly 20 items means every event is listed and none appears twice.
        await(() -> list.getAdapter().getItemCount() == 20);
    }

    /** Opened at an OFFLINE event that follows an ONLINE one, the log shows that event, not only the gap row before it. */
    @Test
    public void eventLogOpensAtOfflineEventAfterGap() throws Exception {
        int id = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        // raiseEvent returns the event's id, which the LogEvent passed below carries.
        long offline = server.raiseEvent(id, "OFFLINE", "Offline", "Went away");
        server.raiseEvent(id, "ONLINE", "Online", "Came back");
        // The 29 INFORMATION events raised after it place the OFFLINE event far from the top of
        // the list.
        for (int i = 1; i < 30; i++) server.raiseEvent(id, "INFORMATION", "Info", "Info " + i);
        HomeActivity home = signIn(openLogin());
        home.startActivity(DeviceActivity.createIntentWithLogEvent(home, id, new LogEvent(offline, id, EventType.OFFLINE, 0, "Went away", null)));
        device = next(home, DeviceActivity.class);
        // The events fragment may be added after the activity starts, so the test waits before
        // calling requireView.
        await(() -> find(device, DeviceDetailFragment.class).getChildFragmentManager().findFragmentByTag("events") != null);
        View events = find(device, DeviceDetailFragment.class).getChildFragmentManager().findFragmentByTag("events").requireView();
        // The row must be bound and its bottom must be within the list's height, so the event
        // itself is fully inside the visible area.
        await(() -> row(events, "Went away") != null && row(events, "Went away").getBottom() <= recycler(events).getHeight());
    }

    /** A live ONLINE event above a listed OFFLINE one is announced with the gap row that comes with it. */
    @Test
    public void liveOnlineEventAnnouncesItsGapRow() throws Exception {
        int id = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        server.raiseEvent(id, "OFFLINE", "Offline", "Went away");
        openDevice();
        ((TabLayout) root().findViewById(IdRes.tab_layout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        View events = find(device, DeviceDetailFragment.class).getChildFragmentManager().findFragmentByTag("events").requireView();
        await(() -> withText(events, "Went away") != null);
        RecyclerView.Adapter<?> adapter = recycler(events).getAdapter();
        // A one-element array lets the anonymous observer update a count the test reads
        // afterwards. Only inserted ranges add to it.
        int[] rows = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // Example: with N rows before, an ONLINE event that arrives with its gap row must
                // be announced as insertions totalling 2, so rows[0] ends at N + 2.
                rows[0] += count;
            }
        });
        server.raiseEvent(id, "ONLINE", "Online", "Came back");
        await(() -> withText(events, "Came back") != null);
        // Items added without insert notifications would make the item count exceed rows[0].
        assertEquals(adapter.getItemCount(), rows[0]);
    }

    /** A device without events says "No events" on its Events tab. */
    @Test
    public void eventsTabWithoutEventsSaysNoEvents() throws Exception {
        openDevice();
        ((TabLayout) root().findViewById(IdRes.tab_layout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        View events = find(device, DeviceDetailFragment.class).getChildFragmentManager().findFragmentByTag("events").requireView();
        // isShown needs the view and all its ancestors to be visible, so an empty-state view that
        // is laid out but hidden fails.
        await(() -> withText(events, "No events") != null && withText(events, "No events").isShown());
    }

    @Test
    public void templatePageTabShowsItsDashboard() throws Exception {
        int id = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        // A device info page named "Service" holding one SWITCH widget labelled "Pump".
        server.addDeviceInfoPage(id, "{\"name\":\"Service\",\"widgets\":[{\"type\":\"SWITCH\",\"id\":7,\"x\":0,\"y\":0,"
                + "\"width\":2,\"height\":1,\"pinType\":\"VIRTUAL\",\"pin\":0,\"label\":\"Pump\"}]}");
        openDevice();
        // The page's name appears as a tab label once the device's pages are loaded.
        await(() -> withText(root(), "Service") != null);
        TabLayout tabs = root().findViewById(IdRes.tab_layout);
        // The test selects the last tab, where the added page's tab is expected.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        ShadowLooper.idleMainLooper();
        // The selected tab's fragment is the one in fragmentContainer.
        Fragment page = find(device, DeviceDetailFragment.class).getChildFragmentManager().findFragmentById(IdRes.fragmentContainer);
        assertTrue(page instanceof DeviceInfoTabFragment);
        await(() -> withText(page.requireView(), "Pump") != null);
    }

    @Test
    public void pageGraphGetsItsHistoryReply() throws Exception {
        int id = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        // Gives 1 a value so the graph on the page has history to request.
        server.deviceWrite(id, 1, "21.5");
        server.addDeviceInfoPage(id, "{\"name\":\"Trend\",\"widgets\":[" + WidgetsTest.w(9, "ENHANCED_GRAPH", 1, "") + "]}");
        openDevice();
        await(() -> withText(root(), "Trend") != null);
        TabLayout tabs = root().findViewById(IdRes.tab_layout);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        ShadowLooper.idleMainLooper();
        Fragment page = find(device, DeviceDetailFragment.class).getChildFragmentManager().findFragmentById(IdRes.fragmentContainer);
        await(() -> page.getView() != null && page.requireView().findViewById(R.id.message) != null);
        // The test takes the message view turning INVISIBLE as the sign that the history reply was
        // applied.
        await(() -> page.requireView().findViewById(R.id.message).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void automationStatusesOpenFromTheCountRow() throws Exception {
        int id = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        // A SCENE automation whose SET_DS action targets this device's id, so it should be listed
        // among the device's automation statuses.
        server.addAutomation(AppLauncher.EMAIL, "{\"name\":\"Night mode\",\"icon\":\"sun\",\"isActive\":true,"
                + "\"automationRule\":{\"type\":\"SCENE\",\"actions\":[{\"type\":\"SET_DS\",\"deviceId\":" + id + "}]}}");
        openDevice();
        // The row text is SHARE_COUNT_FORMAT filled with the PEOPLE_COUNT plural for quantity 1,
        // matching the single automation.
        String count = device.getString(StringIds.SHARE_COUNT_FORMAT, device.getResources().getQuantityString(resid.StringIds.PEOPLE_COUNT, 1, 1));
        await(() -> row(root(), count) != null);
        row(root(), count).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(find(device, app.device.screens.DeviceAutomationStatusesFragment.class));
        await(() -> withText(root(), "Night mode") != null);
    }

    @Test
    public void alertIsResolvedWithACommentBySwipe() throws Exception {
        int id = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        // Keeps the event id so the server's copy of the event can be checked afterwards.
        long event = server.raiseEvent(id, "CRITICAL", "Overheat", "Too hot");
        openDevice();
        TabLayout tabs = root().findViewById(IdRes.tab_layout);
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        DeviceTimelineFragment timeline = (DeviceTimelineFragment) find(device, DeviceDetailFragment.class).getChildFragmentManager().findFragmentByTag("events");
        await(() -> row(timeline.requireView(), "Too hot") != null);
        View alert = row(timeline.requireView(), "Too hot");
        // Width of the list. The swipe and the tap are placed relative to its right edge.
        int w = ((View) alert.getParent()).getWidth();
        long down = SystemClock.uptimeMillis();
        // The swipe starts 5 px inside the right edge.
        touch(alert, w - 5, MotionEvent.ACTION_DOWN, down);
        // MOVEs step 40 px left from w - 40 to w - 360, nine of them, because the loop stops once
        // x reaches w - 400. The UP then lands at w - 400, about 395 px left of the start.
        for (int x = w - 40; x > w - 400; x -= 40) touch(alert, x, MotionEvent.ACTION_MOVE, down);
        touch(alert, w - 400, MotionEvent.ACTION_UP, down);
        ShadowLooper.idleMainLooper();
        long tap = SystemClock.uptimeMillis();
        // 90dp converted to pixels and measured from the right edge. At density 1.0 this is w -
        // 90; at 2.0 it is w - 180. The tap there is expected to open the resolve dialog.
        int left = w - Math.round(90 * device.getResources().getDisplayMetrics().density);
        touch(alert, left, MotionEvent.ACTION_DOWN, tap);
        touch(alert, left, MotionEvent.ACTION_UP, tap);
        DialogFragment resolve = dialog(timeline, "LogEventResolveDialog");
        editText(resolve.requireDialog().getWindow().getDecorView()).setText("Fan fixed");
        // The button is found by its label, because the dialog has its own window.
        withText(resolve.requireDialog().getWindow().getDecorView(), device.getString(R.string.resolveEventButton)).performClick();
        await(() -> server.getEvent(event).toString().contains("\"resolvedComment\":\"Fan fixed\""));
        // Besides the comment, the event's isResolved flag must be set.
        assertTrue(server.getEvent(event).get("isResolved").getAsBoolean());
    }

    /** The map renderer under Robolectric: Mapbox's native calls are no-ops and the GL surface is ready at once. */
    @Implements(GLSurfaceView.class)
    public static class MapSurface extends ShadowGLSurfaceView {
        /**
         * Calls onSurfaceCreated at once, on the calling thread, with null GL and config
         * arguments, so renderer setup is done before setRenderer returns.
         */
        @Implementation
        protected void setRenderer(GLSurfaceView.Renderer renderer) {
            renderer.onSurfaceCreated(null, null);
        }

        /**
         * Render-mode changes are dropped; no frames are ever drawn.
         */
        @Implementation
        protected void setRenderMode(int mode) {
        }

        /**
         * Redraw requests are dropped as well.
         */
        @Implementation
        protected void requestRender() {
        }

        /**
         * Work queued for the GL thread runs inline on the caller's thread, before queueEvent
         * returns.
         */
        @Implementation
        protected void queueEvent(Runnable r) {
            r.run();
        }
    }

    /**
     * The target class is named by string, so no compile-time reference is needed. The shadow
     * applies only where the test's Config instruments that package.
     */
    @Implements(className = "com.mapbox.mapboxsdk.maps.NativeMapView")
    public static class MapCamera {
        /**
         * Camera state kept per shadow instance. It starts at DEFAULT and afterwards holds the
         * last fly-to.
         */
        private com.mapbox.mapboxsdk.camera.CameraPosition position = com.mapbox.mapboxsdk.camera.CameraPosition.DEFAULT;

        @Implementation
        protected com.mapbox.mapboxsdk.camera.CameraPosition nativeGetCameraPosition() {
            return position;
        }

        /** The camera goes where it is flown to at once. */
        @Implementation
        protected void nativeFlyTo(double bearing, double lat, double lon, long ms, double tilt, double zoom, double[] padding) {
            // Only the target and zoom are kept. Bearing, tilt, duration and padding are ignored,
            // so later reads report the builder's defaults for them.
            position = new com.mapbox.mapboxsdk.camera.CameraPosition.Builder().target(new com.mapbox.mapboxsdk.geometry.LatLng(lat, lon)).zoom(zoom).build();
        }

        @Implementation
        protected long[] nativeQueryPointAnnotations(android.graphics.RectF rect) {
            // No point annotation is found in any rectangle, so a tap on the map hits no marker.
            return new long[0];
        }

        @Implementation
        protected long[] nativeQueryShapeAnnotations(android.graphics.RectF rect) {
            // No shape annotation is found in any rectangle either.
            return new long[0];
        }
    }

    /** The device page "Where" holding one map widget with these extra fields, opened on its tab. */
    private Fragment openMapPage(String fields) throws Exception {
        // fields is appended after the label inside the widget object, so it must start with a
        // comma, for example ",\"myLocationSupported\":true". An empty string adds nothing.
        int id = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        server.addDeviceInfoPage(id, "{\"name\":\"Where\",\"widgets\":[{\"type\":\"MAP\",\"id\":8,\"x\":0,\"y\":0,"
                + "\"width\":4,\"height\":3,\"pinType\":\"VIRTUAL\",\"pin\":0,\"label\":\"Fleet\"" + fields + "}]}");
        openDevice();
        await(() -> withText(root(), "Where") != null);
        TabLayout tabs = root().findViewById(IdRes.tab_layout);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        ShadowLooper.idleMainLooper();
        Fragment page = find(device, DeviceDetailFragment.class).getChildFragmentManager().findFragmentById(IdRes.fragmentContainer);
        // The page's view can be null at first, so the test waits for both the view and its
        // map_view.
        await(() -> page.getView() != null && page.requireView().findViewById(cc.zenbefen.dashboard.DashboardIds.map_view) != null);
        return page;
    }

    @Test
    @Config(instrumentedPackages = "com.mapbox.mapboxsdk", shadows = {MapSurface.class, MapCamera.class})
    public void mapWidgetShowsOnTheDevicePage() throws Exception {
        // Only the two map shadows and the instrumented map package let the map view be built
        // under Robolectric.
        Fragment page = openMapPage("");
        assertTrue(page.requireView().findViewById(cc.zenbefen.dashboard.DashboardIds.map_view).isShown());
    }

    /** The map's style has loaded; a tap on my-location asks for permission; once it is granted, the widget's update doesn't crash. */
    @Test
    @Config(instrumentedPackages = "com.mapbox.mapboxsdk", shadows = {MapSurface.class, MapCamera.class})
    public void mapWidgetUpdatesOnceLocationPermissionIsGranted() throws Exception {
        // Declares the location feature, so the page can offer the my-location control.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_LOCATION, true);
        Fragment page = openMapPage(",\"myLocationSupported\":true");
        // A one-element holder for the map the async callback hands back.
        com.mapbox.mapboxsdk.maps.MapboxMap[] map = new com.mapbox.mapboxsdk.maps.MapboxMap[1];
        ((com.mapbox.mapboxsdk.maps.MapView) page.requireView().findViewById(cc.zenbefen.dashboard.DashboardIds.map_view)).getMapAsync(m -> map[0] = m);
        java.lang.reflect.Method styleLoaded = com.mapbox.mapboxsdk.maps.MapboxMap.class.getDeclaredMethod("onFinishLoadingStyle"); // the stand-in never reports it
        styleLoaded.setAccessible(true);
        // Calls the private style-loaded handler through reflection.
        styleLoaded.invoke(map[0]);
        page.requireView().findViewById(cc.zenbefen.dashboard.DashboardIds.button_my_location).performClick();
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Arrays.equals is order-sensitive, so coarse must be requested before fine.
        assertTrue(java.util.Arrays.equals(location, shadowOf(device).getLastRequestedPermission().requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        // Both results are 0, the value of PackageManager.PERMISSION_GRANTED. The test passes if
        // this call and the update it triggers throw nothing.
        page.onRequestPermissionsResult(100, location, new int[]{0, 0});
    }

    @Test
    @Config(instrumentedPackages = "com.mapbox.mapboxsdk", shadows = {MapSurface.class, MapCamera.class})
    public void mapEditorSavesItsSwitches() throws Exception {
        cc.zenbefen.constructor.activity.BaseWidgetEditActivity editor = WidgetsTest.openEditor(this, "MAP", "");
        View settings = editor.getSupportFragmentManager().findFragmentByTag("WidgetEditor").requireView();
        // Clicks the switch text inside the satellite row, which is expected to turn satellite
        // mode on.
        settings.findViewById(R.id.layout_satellite).findViewById(R.id.switch_text).performClick();
        // Leaving with back is the step after which the template is expected to be saved. The
        // editor's device is not known here, so every device's template is searched.
        editor.onBackPressed();
        await(() -> server.getDeviceIds(AppLauncher.EMAIL).stream().anyMatch(d -> server.getTemplate(d).toString().contains("\"satelliteMode\":true")));
    }

    /** The location editor's picker lists the organization's locations; once one is picked, each address input shows what it holds; both are stored. */
    @Test
    @Config(instrumentedPackages = "com.mapbox.mapboxsdk", shadows = {MapSurface.class, MapCamera.class})
    public void locationIsPickedAndItsInputsSayWhatTheyHold() throws Exception {
        // The location exists before the screen opens, so the picker can list it.
        server.addLocation(AppLauncher.EMAIL, "{\"name\":\"Office\",\"latitude\":52.5,\"longitude\":13.25}");
        server.addProduct(AppLauncher.EMAIL, "{name:Tracker,metaFields:[{id:1,type:DeviceName,name:'Device name',isMandatory:true},"
                + "{id:2,type:Location,name:Place,isLocationEnabled:true,isFloorEnabled:true,isRoomEnabled:true,"
                + "isZoneEnabled:true,isBuildingNameEnabled:true,isUnitEnabled:true}]}");
        openDevice(server.addDevice(AppLauncher.EMAIL, "Tracker", "Tracker 1"), "Place");
        row(root(), "Place").performClick();
        ShadowLooper.idleMainLooper();
        DeviceMetaFieldFragment editor = find(device, DeviceMetaFieldFragment.class);
        // The meta field's own editor is a child fragment tagged "MetaField" inside
        // DeviceMetaFieldFragment.
        Fragment field = editor.getChildFragmentManager().findFragmentByTag("MetaField");
        await(() -> field.requireView().findViewById(R.id.location_picker).isShown());
        field.requireView().findViewById(R.id.location_picker).performClick();
        row(dialog(field, "locations").requireDialog().getWindow().getDecorView(), "Office").performClick();
        ShadowLooper.idleMainLooper();
        // Each address part the product enables must show an input carrying that hint.
        for (String hint : new String[]{"Floor", "Room", "Zone", "Building", "Unit"}) {
            assertTrue(hint, input(field.requireView(), hint).isShown());
        }
        input(field.requireView(), "Floor").setText("Third");
        up(toolbar(editor));
        await(() -> field(server.getDevice(deviceId), 2).toString().contains("\"floorName\":\"Third\"")
                && field(server.getDevice(deviceId), 2).toString().matches(".*\"orgLocationId\":[1-9].*"));
    }

    /** A location field that already holds a location and a building: its editor shows the stored building. */
    @Test
    @Config(instrumentedPackages = "com.mapbox.mapboxsdk", shadows = {MapSurface.class, MapCamera.class})
    public void locationEditorKeepsTheStoredBuilding() throws Exception {
        server.addLocation(AppLauncher.EMAIL, "{\"name\":\"Office\",\"latitude\":52.5,\"longitude\":13.25}");
        // The first stored location's id is placed into the product's field, so the field starts
        // out holding it.
        int office = server.getLocations(AppLauncher.EMAIL).get(0).get("id").getAsInt();
        server.addProduct(AppLauncher.EMAIL, "{name:Tracker,metaFields:[{id:1,type:DeviceName,name:'Device name',isMandatory:true},"
                + "{id:2,type:Location,name:Place,isLocationEnabled:true,isBuildingNameEnabled:true,orgLocationId:" + office + ",buildingName:'Tower A'}]}");
        openDevice(server.addDevice(AppLauncher.EMAIL, "Tracker", "Tracker 1"), "Place");
        row(root(), "Place").performClick();
        ShadowLooper.idleMainLooper();
        Fragment field = find(device, DeviceMetaFieldFragment.class).getChildFragmentManager().findFragmentByTag("MetaField");
        await(() -> field.getView() != null && input(field.requireView(), "Building").isShown());
        assertEquals("Tower A", input(field.requireView(), "Building").getText().toString());
    }

    /** A new location from the device's location field: its address is looked up for the map's point where the phone is. */
    @Test
    @Config(instrumentedPackages = "com.mapbox.mapboxsdk", shadows = {MapSurface.class, MapCamera.class})
    public void locationIsCreatedWithTheAddressOfTheMapsPoint() throws Exception {
        // Grants fine location and sets a last known GPS fix at 52.5, 13.25 for the map to start
        // from.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5);
        here.setLongitude(13.25);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        server.addProduct(AppLauncher.EMAIL, "{name:Tracker,metaFields:[{id:1,type:DeviceName,name:'Device name',isMandatory:true},"
                + "{id:2,type:Location,name:Place,isLocationEnabled:true}]}");
        openDevice(server.addDevice(AppLauncher.EMAIL, "Tracker", "Tracker 1"), "Place");
        row(root(), "Place").performClick();
        ShadowLooper.idleMainLooper();
        Fragment field = find(device, DeviceMetaFieldFragment.class).getChildFragmentManager().findFragmentByTag("MetaField");
        // A click on location_title is expected to start CreateLocationActivity.
        await(() -> field.requireView().findViewById(R.id.location_title).isShown());
        field.requireView().findViewById(R.id.location_title).performClick();
        CreateLocationActivity create = next(device, CreateLocationActivity.class);
        editText(create.findViewById(R.id.input_location_name)).setText("Office");
        create.findViewById(R.id.location_address).performClick();
        SelectLocationOnMapActivity map = next(create, SelectLocationOnMapActivity.class);
        View button = withText(map.getWindow().getDecorView(), map.getString(R.string.addressConfirm));
        long t = SystemClock.uptimeMillis();
        // A DOWN and UP pair at (100, 100) on the map view, both at time t, forms a tap on the
        // map.
        map.findViewById(R.id.mapView).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.findViewById(R.id.mapView).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        // The confirm button must become enabled after the tap before it is clicked.
        await(button::isEnabled);
        button.performClick();
        // Hands the map activity's result code and intent to create through receiveResult, as if
        // it had been started for a result.
        shadowOf(create).receiveResult(new Intent(create, SelectLocationOnMapActivity.class), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        withText(create.getWindow().getDecorView(), create.getString(R.string.action_create_location)).performClick();
        await(() -> !server.getLocations(AppLauncher.EMAIL).isEmpty());
        JsonObject stored = server.getLocations(AppLauncher.EMAIL).get(0);
        assertEquals("Office", stored.get("name").getAsString());
        // The expected full address is the coordinate pair joined by a comma and a space.
        assertEquals("52.5, 13.25", stored.getAsJsonObject("address").get("fullAddress").getAsString());
        // The coordinates are compared within 0.0001 degrees.
        assertEquals(52.5, stored.get("latitude").getAsDouble(), 1e-4);
        assertEquals(13.25, stored.get("longitude").getAsDouble(), 1e-4);
    }
}
