/*
 * Exercises the widget constructor for a developer account. `setUp` marks the default account as a
 * developer and seeds a device called Lamp, whose id keys the template that the server stores.
 * Helpers sign in, tap the Lamp template to reach WidgetListConstructorActivity, and drive its
 * grid with synthetic touch events built by `touch` and `gesture`. `widgets()` reads back the
 * stored widget array for assertions. `addWidget` waits on the server's widget count after
 * `pickWidget` scrolls the picker to the wanted type, and `openRows` seeds twenty widgets before
 * opening so that a grid is taller than the window. Because saves happen asynchronously after UI
 * events, most checks poll the server with `await`.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.base.BaseApplication;
import app.valuetext.GridLayoutFactory;
import app.res2.ViewIds;
import app.ui.binding3.TitleBlocksScrollBinding;
import app.weltera.DashboardWidgetsFragment;
import app.weltera.TemplateMenuFragment;
import cc.zenbefen.appexport.zeptosense.HomeActivity;
import cc.zenbefen.constructor.activity.BaseWidgetEditActivity;
import cc.zenbefen.constructor.activity.WidgetListConstructorActivity;
import cc.zenbefen.dashboard.AbstractWidgetsDashboardLayout;
import cc.zenbefen.dashboard.WidgetGridLayout;

/**
 * The constructor, for a user in developer mode: templates on the home screen and their menu, a
 * template's widget grid (move, resize, delete), the widget picker, a widget's settings, and the
 * grid's selected tab kept across a restart.
 */
public class ConstructorTest extends AppTest {

    /**
     * Server id of the seeded Lamp device. `widgets()` and `addTemplateWidget` use it to reach
     * that device's template.
     */
    private int deviceId;

    /** Each test is a fresh start of the app: the profile the last one loaded is gone. */
    @Before
    @Override
    public void setUp() throws Exception {
        // The base setup must run first so that `server` exists before the developer flag and
        // device are seeded on it.
        super.setUp();
        server.setDeveloper(AppLauncher.EMAIL, true);
        deviceId = server.addDevice(AppLauncher.EMAIL, "Lamp", "Desk lamp");
    }

    private HomeActivity signInAsDeveloper() throws Exception {
        HomeActivity home = signIn(openLogin());
        // Lamp appearing on the home screen shows that the template list has loaded.
        awaitText(home, "Lamp");
        return home;
    }

    private void awaitText(Activity activity, String text) throws Exception {
        await(() -> withText(activity.getWindow().getDecorView(), text) != null);
    }

    private static void click(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private JsonArray widgets() {
        // Reads the server's copy on every call, so each assertion sees the latest save rather
        // than a snapshot.
        return server.getTemplate(deviceId).getAsJsonArray("widgets");
    }

    /** Home → tap the template: its widget grid. */
    private WidgetListConstructorActivity openTemplate() throws Exception {
        HomeActivity home = signInAsDeveloper();
        click(withText(home.getWindow().getDecorView(), "Lamp"));
        return next(home, WidgetListConstructorActivity.class);
    }

    private static AbstractWidgetsDashboardLayout layout(WidgetListConstructorActivity grid) {
        // The grid fragment is tagged "widgets", and its root view is the dashboard layout that
        // the touch helpers dispatch to.
        return (AbstractWidgetsDashboardLayout) grid.getSupportFragmentManager().findFragmentByTag("widgets").requireView();
    }

    /** Menu → add → the type in the widget picker; waits for the stand-in to hold it. */
    private void addWidget(WidgetListConstructorActivity grid, WidgetType type) throws Exception {
        // The count is taken before picking, so the wait succeeds only once exactly one more
        // widget has been stored.
        int count = widgets().size();
        pickWidget(grid, type);
        await(() -> widgets().size() == count + 1);
    }

    /** Menu → add → a tap on the type in the widget picker. */
    private void pickWidget(WidgetListConstructorActivity grid, WidgetType type) throws Exception {
        // The menu item with id Menu.FIRST opens the widget picker.
        shadowOf(grid).clickMenuItem(Menu.FIRST);
        String title = grid.getString(type.getTitleResId());
        // The BUTTON type's title appearing shows that the picker is on screen, whatever type is
        // being sought.
        awaitText(grid, grid.getString(WidgetType.BUTTON.getTitleResId()));
        // The picker's list only holds views for visible rows, so it is scrolled 300 px at a time,
        // up to 40 times, until the wanted title is on screen.
        for (int i = 0; i < 40 && withText(grid.getWindow().getDecorView(), title) == null; i++) {
            find(grid, DashboardWidgetsFragment.class).requireView().findViewById(ViewIds.listRecycler).scrollBy(0, 300);
            ShadowLooper.idleMainLooper();
        }
        click(withText(grid.getWindow().getDecorView(), title));
    }

    /** The shown widget views of the grids under root. */
    static List<View> widgetViews(View root) {
        // Recurses through view groups. Inside a WidgetGridLayout it collects only the shown
        // direct children and does not descend further, so widgets hidden on another tab are left
        // out; the tab tests depend on this.
        List<View> views = new ArrayList<>();
        if (root instanceof WidgetGridLayout) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (((ViewGroup) root).getChildAt(i).isShown()) views.add(((ViewGroup) root).getChildAt(i));
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views.addAll(widgetViews(((ViewGroup) root).getChildAt(i)));
        }
        return views;
    }

