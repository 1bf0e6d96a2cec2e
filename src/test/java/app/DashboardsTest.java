/*
 * Robolectric tests that sign into the app and check the home screen, its tile list and group
 * tabs, the device and group dashboards, and how pushed values, online state and graph settings
 * show on them. Each test first seeds the `server` object with devices, groups, templates or
 * widgets, then signs in, because the home screen takes that data at sign-in. It then drives views
 * found in the window's view tree by clicking them or sending touch events, and checks either the
 * screen or the values the server holds. The helpers root(), tile(), position(), panelOption() and
 * graph() all read the `home` field, so they work only after home() or signIn has set it. After
 * each click the main looper is idled, or `await` polls a condition, so that posted work has run
 * before anything is asserted.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.GraphPeriod;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.base.BaseApplication;
import app.dashboard.BaseTileFragment;
import app.dashboard.GroupFragment;
import app.dashboard2.DashboardFragment;
import app.fragments.TileFragment;
import app.fragments.TimelineFragment;
import app.fragments.WebPageFragment;
import app.ui.binding2.WebPageBinding;
import androidx.fragment.app.Fragment;
import app.resid2.IdRes;
import app.screens.WelteRaFragment;
import app.ui.AbstractActivity;
import cc.zenbefen.appexport.zeptosense.HomeActivity;
import cc.zenbefen.dashboard.views.supergraph.LegendLayout;
import cc.zenbefen.dashboard.views.weltera.BaseTileLayout2;
import cc.zenbefen.dashboard.views.weltera.IconButtonGroupLayout;
import cc.zenbefen.dashboard.views.weltera.LabelsTileLayout;
import cc.zenbefen.dashboard.views.weltera.PageTileLayout;
import cc.zenbefen.widget.themed.ThemedTabLayout;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

/**
 * Home and dashboards against the stand-in: the bottom-bar tabs, device tiles and group tabs, acting
 * on a tile, opening device and group dashboards, and pushed values on tiles and dashboards.
 */
public class DashboardsTest extends AppTest {

    /**
     * One labeled value display on virtual pin 1, two cells wide and one high at the grid's
     * origin, labelled "Temp" so tests can find it by that text. Tests that need row 0 for a tab
     * bar move it down by replacing "\"y\":0", and substring(1) drops the leading '[' so the
     * object and its closing ']' finish another array.
     */
    private static final String TEMP_WIDGET = "[{\"type\":\"LABELED_VALUE_DISPLAY\",\"id\":1,\"x\":0,\"y\":0,\"width\":2,"
            + "\"height\":1,\"pinType\":\"VIRTUAL\",\"pin\":1,\"label\":\"Temp\"}]";

    /**
     * Id of the device under test, the first of the account's device ids. Tests that must seed
     * that device before signing in set it themselves; home() sets it again to the same id.
     */
    private int device;
    /**
     * Activity that signIn returns. It is null until a test signs in and must be reassigned
     * whenever the activity is recreated, because every view lookup goes through it.
     */
    private HomeActivity home;

    /**
     * The decor view, so that searches cover the whole window, including the toolbar and the
     * bottom bar, not only the content area.
     */
    private View root() {
        return home.getWindow().getDecorView();
    }