    private static void touch(View layout, int action, long down, float x, float y) {
        // Every event of one gesture shares the same down time. Coordinates are local to `layout`,
        // because the event is dispatched to it directly.
        layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Touches the grid's first widget; a long press then drags it by (dx, dy) and drops it. */
    private static void gesture(WidgetListConstructorActivity grid, boolean longPress, float dx, float dy) {
        View layout = layout(grid);
        View widget = widgetViews(layout).get(0);
        int[] l = new int[2];
        int[] w = new int[2];
        layout.getLocationInWindow(l);
        widget.getLocationInWindow(w);
        // Converts the widget's window position into layout-local coordinates at its centre. For
        // example, with the layout at window y 200 and a widget at y 500 with height 100, y is 500
        // − 200 + 50 = 350.
        float x = w[0] - l[0] + widget.getWidth() / 2f;
        float y = w[1] - l[1] + widget.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(layout, MotionEvent.ACTION_DOWN, t, x, y);
        // Holding still for 700 ms makes the press a long press that starts a drag. A 50 ms hold
        // stays a tap, which the settings test uses to open the editor.
        ShadowLooper.idleMainLooper(longPress ? 700 : 50, TimeUnit.MILLISECONDS);
        // The drag is split into four moves of a quarter each. With dy = 200, the finger goes to y
        // + 50, +100, +150 and then +200, where the up event is sent.
        for (int i = 1; longPress && i <= 4; i++) {
            touch(layout, MotionEvent.ACTION_MOVE, t, x + dx * i / 4, y + dy * i / 4);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        touch(layout, MotionEvent.ACTION_UP, t, x + dx, y + dy);
        // A long idle lets the drop's animations and the resulting save run before callers poll
        // the server.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private static TabLayout findTabs(View root) {
        // Depth-first search that returns the first TabLayout found under root, or null.
        if (root instanceof TabLayout) return (TabLayout) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TabLayout v = findTabs(((ViewGroup) root).getChildAt(i));
            if (v != null) return v;
        }
        return null;
    }

    @Test
    public void browseAndSortTemplates() throws Exception {
        HomeActivity home = signInAsDeveloper();
        // Waits for both Lamp and Thermostat, since the order check below needs both on screen.
        awaitText(home, "Thermostat");
        for (int sort = 0; sort < 2; sort++) {
            shadowOf(home).clickMenuItem(Menu.FIRST);
            ShadowLooper.idleMainLooper();
            TitleBlocksScrollBinding menu = TitleBlocksScrollBinding.bind(find(home, TemplateMenuFragment.class).requireView());
            (sort == 0 ? menu.firstTextView : menu.secondTextView).performClick();
            awaitText(home, "Lamp");
            List<String> texts = AppLauncher.texts(home.getWindow().getDecorView());
            // The list of on-screen texts is the failure message, so a failed order shows what was
            // displayed.
            assertEquals(texts.toString(), sort == 0, texts.indexOf("Lamp") < texts.indexOf("Thermostat"));
        }
    }

    @Test
    public void homeKeepsItsTemplatesAfterAProductIsMade() throws Exception {
        // The super-admin flag makes the product option reachable from the template menu's third
        // block.
        server.setSuperAdmin(AppLauncher.EMAIL, true);
        HomeActivity home = signInAsDeveloper();
        shadowOf(home).clickMenuItem(Menu.FIRST);
        ShadowLooper.idleMainLooper();
        TitleBlocksScrollBinding.bind(find(home, TemplateMenuFragment.class).requireView()).thirdTitleBlock.performClick();
        ShadowLooper.idleMainLooper();
        // block_first opens ProductCreateActivity, where the product is named and created.
        home.findViewById(app.resid2.IdRes.block_first).performClick();
        cc.zenbefen.constructor.activity.ProductCreateActivity screen = next(home, cc.zenbefen.constructor.activity.ProductCreateActivity.class);
        ShadowLooper.idleMainLooper();
        View form = find(screen, app.provision.CreateProductFragment.class).requireView();
        ((cc.zenbefen.widget.block.InputLayout) form.findViewById(app.res2.ViewIds.formInput)).setText("Garden pump");
        form.findViewById(app.res2.ViewIds.actionButton).performClick();
        // The create screen finishing marks the product as made.
        await(screen::isFinishing);
        // Backs out of every back-stack entry so that home shows its base list again.
        while (home.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            home.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        awaitText(home, "Garden pump");
        List<String> texts = AppLauncher.texts(home.getWindow().getDecorView());
        // The templates, then each product once.
        assertEquals(texts.toString(), List.of("Thermostat", "Lamp", "Thermostat", "Lamp", "Garden pump"),
                texts.stream().filter(List.of("Thermostat", "Lamp", "Garden pump")::contains).collect(java.util.stream.Collectors.toList()));
        // No MenuFragment may remain after backing out.
        assertNull(find(home, app.screens.MenuFragment.class));
    }

    @Test
    public void moveResizeAndDeleteWidgetsOnTheGrid() throws Exception {
        WidgetListConstructorActivity grid = openTemplate();
        addWidget(grid, WidgetType.BUTTON);
        // Records the widget's starting row so that the drag can be checked to have moved it down.
        int y = widgets().get(0).getAsJsonObject().get("y").getAsInt();
        // A long-press drag down by twice the widget's height; the stored y must then grow.
        gesture(grid, true, 0, widgetViews(layout(grid)).get(0).getHeight() * 2f);
        await(() -> widgets().get(0).getAsJsonObject().get("y").getAsInt() > y);

        // The drop leaves the resize frame on the widget; a touch beside it ends the resize and saves it.
        long t = SystemClock.uptimeMillis();
        touch(layout(grid), MotionEvent.ACTION_DOWN, t, 1, 1);
        touch(layout(grid), MotionEvent.ACTION_UP, t, 1, 1);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // A drag 60% of the width sideways and 2000 px up lands on the header's delete half, so
        // both the server and the grid must end up with no widgets.
        gesture(grid, true, layout(grid).getWidth() * 0.6f, -2000);
        await(() -> widgets().size() == 0);
        assertEquals(0, layout(grid).getWidgets().size());
    }

    @Test
    public void addWidgetFromThePicker() throws Exception {
        WidgetListConstructorActivity grid = openTemplate();
        addWidget(grid, WidgetType.SLIDER);
        JsonObject w = widgets().get(0).getAsJsonObject();
        // The widget's JSON is the failure message, so a wrong type shows the whole stored widget.
        assertEquals(w.toString(), "SLIDER", w.get("type").getAsString());
        assertEquals(1, layout(grid).getWidgets().size());
    }

    /** A switch added from the picker is drawn: its handle and track have colours. */
    @Test
    public void addedSwitchIsDrawn() throws Exception {
        addWidget(openTemplate(), WidgetType.SWITCH);
        JsonObject w = widgets().get(0).getAsJsonObject();
        for (String colour : new String[]{"handleColor", "onBackgroundColor", "offBackgroundColor"}) {
            // A colour of 0 would leave that part of the switch undrawn, so each of the three
            // colours must be non-zero.
            assertTrue(w.toString(), w.get(colour).getAsInt() != 0);
        }
    }

    /** A level slider added from the picker gets a height within its size range on the grid. */
    @Test
    public void addedLevelSliderFitsItsSizeRange() throws Exception {
        WidgetListConstructorActivity grid = openTemplate();
        addWidget(grid, WidgetType.LEVEL_SLIDER);
        JsonObject w = widgets().get(0).getAsJsonObject();
        // The maximum height comes from the spec for LEVEL_SLIDER in the factory for the grid's
        // current mode. The stored height must not exceed it.
        int max = GridLayoutFactory.INSTANCE.factoryFor(layout(grid).getGridMode()).specFor(WidgetType.LEVEL_SLIDER).getMaxSize().getHeight();
        assertTrue(w.toString(), w.get("height").getAsInt() <= max);
    }

    @Test
    public void addedTabsHaveTabsAndStayTheOnlyOne() throws Exception {
        WidgetListConstructorActivity grid = openTemplate();
        addWidget(grid, WidgetType.TABS);
        // A newly added tabs widget starts with two tabs.
        assertEquals(2, widgets().get(0).getAsJsonObject().getAsJsonArray("tabs").size());
        // Uses `pickWidget`, not `addWidget`, because no widget should be added. A second TABS
        // pick must show a message dialog in the grid fragment's child manager, and the count
        // stays at 1.
        pickWidget(grid, WidgetType.TABS);
        assertNotNull(grid.getSupportFragmentManager().findFragmentByTag("widgets").getChildFragmentManager().findFragmentByTag("message_dialog"));
        assertEquals(1, widgets().size());
    }

    @Test
    public void editWidgetSettings() throws Exception {
        WidgetListConstructorActivity grid = openTemplate();
        addWidget(grid, WidgetType.LED);
        // A short tap on the widget opens its settings editor.
        gesture(grid, false, 0, 0);
        BaseWidgetEditActivity editor = next(grid, BaseWidgetEditActivity.class);
        ShadowLooper.idleMainLooper();
        View root = editor.getWindow().getDecorView(); // the toolbar names the widget's settings, not the app
        assertNull(withText(root, editor.getString(R.string.app_name)));
        assertNotNull(withText(root, editor.getString(R.string.widget_settings_title, editor.getString(WidgetType.LED.getTitleResId()))));
        ((EditText) editor.findViewById(ViewIds.label_edit_text)).setText("Porch light");
        editor.onBackPressed();
        await(() -> widgets().get(0).getAsJsonObject().toString().contains("Porch light"));
    }

    @Test
    public void tabsStandAboveTheGrid() throws Exception {
        WidgetListConstructorActivity grid = openTemplate();
        addWidget(grid, WidgetType.TABS);
        await(() -> findTabs(grid.getWindow().getDecorView()) != null);
        // The tab bar must end within the upper half of the grid layout.
        assertTrue(findTabs(grid.getWindow().getDecorView()).getBottom() < layout(grid).getHeight() / 2);
    }

    @Test
    public void widgetsAddedOnEachTabStayOnIt() throws Exception {
        // Seeds a tabs widget whose two tabs have empty labels, and an LED on tab 0 in row 1 just
        // below it.
        server.addTemplateWidget(deviceId, JsonParser.parseString("{\"type\":\"TABS\",\"id\":7,\"x\":0,\"y\":0,\"width\":8,"
                + "\"height\":1,\"tabs\":[{\"id\":0,\"label\":\"\"},{\"id\":1,\"label\":\"\"}]}").getAsJsonObject());
        server.addTemplateWidget(deviceId, JsonParser.parseString("{\"type\":\"LED\",\"id\":1,\"x\":0,\"y\":1,\"width\":2,"
                + "\"height\":1,\"tabId\":0,\"label\":\"Porch\"}").getAsJsonObject());
        WidgetListConstructorActivity grid = openTemplate();
        await(() -> findTabs(grid.getWindow().getDecorView()) != null && widgetViews(layout(grid)).size() == 1);
        TabLayout tabs = findTabs(grid.getWindow().getDecorView());
        // An empty label is shown as the default tab name, numbered from 1, so the tab at index 1
        // reads as number 2.
        assertEquals(grid.getString(R.string.tab_default_name, 2), tabs.getTabAt(1).getText().toString());
        int[] bar = new int[2], led = new int[2];
        tabs.getLocationInWindow(bar);
        widgetViews(layout(grid)).get(0).getLocationInWindow(led);
        assertTrue(led[1] >= bar[1] + tabs.getHeight()); // row 1 stands below the bar
        tabs.getTabAt(1).view.performClick();
        ShadowLooper.idleMainLooper();
        // A widget added while tab 1 is selected must be stored with tabId 1. It is third in the
        // array, after the tabs widget and the LED.
        addWidget(grid, WidgetType.BUTTON);
        assertEquals(1, widgets().get(2).getAsJsonObject().get("tabId").getAsInt());
        tabs.getTabAt(0).view.performClick();
        ShadowLooper.idleMainLooper();
        // Back on tab 0, only the LED is counted, because `widgetViews` skips the hidden button.
        assertEquals(1, widgetViews(layout(grid)).size());
        assertNotNull(withText(layout(grid), "Porch"));
    }

    /** A grid longer than the window: its last row scrolls wholly into view and a tap there opens its settings. */
    @Test
    public void lastRowScrollsIntoViewAndOpens() throws Exception {
        WidgetListConstructorActivity grid = openRows("LCD");
        // Takes the widget with the greatest bottom edge. The grandparent of that widget is the
        // scrolling container, which is scrolled by the full grid height to reach the end.
        View last = widgetViews(layout(grid)).stream().max(java.util.Comparator.comparingInt(View::getBottom)).get();
        ((View) last.getParent().getParent()).scrollTo(0, ((View) last.getParent()).getHeight());
        ShadowLooper.idleMainLooper();
        int[] l = new int[2], w = new int[2];
        layout(grid).getLocationInWindow(l);
        last.getLocationInWindow(w);
        // The whole last widget must lie between the layout's top and the window's bottom. The
        // failure message gives its y and height.
        assertTrue(w[1] + "+" + last.getHeight(), w[1] >= l[1] && w[1] + last.getHeight() <= grid.getWindow().getDecorView().getHeight());
        long t = SystemClock.uptimeMillis();
        float x = w[0] - l[0] + last.getWidth() / 2f, y = w[1] - l[1] + last.getHeight() / 2f;
        touch(layout(grid), MotionEvent.ACTION_DOWN, t, x, y);
        touch(layout(grid), MotionEvent.ACTION_UP, t, x, y);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        BaseWidgetEditActivity editor = next(grid, BaseWidgetEditActivity.class);
        ShadowLooper.idleMainLooper();
        assertNotNull(withText(editor.getWindow().getDecorView(), editor.getString(R.string.widget_settings_title, editor.getString(WidgetType.LCD.getTitleResId()))));
    }

    /** A widget dropped on the header's duplicate half is copied; then the grid scrolls by finger again and the header is at rest. */
    @Test
    public void gridScrollsAfterADropOnTheHeader() throws Exception {
        WidgetListConstructorActivity grid = openRows("LED");
        // leftCircle is the header's delete half and rightCircle its duplicate half; the duplicate
        // half's resting colour is recorded before any drag.
        View duplicate = grid.findViewById(R.id.rightCircle), delete = grid.findViewById(R.id.leftCircle);
        int resting = ((ColorDrawable) duplicate.getBackground()).getColor();
        // A drag straight up lands on the duplicate half, so the 20 seeded widgets become 21.
        gesture(grid, true, 0, -2000);
        await(() -> widgets().size() == 21);
        View scroll = (View) widgetViews(layout(grid)).get(0).getParent().getParent();
        long t = SystemClock.uptimeMillis();
        // A plain finger scroll: down at y 350, then moves to 290, 230, 170 and 110, and up at
        // 110. This 240 px upward swipe must scroll the grid's container.
        for (int i = 0; i <= 4; i++) touch(layout(grid), i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, t, 100, 350 - 60 * i);
        touch(layout(grid), MotionEvent.ACTION_UP, t, 100, 110);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(scroll.getScrollY() > 0);
        // After the drop both halves must be back at their resting colour.
        assertEquals(resting, ((ColorDrawable) duplicate.getBackground()).getColor());
        assertEquals(resting, ((ColorDrawable) delete.getBackground()).getColor());
    }

    /** The template's editor holding 20 one-row widgets, LEDs and then the given type in the last row. */
    private WidgetListConstructorActivity openRows(String lastType) throws Exception {
        // Rows y = 0 to 19 get ids 1 to 20, each 4 wide and 1 high. The first 19 are LEDs and row
        // 19 holds lastType.
        for (int y = 0; y < 20; y++) {
            server.addTemplateWidget(deviceId, JsonParser.parseString("{\"type\":\"" + (y < 19 ? "LED" : lastType) + "\",\"id\":" + (y + 1)
                    + ",\"x\":0,\"y\":" + y + ",\"width\":4,\"height\":1}").getAsJsonObject());
        }
        WidgetListConstructorActivity grid = openTemplate();
        // Waits until all 20 seeded widgets are shown, so callers can measure a complete grid.
        await(() -> widgetViews(layout(grid)).size() == 20);
        return grid;
    }

    @Test
    public void selectedTabKeptAcrossRestart() throws Exception {
        server.addTemplateWidget(deviceId, JsonParser.parseString("{\"type\":\"TABS\",\"id\":7,\"x\":0,\"y\":0,\"width\":8,"
                + "\"height\":1,\"tabs\":[{\"id\":0,\"label\":\"Day\"},{\"id\":1,\"label\":\"Night\"}]}").getAsJsonObject());
        WidgetListConstructorActivity grid = openTemplate();
        await(() -> findTabs(grid.getWindow().getDecorView()) != null);
        // Selects the second tab and then finishes the activity, so the choice must be persisted
        // to survive.
        findTabs(grid.getWindow().getDecorView()).getTabAt(1).select();
        grid.finish();
        ShadowLooper.idleMainLooper();

        // A restart: the in-memory state is gone; the login sets the organization's profile again.
        BaseApplication app = (BaseApplication) grid.getApplication();
        // Clears BaseApplication's private dataStore by reflection, so the relaunch cannot read
        // the selection from memory.
        Field store = BaseApplication.class.getDeclaredField("dataStore");
        store.setAccessible(true);
        store.set(app, null);
        app.getDataStore().setProfileId(UserProfile.INSTANCE.getSelectedOrganizationId());

        // Relaunching with the same intent must restore tab position 1 from stored state.
        WidgetListConstructorActivity again = Robolectric.buildActivity(WidgetListConstructorActivity.class, grid.getIntent()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, findTabs(again.getWindow().getDecorView()).getSelectedTabPosition());
    }

    /** A widget shown on every tab (tab id -1) dropped on the header's delete half is deleted. */
    @Test
    public void widgetOnEveryTabIsDeletedFromTheHeader() throws Exception {
        // tabId -1 puts the LED on every tab.
        server.addTemplateWidget(deviceId, JsonParser.parseString("{\"type\":\"LED\",\"id\":1,\"x\":0,\"y\":0,\"width\":4,"
                + "\"height\":1,\"tabId\":-1}").getAsJsonObject());
        WidgetListConstructorActivity grid = openTemplate();
        await(() -> widgetViews(layout(grid)).size() == 1);
        // The same sideways and upward drag as in the delete test lands the widget on the header's
        // delete half.
        gesture(grid, true, layout(grid).getWidth() * 0.6f, -2000);
        await(() -> widgets().size() == 0);
        assertEquals(0, layout(grid).getWidgets().size());
    }
}