    /**
     * Sign-in loads the account's data, so any server setup must happen before this call. The wait
     * on "Living room", the first device's name, means the tile list has been filled.
     */
    private HomeActivity home() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        home = signIn(openLogin());
        await(() -> withText(root(), "Living room") != null);
        return home;
    }

    /**
     * Depth-first search in child order that returns the first view of the given type that is
     * shown. isShown() is false when the view or any ancestor is hidden, so views in hidden tabs
     * or pages are skipped. It returns null when nothing matches, and callers that use the result
     * directly then fail with a NullPointerException.
     */
    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T r = first(((ViewGroup) v).getChildAt(i), type);
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * Sends a down and an up event at (2, 2) in the view's own coordinates, 50 ms apart and
     * sharing the same down time. The tap therefore goes through the view's touch handling rather
     * than performClick, and idling the looper afterwards runs the click work that the up event
     * posts.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Tile of the named device. */
    private View tile(String name) {
        // Assumes the name's text view is a direct child of the tile's root view. If the name is
        // not on screen, withText gives null and this line fails with a NullPointerException.
        return (View) withText(root(), name).getParent();
    }

    @Test
    public void bottomBarSwitchesBetweenTilesAndTimeline() throws Exception {
        home();
        DashboardFragment dashboard = find(home, DashboardFragment.class);
        // Each bottom-bar tab is a view inside the dashboard fragment, and a click swaps the child
        // fragment that the next lines look up by tag.
        assertNotNull(dashboard.getView().findViewById(IdRes.tab_full_timeline));
        dashboard.getView().findViewById(IdRes.tab_full_timeline).performClick();
        ShadowLooper.idleMainLooper();
        Object timeline = dashboard.getChildFragmentManager().findFragmentByTag("AllDevicesTimeline");
        assertTrue(timeline instanceof TimelineFragment && ((TimelineFragment) timeline).isVisible());
        // The web page tab shows the account's page.
        dashboard.getView().findViewById(IdRes.tab_web_page).performClick();
        ShadowLooper.idleMainLooper();
        Fragment page = dashboard.getChildFragmentManager().findFragmentByTag("WebPage");
        assertTrue(page instanceof WebPageFragment && page.isVisible());
        // The expected address carries the signed-in account's id. The shadow web view records the
        // last URL it was asked to load, so this checks the request, not a rendered page.
        assertEquals("https://localhost/account?user=" + UserProfile.INSTANCE.getAccount().getId(),
                shadowOf(WebPageBinding.bind(page.requireView()).webView).getLastLoadedUrl());
        dashboard.getView().findViewById(IdRes.tab_dashboard).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dashboard.getChildFragmentManager().findFragmentByTag("WelteRa").isVisible());
    }

    /** Whether the timeline tab's icon draws its badge. */
    private boolean timelineBadged() {
        // A 48 by 48 canvas is enough to record draw calls. Index 1 of getCompoundDrawables() is
        // the top drawable (left, top, right, bottom order), and the shadow canvas reports whether
        // a circle was drawn, which is how the badge is detected.
        Canvas canvas = new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        ((TextView) home.findViewById(IdRes.tab_full_timeline)).getCompoundDrawables()[1].draw(canvas);
        return shadowOf(canvas).hasDrawnCircle();
    }

    @Test
    public void lastSeenPollBadgesTheTimelineTab() throws Exception {
        home();
        assertFalse(timelineBadged());
        server.raiseEvent(device, "CRITICAL", "Overheat", "Too hot");
        // Moves the main looper's clock forward one minute, so that delayed work due within that
        // minute runs, such as a periodic check that picks up the event just raised.
        shadowMainLooper().idleFor(Duration.ofMinutes(1));
        await(this::timelineBadged);
        // Opening the timeline must clear the badge, which the final assertion checks after the
        // looper has run the tab switch.
        home.findViewById(IdRes.tab_full_timeline).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(timelineBadged());
    }

    @Test
    public void groupTabFiltersTilesAndSurvivesRefresh() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        // The second device is added before sign-in, so both tiles are on the first screen. Only
        // the first device joins the group.
        server.addDevice(AppLauncher.EMAIL, "Lamp", "Kitchen");
        server.addGroup(AppLauncher.EMAIL, "Upstairs", device);
        home = signIn(openLogin());
        await(() -> withText(root(), "Kitchen") != null);
        ((AbstractActivity) home).getAppSettings().getUiPrefs().edit()
                .putBoolean("tiles_grouping" + UserProfile.INSTANCE.getSelectedOrganizationId(), true).commit();
        ShadowLooper.idleMainLooper();
        ThemedTabLayout tabs = first(root(), ThemedTabLayout.class);
        // With one group, two tabs are expected. Selecting tab 1 shows only the group's member, so
        // the Kitchen tile must be gone.
        assertEquals(2, tabs.getTabCount());
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertNull(withText(root(), "Kitchen"));
        tile("Living room").performClick();
        await(() -> find(home, BaseTileFragment.class) != null);
        // Coming back from the device dashboard rebuilds the home list, and the test requires the
        // selected tab and its filter to survive that.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(1, first(root(), ThemedTabLayout.class).getSelectedTabPosition());
        assertNull(withText(root(), "Kitchen"));
    }

    /** Position of the named device's tile in the tiles list. */
    private int position(String name) {
        View tile = tile(name);
        // The tile's parent must be the RecyclerView itself. The adapter position gives the list
        // order independently of scrolling or on-screen coordinates.
        return ((RecyclerView) tile.getParent()).getChildAdapterPosition(tile);
    }

    /** The toolbar's tiles item opens the panel; a tap on one of its options (by id). */
    private void panelOption(int id) {
        // The shadow activity sends the click for the item with id Menu.FIRST + 1 straight to the
        // activity's menu handling. The panel fragment then has to exist for the lookup on the
        // next lines.
        shadowOf(home).clickMenuItem(Menu.FIRST + 1);
        ShadowLooper.idleMainLooper();
        find(home, WelteRaFragment.class).requireView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tilesPanelSortsAndGroupsAcrossRefresh() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        server.addGroup(AppLauncher.EMAIL, "Upstairs", device, server.addDevice(AppLauncher.EMAIL, "Lamp", "Kitchen"));
        home = signIn(openLogin());
        await(() -> withText(root(), "Kitchen") != null);
        // Before any sorting, Kitchen comes before Living room, that is, ascending by name. The Z
        // to A option must reverse that.
        assertTrue(position("Kitchen") < position("Living room"));
        panelOption(IdRes.text_sixth); // name, Z to A
        // Picking an option also closes the panel, so its fragment is gone afterwards.
        assertNull(find(home, WelteRaFragment.class));
        assertTrue(position("Living room") < position("Kitchen"));
        panelOption(IdRes.text_first); // grouped
        assertEquals(2, first(root(), ThemedTabLayout.class).getTabCount());
        tile("Living room").performClick();
        await(() -> find(home, BaseTileFragment.class) != null);
        // After Back from the tile's dashboard the list is set again, and both the chosen order
        // and the grouping must still hold.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(position("Living room") < position("Kitchen"));
        assertEquals(2, first(root(), ThemedTabLayout.class).getTabCount());
    }

    @Test
    public void groupSwitchWritesTheValue() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        int lamp = server.addDevice(AppLauncher.EMAIL, "Lamp", "Kitchen");
        server.addGroup(AppLauncher.EMAIL, "Upstairs", device, lamp);
        home();
        find(home, DashboardFragment.class).getView().findViewById(IdRes.tab_groups).performClick();
        ShadowLooper.idleMainLooper();
        // With the groups tab open, the first shown small switch belongs to the only group, and
        // one click must write 1 to index 0 of both members.
        SmallSwitchButton on = first(root(), SmallSwitchButton.class);
        on.performClick();
        await(() -> "1".equals(server.getValue(device, 0)) && "1".equals(server.getValue(lamp, 0)));
        // The switch is looked up again because the list may rebind after the write and put
        // another view in its place.
        assertTrue(first(root(), SmallSwitchButton.class).isChecked());
    }

    @Test
    public void iconButtonGroupTogglesOnItsIcon() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        int lamp = server.addDevice(AppLauncher.EMAIL, "Lamp", "Kitchen");
        // The group's template mode is set to ICON_BUTTON, which makes the group row an icon
        // button layout instead of a switch.
        server.setGroupTemplateFields(server.addGroup(AppLauncher.EMAIL, "Upstairs", device, lamp), "{\"mode\":\"ICON_BUTTON\"}");
        home();
        find(home, DashboardFragment.class).getView().findViewById(IdRes.tab_groups).performClick();
        ShadowLooper.idleMainLooper();
        IconButtonGroupLayout group = first(root(), IconButtonGroupLayout.class);
        group.getIconView().performClick();
        await(() -> "1".equals(server.getValue(device, 0)) && "1".equals(server.getValue(lamp, 0)));
        assertTrue(first(root(), IconButtonGroupLayout.class).isSelected());
        // Tapping the icon only toggles the value. It must not open the group's dashboard.
        assertNull(find(home, GroupFragment.class));
    }

    @Test
    public void labelsTileSwitchWritesTheValue() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        // The template is read from the server, and its data streams array is changed here and
        // written back with the extra fields below. This needs at least two streams.
        JsonArray streams = server.getTemplate(device).getAsJsonArray("dataStreams");
        // Appends copies of stream 1 and then stream 0, giving four entries. get(0) still reads
        // the original first stream, so the fourth entry is the first stream again.
        streams.add(streams.get(1));
        streams.add(streams.get(0)); // the fourth stream drives the switch
        // The array's toString() gives its JSON text, which is spliced into the fields string with
        // the LABELS mode and one label.
        server.setTemplateFields(device, "{\"mode\":\"LABELS\",\"labels\":[{\"name\":\"Heat\"}],\"dataStreams\":" + streams + "}");
        home();
        first(root(), LabelsTileLayout.class).getSwitchButton().performClick();
        await(() -> "1".equals(server.getValue(device, 0)));
        assertTrue(first(root(), LabelsTileLayout.class).getSwitchButton().isChecked());
    }

    @Test
    public void buttonTileWritesTheValue() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        server.setTemplateFields(device, "{\"mode\":\"BUTTON\",\"interaction\":\"BUTTON\"}");
        home();
        BaseTileLayout2 button = first(root(), BaseTileLayout2.class);
        // A colour int of 0 is fully transparent black. A non-zero colour shows the name is not
        // painted with that value.
        assertTrue(button.getNameTextView().getCurrentTextColor() != 0); // its name shows on the tile
        tap(button);
        // The tile is marked selected right after the tap, before the server has confirmed the
        // write.
        assertTrue(button.isSelected());
        await(() -> "1".equals(server.getValue(device, 0)));
    }

    @Test
    public void dimmerTileStepsTheValue() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        // STEP interaction with a step of 1. One tap must bring the server value to "1" and the
        // tile's label to "100%".
        server.setTemplateFields(device, "{\"mode\":\"DIMMER\",\"interaction\":\"STEP\",\"step\":1}");
        home();
        tap(first(root(), BaseTileLayout2.class));
        await(() -> {
            // The main looper's clock moves only when the test advances it, so each poll pushes it
            // 100 ms forward. Otherwise the animated level never reaches its final text.
            shadowMainLooper().idleFor(Duration.ofMillis(100)); // the level animation
            return "1".equals(server.getValue(device, 0)) && withText(tile("Living room"), "100%") != null;
        });
    }

    @Test
    public void tileAndGroupOpenTheirDashboards() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        server.addWidgets(device, TEMP_WIDGET);
        server.addGroup(AppLauncher.EMAIL, "Upstairs", device, server.addDevice(AppLauncher.EMAIL, "Lamp", "Kitchen"));
        home();
        tile("Living room").performClick();
        // Waiting for the "Temp" label as well as the fragment means the widgets are laid out
        // before positions are read.
        await(() -> find(home, BaseTileFragment.class) != null && withText(root(), "Temp") != null);
        View page = find(home, BaseTileFragment.class).requireView();
        int[] bar = new int[2], dashboard = new int[2];
        // Window coordinates make the app bar and the dashboard comparable whatever their parents
        // are. The bar's bottom edge may not lie below the dashboard's top.
        page.findViewById(R.id.app_bar).getLocationInWindow(bar);
        page.findViewById(R.id.dashboard).getLocationInWindow(dashboard);
        assertTrue(bar[1] + page.findViewById(R.id.app_bar).getHeight() <= dashboard[1]);
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        find(home, DashboardFragment.class).getView().findViewById(IdRes.tab_groups).performClick();
        ShadowLooper.idleMainLooper();
        Thread.sleep(600); // DashboardLoader ignores a second pick within 500 ms
        tile("Upstairs").performClick();
        await(() -> find(home, GroupFragment.class) != null);
    }

    @Test
    public void deviceWithNoWidgetsShowsTheEmptyState() throws Exception {
        // The account is marked as a developer before sign-in. This test then expects the empty
        // state's button on a dashboard that has no widgets.
        server.setDeveloper(AppLauncher.EMAIL, true);
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        home = signIn(openLogin());
        // The profile's tiles with their widgets must be loaded before the device dashboard is
        // asked for directly.
        await(() -> UserProfile.INSTANCE.getWelteRaWithWidgets() != null);
        home.showDeviceDashboard(device);
        await(() -> withText(root(), home.getString(R.string.tile_dashboard_empty_title)) != null);
        assertTrue(withText(root(), home.getString(R.string.tile_dashboard_empty_button)).isShown());
    }

    @Test
    public void groupDashboardShowsItsWidgets() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        int group = server.addGroup(AppLauncher.EMAIL, "Upstairs", device, server.addDevice(AppLauncher.EMAIL, "Lamp", "Kitchen"));
        // Two widgets, an LED and an LCD, are set on the group's template. grid(root()) is later
        // compared with 2, the number added.
        server.setGroupTemplateFields(group, "{\"widgets\":[" + WidgetsTest.w(0, "LED", 0, "") + "," + WidgetsTest.w(1, "LCD", 1, "") + "]}");
        home();
        find(home, DashboardFragment.class).getView().findViewById(IdRes.tab_groups).performClick();
        ShadowLooper.idleMainLooper();
        tile("Upstairs").performClick();
        await(() -> find(home, GroupFragment.class) != null && WidgetsTest.grid(root()) == 2);
    }

    @Test
    public void groupDashboardSwitchWritesToTheGroup() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        int lamp = server.addDevice(AppLauncher.EMAIL, "Lamp", "Kitchen");
        int group = server.addGroup(AppLauncher.EMAIL, "Upstairs", device, lamp);
        // The id of the template's first data stream, as JSON text: a number stays bare and a
        // string keeps its quotes, so it can be spliced into the widget JSON as the switch's
        // dataStreamId.
        String power = server.getTemplate(device).getAsJsonArray("dataStreams").get(0).getAsJsonObject().get("id").toString();
        server.setGroupTemplateFields(group, "{\"widgets\":[" + WidgetsTest.w(0, "SWITCH", 0, ",\"dataStreamId\":" + power) + "]}");
        home();
        find(home, DashboardFragment.class).getView().findViewById(IdRes.tab_groups).performClick();
        ShadowLooper.idleMainLooper();
        tile("Upstairs").performClick();
        await(() -> find(home, GroupFragment.class) != null && WidgetsTest.grid(root()) == 1);
        WidgetsTest.tap(root().findViewById(R.id.switchView));
        // A write through the group dashboard must reach index 0 of every member device.
        await(() -> "1".equals(server.getValue(device, 0)) && "1".equals(server.getValue(lamp, 0)));
    }

    /** A tabbed group dashboard with EXTRA picked keeps EXTRA marked, with its widgets, after the app is left and come back to. */
    @Test
    public void groupDashboardKeepsThePickedTabAfterAReload() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        int group = server.addGroup(AppLauncher.EMAIL, "Yard", device, server.addDevice(AppLauncher.EMAIL, "Lamp", "Kitchen"));
        // Group dashboard with a TABS widget (id 7) holding MAIN (id 0) and EXTRA (id 1). The
        // switch sits on tab 0 and the display on tab 1. Each replace gives a widget a readable
        // label in place of a label equal to its type name, if the built JSON has one.
        server.setGroupTemplateFields(group, "{\"widgets\":[{\"type\":\"TABS\",\"id\":7,\"x\":0,\"y\":0,\"width\":8,\"height\":1,"
                + "\"tabs\":[{\"id\":0,\"label\":\"MAIN\"},{\"id\":1,\"label\":\"EXTRA\"}]},"
                + WidgetsTest.w(4, "SWITCH", 0, ",\"tabId\":0").replace("\"label\":\"SWITCH\"", "\"label\":\"All power\"") + ","
                + WidgetsTest.w(5, "LABELED_VALUE_DISPLAY", 1, ",\"tabId\":1").replace("\"label\":\"LABELED_VALUE_DISPLAY\"", "\"label\":\"Yard temp\"") + "]}");
        home();
        find(home, DashboardFragment.class).getView().findViewById(IdRes.tab_groups).performClick();
        ShadowLooper.idleMainLooper();
        tile("Yard").performClick();
        await(() -> find(home, GroupFragment.class) != null && withText(root(), "EXTRA") != null);
        ((View) withText(root(), "EXTRA").getParent()).performClick();
        ShadowLooper.idleMainLooper();
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        // Pause, stop, start and resume in this order act out leaving the app and coming back,
        // which may reload the group dashboard.
        app.callActivityOnPause(home);
        app.callActivityOnStop(home);
        app.callActivityOnStart(home);
        app.callActivityOnResume(home);
        ShadowLooper.idleMainLooper();
        ThemedTabLayout tabs = first(root(), ThemedTabLayout.class);
        // The text of the selected tab, not only the display's visibility, must show that EXTRA is
        // still picked.
        assertEquals("EXTRA", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertTrue(withText(root(), "Yard temp").isShown());
    }

    @Test
    public void backFromAGroupDashboardShowsTheGroups() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        server.addGroup(AppLauncher.EMAIL, "Upstairs", device, server.addDevice(AppLauncher.EMAIL, "Lamp", "Kitchen"));
        home();
        find(home, DashboardFragment.class).getView().findViewById(IdRes.tab_groups).performClick();
        ShadowLooper.idleMainLooper();
        tile("Upstairs").performClick();
        await(() -> find(home, GroupFragment.class) != null);
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNotNull(withText(root(), "Upstairs"));
        assertNull(withText(root(), "Kitchen"));
    }

    /** Porch lamp's dashboard open, the phone turned and turned back twice, Back: the home screen has the tabs it had. */
    @Test
    public void homeTabsStayAfterTwoTurnsWithADashboardOpen() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        server.addGroup(AppLauncher.EMAIL, "Upstairs", device, server.addDevice(AppLauncher.EMAIL, "Lamp", "Porch lamp"));
        home();
        // The labels of the bottom bar's five tabs, kept to compare after the two recreations.
        List<String> tabs = AppLauncher.texts(home.findViewById(R.id.bottom_bar));
        assertEquals(5, tabs.size());
        tile("Porch lamp").performClick();
        await(() -> find(home, BaseTileFragment.class) != null);
        // Robolectric's activity shadow keeps its controller in the private field "controller".
        // Reflection reads it so the activity can be recreated the way a configuration change
        // would.
        ActivityController<?> turns = ReflectionHelpers.getField(shadowOf(home), "controller");
        for (int i = 0; i < 2; i++) {
            turns.recreate();
            ShadowLooper.idleMainLooper();
        }
        // Each recreate builds a new activity, so `home` is reassigned and root() searches the
        // live window, not a destroyed one.
        home = (HomeActivity) turns.get();
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(tabs, AppLauncher.texts(home.findViewById(R.id.bottom_bar)));
    }

    @Test
    public void deletedDeviceLeavesItsDashboard() throws Exception {
        // A second device is added before sign-in, so the account has more than one tile when the
        // first device's dashboard is opened.
        server.addDevice(AppLauncher.EMAIL, "Lamp", "Kitchen");
        home();
        tile("Living room").performClick();
        await(() -> find(home, BaseTileFragment.class) != null);
        ((cc.zenbefen.widget.themed.ThemedToolbar) find(home, BaseTileFragment.class).requireView().findViewById(app.ViewIds.toolbar))
                .getMenu().performIdentifierAction(app.ViewIds.action_more, 0);
        // The toolbar's more action starts another activity. peekNextStartedActivity reads that
        // intent without taking it, so `next` can still give the started screen.
        android.content.Intent opened = shadowOf(home).peekNextStartedActivity();
        cc.zenbefen.device.activity.DeviceActivity screen = next(home, cc.zenbefen.device.activity.DeviceActivity.class);
        // The screen reports that the device was removed, which sets its result code and intent.
        screen.onDeviceRemoved(device);
        // That result is handed back to home as the answer to the intent it started. Home must
        // then close the removed device's dashboard.
        shadowOf(home).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertNull(find(home, BaseTileFragment.class));
    }

    @Test
    public void pushedValuesUpdateTileDashboardAndOverlay() throws Exception {
        home();
        server.deviceWrite(device, 0, "1");
        // A write pushed to index 0 must show on the tile before the dashboard is opened.
        await(() -> withText(tile("Living room"), "1") != null);
        server.addWidgets(device, TEMP_WIDGET);
        tile("Living room").performClick();
        await(() -> withText(root(), "Temp") != null);
        server.deviceWrite(device, 1, "30.5");
        await(() -> withText(root(), "30.5") != null);
        // The offline hint is read from resources, so the check does not depend on the language in
        // use.
        String hint = home.getString(ResStrings.deviceOfflineHint);
        server.setDeviceOnline(device, false);
        await(() -> withText(root(), hint) != null);
        server.setDeviceOnline(device, true);
        await(() -> {
            shadowMainLooper().idleFor(Duration.ofSeconds(1)); // the overlay's hide animation
            return withText(root(), hint) == null;
        });
        // Going offline a second time checks that the notice can show again after it has been
        // hidden.
        server.setDeviceOnline(device, false);
        await(() -> withText(root(), hint) != null);
    }

    /** A tabbed dashboard opened offline: the notice stands under the tab bar, the first row below it after a reload, and once online right under the bar. */
    @Test
    public void offlineNoticeAndFirstRowStayUnderTheTabs() throws Exception {
        home();
        server.addWidgets(device, "[{\"type\":\"TABS\",\"id\":7,\"x\":0,\"y\":0,\"width\":8,\"height\":1,\"tabs\":[{\"id\":0,\"label\":\"Day\"}]},"
                + TEMP_WIDGET.substring(1).replace("\"y\":0", "\"y\":1"));
        // The device is offline before the dashboard opens, so the notice appears when the
        // dashboard first loads.
        server.setDeviceOnline(device, false);
        String hint = home.getString(ResStrings.deviceOfflineHint);
        tile("Living room").performClick();
        await(() -> withText(root(), hint) != null && withText(root(), "Temp") != null);
        shadowMainLooper().idleFor(Duration.ofSeconds(1)); // the notice's show animation
        int[] bar = new int[2], at = new int[2];
        View tabs = first(root(), ThemedTabLayout.class);
        tabs.getLocationInWindow(bar);
        View notice = withText(root(), hint);
        notice.getLocationInWindow(at);
        // The notice's top must be at or below the tab bar's bottom edge, both in window
        // coordinates.
        assertTrue(notice.isShown() && notice.getHeight() > 0 && at[1] >= bar[1] + tabs.getHeight());
        // Back from a few seconds away: the dashboard reloads with a new tab bar, and the first row stays below the notice.
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        // Stop and start make the dashboard reload and build a new tab bar.
        app.callActivityOnStop(home);
        app.callActivityOnStart(home);
        ShadowLooper.idleMainLooper();
        // The notice's bottom edge is taken from its position before the reload, and the first row
        // must stay at or below it.
        int below = at[1] + notice.getHeight();
        // The parent of the "Temp" label is the widget's view, whose top stands for the first row.
        tile("Temp").getLocationInWindow(at);
        assertTrue(at[1] >= below);
        server.setDeviceOnline(device, true);
        await(() -> {
            shadowMainLooper().idleFor(Duration.ofSeconds(1)); // the notice's hide animation
            return withText(root(), hint) == null;
        });
        tile("Temp").getLocationInWindow(at);
        // Once the notice is hidden, the row must move up: still below the tab bar, but above the
        // old bottom of the notice.
        assertTrue(at[1] >= bar[1] + tabs.getHeight() && at[1] < below);
    }

    /** A dashboard without tabs, its device offline, gains a tab bar from another client's edit and reloads: the notice moves under the bar, the first row below the notice. */
    @Test
    public void offlineNoticeMovesUnderTabsAReloadAdds() throws Exception {
        home();
        // The widget starts at row 1, leaving row 0 free for the tab bar added later.
        server.addWidgets(device, TEMP_WIDGET.replace("\"y\":0", "\"y\":1"));
        server.setDeviceOnline(device, false);
        String hint = home.getString(ResStrings.deviceOfflineHint);
        tile("Living room").performClick();
        await(() -> withText(root(), hint) != null && withText(root(), "Temp") != null);
        shadowMainLooper().idleFor(Duration.ofSeconds(1)); // the notice's show animation
        // The TABS widget is added after the dashboard is open, so only a reload can bring it in.
        server.addWidgets(device, "[{\"type\":\"TABS\",\"id\":7,\"x\":0,\"y\":0,\"width\":8,\"height\":1,\"tabs\":[{\"id\":0,\"label\":\"Day\"}]}]");
        Thread.sleep(3000); // back after the dashboard's 3 s request throttle: the reload asks the stand-in
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(home);
        // The reload is asynchronous, so the test waits for the new tab bar before it reads any
        // positions.
        await(() -> first(root(), ThemedTabLayout.class) != null);
        int[] bar = new int[2], at = new int[2], row = new int[2];
        View tabs = first(root(), ThemedTabLayout.class), notice = withText(root(), hint);
        tabs.getLocationInWindow(bar);
        notice.getLocationInWindow(at);
        tile("Temp").getLocationInWindow(row);
        // The notice must sit under the new bar, and the first row under the notice.
        assertTrue(at[1] >= bar[1] + tabs.getHeight() && row[1] >= at[1] + notice.getHeight());
    }

    /** A slider sharing its pin (2, 0..100) with a display: a drag writes a rising series and the display follows. */
    @Test
    public void sliderDragOnASharedPinWritesARisingSeries() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        JsonArray streams = server.getTemplate(device).getAsJsonArray("dataStreams");
        // A new INT stream, id 900, on virtual pin 2 with range 0 to 100 is appended to the
        // template's streams.
        streams.add(JsonParser.parseString("{\"id\":900,\"pinType\":\"VIRTUAL\",\"pin\":2,\"valueType\":{\"type\":\"INT\",\"min\":0,\"max\":100}}"));
        // The same array is set as both dataStreams and widgetDataStreams, so the widgets can bind
        // to the new stream.
        server.setTemplateFields(device, "{\"dataStreams\":" + streams + ",\"widgetDataStreams\":" + streams + "}");
        // 30 is the starting value on pin 2. Each drag step must rise above the previous value.
        server.deviceWrite(device, 2, "30");
        server.addWidgets(device, "[" + WidgetsTest.w(0, "SLIDER", 2, ",\"width\":8") + "," + WidgetsTest.w(4, "LABELED_VALUE_DISPLAY", 2, "") + "]");
        home();
        tile("Living room").performClick();
        await(() -> WidgetsTest.grid(root()) == 2);
        ViewGroup slider = root().findViewById(R.id.slider);
        View display = (View) withText(root(), "LABELED_VALUE_DISPLAY").getParent();
        int[] at = new int[2];
        slider.getLocationInWindow(at); // the finger goes through the window, as on a device
        // Touch starts at the centre of the slider's first child, in window coordinates, halfway
        // down the slider. Events are sent to the root so that the window's hit testing routes
        // them.
        float x = at[0] + slider.getChildAt(0).getX() + slider.getChildAt(0).getWidth() / 2f, y = at[1] + slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            String before = server.getValue(device, 2);
            // Each move goes a further 15% of the slider's width to the right, 200 ms after the
            // last, for example 0.15, 0.30 and 0.45 of the width on steps 1 to 3.
            root().dispatchTouchEvent(MotionEvent.obtain(t, t + 200 * i, MotionEvent.ACTION_MOVE, x + slider.getWidth() * 0.15f * i, y, 0));
            await(() -> {
                shadowMainLooper().idleFor(Duration.ofMillis(100)); // the write throttle
                String now = server.getValue(device, 2);
                // Both values are parsed as integers, so a non-integer value would throw. The
                // display must show exactly the value the server now holds.
                return Integer.parseInt(now) > Integer.parseInt(before) && withText(display, now) != null;
            });
        }
    }

    @Test
    public void repliesKeepTheCachedTilesAndDashboard() throws Exception {
        home();
        server.addWidgets(device, TEMP_WIDGET);
        tile("Living room").performClick();
        // The cached device dashboards are keyed by device id. One entry means the single
        // TEMP_WIDGET was cached.
        await(() -> UserProfile.INSTANCE.getDeviceDashBoardArray().get(device) != null);
        assertEquals(1, UserProfile.INSTANCE.getDeviceDashBoardArray().get(device).size());
        server.deviceWrite(device, 1, "22");
        // A write pushed to index 1 must update the second data stream of the cached tile, not
        // only the view.
        await(() -> "22".equals(UserProfile.INSTANCE.getWelteRa().getTileByDeviceId(device).getDataStreams()[1].getValue()));
    }

    /** The device's dashboard, as the home screen shows a single device: the graph widget's view. */
    private View graph() throws Exception {
        // commitNow replaces the content frame at once, so the graph's lookups can start right
        // away. A second call builds a new fragment, which the restart test relies on.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, TileFragment.newInstance(device)).commitNow();
        await(() -> withText(root(), "ENHANCED_GRAPH") != null);
        return (View) withText(root(), "ENHANCED_GRAPH").getParent();
    }

    /** Whether the graph's chart draws a line. */
    private static boolean drawsALine(View chart) {
        // Math.max keeps both sizes at least 1, because a bitmap cannot be created with a zero
        // width or height, as with a chart not yet laid out. Drawing lines are detected by
        // counting recorded drawPath calls.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, chart.getWidth()), Math.max(1, chart.getHeight()), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        return shadowOf(canvas).getPathPaintHistoryCount() > 0;
    }

    @Test
    public void graphDrawsTheStoredHourOnTheWidgetAndFullScreen() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        for (String v : new String[]{"18", "19", "20"}) {
            // Three values are written to index 1. The 5 ms pauses keep the writes from falling in
            // the same millisecond.
            server.deviceWrite(device, 1, v);
            Thread.sleep(5);
        }
        server.addWidgets(device, "[" + WidgetsTest.w(1, "ENHANCED_GRAPH", 1, ",\"height\":3,\"allowFullScreen\":true,"
                + "\"dataStreams\":[{\"title\":\"Temperature\",\"color\":-16711936,\"dataStream\":{\"pinType\":\"VIRTUAL\",\"pin\":1}}]") + "]");
        home();
        View graph = graph();
        ViewGroup periods = graph.findViewById(R.id.periodPicker);
        for (int i = 0; i < periods.getChildCount(); i++) {
            // Period buttons carry a GraphPeriod enum constant as their tag, so comparing them by
            // reference is enough.
            if (periods.getChildAt(i).getTag() == GraphPeriod.ONE_HOUR) periods.getChildAt(i).performClick();
        }
        // The graph has loaded once its message view is invisible and its chart draws a path.
        await(() -> graph.findViewById(R.id.message).getVisibility() == View.INVISIBLE && drawsALine(graph.findViewById(R.id.chart)));
        graph.findViewById(R.id.fullScreen).performClick();
        cc.zenbefen.ui.widgets.activity.SuperGraphFullscreenActivity full = next(home, cc.zenbefen.ui.widgets.activity.SuperGraphFullscreenActivity.class);
        // The full-screen chart must draw the same data, and its close button must have been laid
        // out with a width.
        assertTrue(drawsALine(full.findViewById(R.id.chart)));
        assertTrue(full.findViewById(R.id.closeButton).getWidth() > 0);
    }

    @Test
    public void graphPeriodAndHiddenStreamSurviveARestart() throws Exception {
        server.addWidgets(server.getDeviceIds(AppLauncher.EMAIL).get(0), "[" + WidgetsTest.w(1, "ENHANCED_GRAPH", 1,
                ",\"height\":3,\"dataStreams\":[{\"title\":\"Temperature\",\"dataStream\":{\"pinType\":\"VIRTUAL\",\"pin\":1}}]") + "]");
        home();
        View graph = graph();
        ((LegendLayout) graph.findViewById(R.id.legendsLayout)).getItemView(0).performClick();
        ViewGroup periods = graph.findViewById(R.id.periodPicker);
        for (int i = 0; i < periods.getChildCount(); i++) {
            if (periods.getChildAt(i).getTag() == GraphPeriod.SIX_HOURS) periods.getChildAt(i).performClick();
        }
        // A restart: the state is saved as the screen pauses; the in-memory state is gone; the login sets the organization's profile again.
        ((BaseApplication) home.getApplication()).saveDataStore();
        // Reflection clears the private dataStore field, so the next getDataStore() starts from
        // what was saved rather than from memory.
        Field store = BaseApplication.class.getDeclaredField("dataStore");
        store.setAccessible(true);
        store.set(home.getApplication(), null);
        ((BaseApplication) home.getApplication()).getDataStore().setProfileId(UserProfile.INSTANCE.getSelectedOrganizationId());
        // Removing the cached dashboard makes the new graph fragment load it again instead of
        // reusing the old one.
        UserProfile.INSTANCE.getDeviceDashBoardArray().remove(device);
        View again = graph();
        assertEquals(0.5f, ((LegendLayout) again.findViewById(R.id.legendsLayout)).getItemView(0).getAlpha(), 0);
        periods = again.findViewById(R.id.periodPicker);
        for (int i = 0; i < periods.getChildCount(); i++) {
            // Exactly one button, the SIX_HOURS one, must be selected after the restart.
            assertEquals(periods.getChildAt(i).getTag() == GraphPeriod.SIX_HOURS, periods.getChildAt(i).isSelected());
        }
    }

    /** A dimmer tile whose template interaction is a button switches its stream to the other bound on a tap. */
    @Test
    public void dimmerTileWithButtonInteractionTogglesTheValue() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        // DIMMER mode with BUTTON interaction. One tap must write 1 to index 0.
        server.setTemplateFields(device, "{\"mode\":\"DIMMER\",\"interaction\":\"BUTTON\"}");
        home();
        tap(first(root(), BaseTileLayout2.class));
        await(() -> "1".equals(server.getValue(device, 0)));
    }

    /** A button tile of an online device keeps its status hidden. */
    @Test
    public void buttonTileOfAnOnlineDeviceHidesItsStatus() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        server.setTemplateFields(device, "{\"mode\":\"BUTTON\",\"interaction\":\"BUTTON\"}");
        home();
        // isShown() is false if the status view or any ancestor is hidden, so the status may not
        // be visible on the tile.
        assertFalse(first(root(), BaseTileLayout2.class).getStatusView().isShown());
    }

    /** With disable-when-offline set, a tile holder rebound from an online tile to an offline one drops the online tile's value. */
    @Test
    public void offlinePageTileShowsNoValueOfTheTileBeforeIt() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        int lamp = server.addDevice(AppLauncher.EMAIL, "Lamp", "Kitchen");
        server.deviceWrite(device, 0, "1");
        home();
        // The private disableWhenOffline field of the profile's tile set is switched on by
        // reflection after sign-in.
        ReflectionHelpers.setField(UserProfile.INSTANCE.getWelteRa(), "disableWhenOffline", true); // the dashboard setting, which the stand-in does not send
        server.setDeviceOnline(lamp, false);
        await(() -> withText(tile("Kitchen"), home.getString(R.string.offline)) != null);
        // Re-sorting makes the adapter set its tiles again, so the binding below works on the
        // refreshed data.
        panelOption(IdRes.text_sixth); // name, Z to A: the tiles are set again
        RecyclerView list = (RecyclerView) tile("Living room").getParent();
        RecyclerView.Adapter adapter = list.getAdapter();
        // One new holder is created with Living room's view type and then bound to Living room and
        // to Kitchen in turn, as a recycled holder would be.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position("Living room")));
        adapter.bindViewHolder(holder, position("Living room"));
        assertEquals("1", ((PageTileLayout) holder.itemView).getValueTextView().getText().toString());
        adapter.bindViewHolder(holder, position("Kitchen"));
        // "--" is the text expected for no value. The 1 from the previous binding must not remain.
        assertEquals("--", ((PageTileLayout) holder.itemView).getValueTextView().getText().toString());
    }
}
