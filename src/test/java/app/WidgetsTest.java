package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import cc.zenbefen.widget.wheel.WheelRecyclerView;
import app.core.FontManager;
import app.fragments.TileFragment;
import app.picker.MenuDialogFragment;
import cc.zenbefen.dashboard.AbstractWidgetsDashboardLayout;
import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.WidgetGridLayout;
import cc.zenbefen.appexport.zeptosense.HomeActivity;
import cc.zenbefen.dashboard.views.levelslider.LevelSliderWithSwitchView;
import cc.zenbefen.dashboard.views.rgblight.RGBLightView;
import cc.zenbefen.dashboard.views.slopecontrol.SlopeControlView;
import cc.zenbefen.dashboard.views.switchwidget.SwitchWidgetView;
import cc.zenbefen.ui.widgets.activity.RgbLightControlActivity;
import cc.zenbefen.ui.widgets.activity.SuperGraphFullscreenActivity;
import cc.zenbefen.ui.widgets.activity.TimeInputActivity;
import cc.zenbefen.ui.widgets.activity.VideoActivity;
import cc.zenbefen.ui.widgets.activity.VideoFullscreenActivity;
import com.zenbefen.android.model.enums.GraphPeriod;
import cc.zenbefen.ui.widgets.activity.WidgetBarcodeScanActivity;
import cc.zenbefen.constructor.activity.BaseWidgetEditActivity;
import cc.zenbefen.constructor.activity.ImageWidgetEditActivity;
import cc.zenbefen.constructor.activity.SuperGraphEditActivity;
import cc.zenbefen.constructor.activity.WidgetListConstructorActivity;
import com.google.gson.JsonArray;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.controllers.SlopeControl;
import com.zenbefen.android.model.widget.other.LinkButton;
import com.zenbefen.android.model.widget.controllers.RgbLightControl;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbefen.android.model.enums.WidgetType;
import app.weltera.DashboardWidgetsFragment;
import android.app.Activity;
import android.content.Intent;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import app.weltera.WidgetInfoDialog;
import app.dashboard.GroupFragment;
import app.dashboard2.DashboardFragment;
import app.resid2.IdRes;

/**
 * Widgets on the demo device's dashboard (pin 0 Power 0..1, pin 1 Temperature): values shown,
 * control input written to the stand-in and pushed values shown, widget screens opened from taps.
 */
public class WidgetsTest extends AppTest {

    private int device;
    private HomeActivity home;

    /** A widget JSON on the given pin, at the grid cell of its id, labelled with its type. */
    static String w(int id, String type, int pin, String extra) {
        return "{\"type\":\"" + type + "\",\"id\":" + id + ",\"x\":" + (id % 4) * 2 + ",\"y\":" + id / 4
                + ",\"width\":2,\"height\":1,\"pinType\":\"VIRTUAL\",\"pin\":" + pin + ",\"label\":\"" + type + "\"" + extra + "}";
    }

    /**
     * Puts the widgets on the device's template, signs in and shows the device's dashboard as the
     * home screen shows a single device (DashboardFragment's one-tile state).
     */
    private View dashboard(String... widgets) throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        server.deviceWrite(device, 1, "21.5");
        server.addWidgets(device, "[" + String.join(",", widgets) + "]");
        home = signIn(openLogin());
        home.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, TileFragment.newInstance(device)).commitNow();
        await(() -> grid(home.getWindow().getDecorView()) == widgets.length);
        ShadowLooper.idleMainLooper();
        return home.getWindow().getDecorView();
    }

    /** The number of widget views on the shown grid. */
    static int grid(View v) {
        if (v instanceof WidgetGridLayout) return ((WidgetGridLayout) v).getChildCount();
        int n = 0;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += grid(((ViewGroup) v).getChildAt(i));
        return n;
    }

    /** The view of the widget labelled with its type. */
    private View widget(View root, String type) {
        View label = withText(root, type);
        assertNotNull(type, label);
        return (View) label.getParent();
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void displayWidgetsShowValuesAndPushedUpdates() throws Exception {
        String[] types = {"DIGIT4_DISPLAY", "LABELED_VALUE_DISPLAY", "LED", "LCD", "LEVEL_DISPLAY", "VERTICAL_LEVEL_DISPLAY",
                "GAUGE", "RADIAL_GAUGE", "ENHANCED_GAUGE", "GRADIENT_RAMP", "ICON", "IMAGE", "ALIAS_NAME", "TEXT", "TERMINAL",
                "ENHANCED_GRAPH", "PLAYER", "TABLE", "LINK_BUTTON", "LINK_IMAGE_BUTTON"};
        String[] json = new String[types.length];
        for (int i = 0; i < types.length; i++) json[i] = w(i + 1, types[i], 1, "");
        View root = dashboard(json);
        for (String type : types) widget(root, type);
        assertNotNull(withText(root, "21.5"));
        server.deviceWrite(device, 1, "30.5");
        await(() -> withText(root, "30.5") != null);
    }

    @Test
    public void controlWidgetsWriteAndShowPushedValues() throws Exception {
        String[] types = {"BUTTON", "STYLED_BUTTON", "ICON_BUTTON", "IMAGE_BUTTON", "SLIDER", "VERTICAL_SLIDER", "LEVEL_SLIDER",
                "LEVEL_SLIDER_WITH_SWITCH", "STEP", "VERTICAL_STEP", "STEP_SLIDER", "VERTICAL_STEP_SLIDER", "TWO_AXIS_JOYSTICK",
                "RGB", "RGB_LIGHT_CONTROL", "SLOPE", "MENU", "NUMBER_INPUT", "TEXT_INPUT", "SEGMENTED_CONTROL", "ICON_SEGMENTED_CONTROL"};
        String[] json = new String[types.length + 1];
        json[0] = w(0, "SWITCH", 0, "");
        for (int i = 0; i < types.length; i++) json[i + 1] = w(i + 1, types[i], 1, "");
        View root = dashboard(json);
        for (String type : types) widget(root, type);
        SwitchWidgetView power = widget(root, "SWITCH").findViewById(R.id.switchView);
        tap(power);
        await(() -> "1".equals(server.getValue(device, 0)));
        server.deviceWrite(device, 0, "0");
        await(() -> !power.isChecked());
    }

    /** A 2×1 number input shows its value between its buttons, and "+" still writes. */
    @Test
    public void numberInputShowsItsValueBetweenItsButtons() throws Exception {
        View input = widget(dashboard(w(1, "NUMBER_INPUT", 1, "")), "NUMBER_INPUT");
        TextView value = input.findViewById(DashboardIds.edit_number);
        assertEquals("21.5", value.getText().toString());
        assertTrue(value.getWidth() > 0);
        tap(input.findViewById(DashboardIds.button_increase));
        await(() -> !"21.5".equals(server.getValue(device, 1)));
    }

    /** A slider dragged along its bar writes a number to its pin (Power, 0..1). */
    @Test
    public void sliderDragWritesANumber() throws Exception {
        View root = dashboard(w(0, "SLIDER", 0, ""));
        ViewGroup slider = widget(root, "SLIDER").findViewById(R.id.slider);
        View thumb = slider.getChildAt(0);
        float x = thumb.getX() + thumb.getWidth() / 2f, y = slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + (slider.getWidth() * 0.7f - x) * i / 5, y, 0));
        }
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, slider.getWidth() * 0.7f, y, 0));
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        await(() -> "1".equals(server.getValue(device, 0)));
    }

    /** A push image button held until it shows pressed, then cancelled by a scrolling parent, writes its release. */
    @Test
    public void imageButtonPushCancelledAfterItShowsIsReleased() throws Exception {
        View image = widget(dashboard(w(0, "IMAGE_BUTTON", 0, "")), "IMAGE_BUTTON").findViewById(DashboardIds.IMAGE);
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, image.getWidth() / 2f, image.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        await(() -> "1".equals(server.getValue(device, 0)));
        image.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        await(() -> "0".equals(server.getValue(device, 0)));
    }

    @Test
    public void timeInputOpensScheduleAndWritesIt() throws Exception {
        View root = dashboard(w(0, "TIME_INPUT", 1, ",\"days\":[1,2]"));
        widget(root, "TIME_INPUT").performClick();
        TimeInputActivity schedule = next(home, TimeInputActivity.class);
        withText(schedule.getWindow().getDecorView(), schedule.getString(R.string.action_done)).performClick();
        await(() -> server.getValue(device, 1) != null && !"21.5".equals(server.getValue(device, 1)));
    }

    /** A 12-hour format shows 12-hour times on the widget and on its schedule screen. */
    @Test
    public void timeInputWithTwelveHourFormatShowsTwelveHourTimes() throws Exception {
        View root = dashboard(w(0, "TIME_INPUT", 1, ",\"format\":\"hh:mm a\",\"startAt\":75600,\"tzName\":\"UTC\",\"isStartStopAllowed\":false"));
        assertNotNull(withText(root, "9:00 PM"));
        widget(root, "TIME_INPUT").performClick();
        TimeInputActivity schedule = next(home, TimeInputActivity.class);
        assertNotNull(withText(schedule.getWindow().getDecorView(), "9:00 PM"));
    }

    /** A finger drags the 12-hour picker's hour wheel up one row from 9 PM: 10 is highlighted, kept, and 22:00 reaches the stand-in. */
    @Test
    public void timePickerHourDraggedOneRowKeepsTheHighlightedHour() throws Exception {
        View root = dashboard(w(0, "TIME_INPUT", 1, ",\"format\":\"hh:mm a\",\"startAt\":75600,\"tzName\":\"UTC\",\"isStartStopAllowed\":false"));
        widget(root, "TIME_INPUT").performClick();
        TimeInputActivity schedule = next(home, TimeInputActivity.class);
        schedule.findViewById(R.id.startButton).performClick();
        ShadowLooper.idleMainLooper();
        View sheet = timePicker(schedule);
        RecyclerView hours = sheet.findViewById(app.ViewIds.wheel_hour);
        float x = hours.getWidth() / 2f, y = hours.getHeight() / 2f, row = hours.getChildAt(0).getHeight();
        dragUpOneRow(hours);
        TextView middle = (TextView) hours.findChildViewUnder(x, y), above = (TextView) hours.findChildViewUnder(x, y - row);
        assertEquals("10", middle.getText().toString());
        assertTrue(middle.getCurrentTextColor() != above.getCurrentTextColor());
        sheet.findViewById(app.ViewIds.action_ok).performClick();
        shadowOf(schedule).clickMenuItem(R.id.doneAction);
        await(() -> server.getValue(device, 1).startsWith("79200\u0000"));
    }

    /** The shown time picker sheet of the time input screen. */
    private static View timePicker(TimeInputActivity schedule) {
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) shown(schedule.getSupportFragmentManager(), app.picker.TimerTimeDialog.class)).requireDialog().getWindow().getDecorView();
    }

    /** A finger drags the wheel up one row past the touch slop and holds before the lift, so no fling. */
    private static void dragUpOneRow(RecyclerView wheel) {
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, row = wheel.getChildAt(0).getHeight();
        float slop = android.view.ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop(); // a drag begins past the slop
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, MotionEvent.ACTION_MOVE, x, y - (row + slop) * i / 5, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 560, MotionEvent.ACTION_MOVE, x, y - row - slop, 0)); // held, so no fling
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y - row - slop, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * On the time input's screen the start's minute is dragged one row, OK, Done, and the result handed back: the widget
     * shows {@code shown}; the reopened screen shows {@code start}, and there the stop's hour is dragged one row, OK, Done.
     */
    private void editStartThenStop(View root, String shown, String start) throws Exception {
        widget(root, "TIME_INPUT").performClick();
        Intent opened = shadowOf(home).peekNextStartedActivity();
        TimeInputActivity schedule = next(home, TimeInputActivity.class);
        schedule.findViewById(R.id.startButton).performClick();
        View sheet = timePicker(schedule);
        dragUpOneRow(sheet.findViewById(app.ViewIds.wheel_min));
        sheet.findViewById(app.ViewIds.action_ok).performClick();
        shadowOf(schedule).clickMenuItem(R.id.doneAction);
        shadowOf(home).receiveResult(opened, shadowOf(schedule).getResultCode(), shadowOf(schedule).getResultIntent());
        await(() -> withText(root, shown) != null);
        widget(root, "TIME_INPUT").performClick();
        schedule = next(home, TimeInputActivity.class);
        assertNotNull(withText(schedule.getWindow().getDecorView(), start));
        schedule.findViewById(R.id.stopButton).performClick();
        sheet = timePicker(schedule);
        dragUpOneRow(sheet.findViewById(app.ViewIds.wheel_hour));
        sheet.findViewById(app.ViewIds.action_ok).performClick();
        shadowOf(schedule).clickMenuItem(R.id.doneAction);
    }

    /**
     * The start's minute dragged one row (21:00:30 to 21:01:30 UTC), OK, Done: the dashboard widget shows it,
     * and a later edit of the stop time sends the new start back with the new stop.
     */
    @Test
    public void timeInputChangedOnItsScreenShowsOnTheDashboardAndStaysForTheNextEdit() throws Exception {
        View root = dashboard(w(0, "TIME_INPUT", 1, ",\"format\":\"HH:mm:ss\",\"startAt\":75630,\"stopAt\":18000,\"tzName\":\"UTC\""));
        editStartThenStop(root, "21:01:30 - 05:00:00", "21:01:30");
        await(() -> server.getValue(device, 1).startsWith("75690\u000021600\u0000"));
    }

    /**
     * On the Extra tab of a group dashboard the start's minute dragged one row (08:00 to 08:01), OK, Done: the widget
     * shows it, the reopened screen starts from it, and a later edit of the stop time sends it back with the new stop.
     */
    @Test
    public void groupTimeInputChangedOnItsScreenShowsOnTheDashboardAndStaysForTheNextEdit() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        int group = server.addGroup(AppLauncher.EMAIL, "Yard", device, server.addDevice(AppLauncher.EMAIL, "Lamp", "Kitchen"));
        String temp = server.getTemplate(device).getAsJsonArray("dataStreams").get(1).getAsJsonObject().get("id").toString();
        server.setGroupTemplateFields(group, "{\"widgets\":[{\"type\":\"TABS\",\"id\":7,\"x\":0,\"y\":0,\"width\":8,\"height\":1,"
                + "\"tabs\":[{\"id\":0,\"label\":\"MAIN\"},{\"id\":1,\"label\":\"EXTRA\"}]}," + w(4, "TIME_INPUT", 1, ",\"tabId\":1,\"dataStreamId\":"
                + temp + ",\"format\":\"HH:mm\",\"startAt\":28800,\"stopAt\":36000,\"tzName\":\"UTC\"") + "]}");
        home = signIn(openLogin());
        View root = home.getWindow().getDecorView();
        await(() -> withText(root, "Living room") != null);
        find(home, DashboardFragment.class).getView().findViewById(IdRes.tab_groups).performClick();
        ShadowLooper.idleMainLooper();
        ((View) withText(root, "Yard").getParent()).performClick();
        await(() -> find(home, GroupFragment.class) != null && withText(root, "EXTRA") != null);
        ((View) withText(root, "EXTRA").getParent()).performClick();
        ShadowLooper.idleMainLooper();
        editStartThenStop(root, "08:01 - 10:00", "08:01");
        await(() -> server.getValue(device, 1).startsWith("28860\u000039600\u0000"));
    }

    @Test
    public void rgbLightOpensItsControlScreen() throws Exception {
        View root = dashboard(w(0, "RGB_LIGHT_CONTROL", 1, ""));
        root.findViewById(DashboardIds.settingsButton).performClick();
        assertFalse(next(home, RgbLightControlActivity.class).isFinishing());
    }

    @Test
    public void videoUrlScreenSetsTheWidgetsUrl() throws Exception {
        View root = dashboard(w(0, "VIDEO", 1, ",\"url\":\"\""));
        root.findViewById(R.id.url_text).performClick();
        VideoActivity screen = next(home, VideoActivity.class);
        ((EditText) screen.findViewById(R.id.urlInput)).setText("http://camera.example.com/stream");
        screen.onBackPressed();
        await(() -> "http://camera.example.com/stream".equals(server.getWidget(device, 0).get("url").getAsString()));
    }

    @Test
    public void graphOpensFullScreen() throws Exception {
        View root = dashboard(w(0, "ENHANCED_GRAPH", 1, ""));
        widget(root, "ENHANCED_GRAPH").findViewById(R.id.fullScreen).performClick();
        assertFalse(next(home, SuperGraphFullscreenActivity.class).isFinishing());
    }

    /** A touch where the graph's full-screen button shows opens the full-screen graph. */
    @Test
    public void graphFullScreenButtonOpensOnATouch() throws Exception {
        View graph = widget(dashboard(w(0, "ENHANCED_GRAPH", 1, ",\"width\":8,\"height\":3,\"allowFullScreen\":true")), "ENHANCED_GRAPH");
        View button = graph.findViewById(R.id.fullScreen);
        int[] g = new int[2], b = new int[2];
        graph.getLocationInWindow(g);
        button.getLocationInWindow(b);
        touch(graph, b[0] - g[0] + button.getWidth() / 2f, b[1] - g[1] + button.getHeight() / 2f);
        assertFalse(next(home, SuperGraphFullscreenActivity.class).isFinishing());
    }

    @Test
    public void qrButtonOpensTheScanner() throws Exception {
        View root = dashboard(w(0, "BUTTON", 0, ",\"buttonType\":\"QR\""));
        tap(widget(root, "BUTTON"));
        assertEquals(WidgetBarcodeScanActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageButtonOpensItsPage() throws Exception {
        server.setTemplateFields(server.getDeviceIds(AppLauncher.EMAIL).get(0),
                "{\"widgetPages\":[{\"id\":900,\"name\":\"Extras\",\"widgets\":[" + w(1, "LCD", 1, "") + "]}]}");
        View root = dashboard(w(0, "BUTTON", 0, ",\"buttonType\":\"PAGE\",\"pageInfo\":{\"pageId\":900}"));
        tap(widget(root, "BUTTON"));
        cc.zenbefen.ui.activity.WidgetPageDashboardActivity page = next(home, cc.zenbefen.ui.activity.WidgetPageDashboardActivity.class);
        await(() -> grid(page.getWindow().getDecorView()) == 1);
    }

    @Test
    public void scannedCodeIsWrittenToTheWidgetsStream() throws Exception {
        View root = dashboard(w(0, "BUTTON", 0, ",\"buttonType\":\"QR\""));
        tap(widget(root, "BUTTON"));
        WidgetBarcodeScanActivity scan = next(home, WidgetBarcodeScanActivity.class);
        // The user allows the camera; there is none here, so the code is handed to the scanner's callback.
        shadowOf(scan.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(scan).getLastRequestedPermission();
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        find(scan, ui.scanner.BaseScanFragment.class).onValueChanged("1");
        await(() -> "1".equals(server.getValue(device, 0)));
    }

    /** A developer's template holding the widget: home, the template's grid, a tap on the widget opens its editor. */
    static BaseWidgetEditActivity openEditor(AppTest t, String type, String extra) throws Exception {
        WidgetListConstructorActivity grid = openRig(t, JsonParser.parseString(w(0, type, 1, extra)).getAsJsonObject());
        ViewGroup layout = (ViewGroup) grid.getSupportFragmentManager().findFragmentByTag("widgets").requireView();
        t.await(() -> grid(layout) == 1);
        BaseWidgetEditActivity editor = Robolectric.buildActivity(BaseWidgetEditActivity.class, tap(grid, withText(layout, type))).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /** A developer's template "Rig" (with the given widgets): home, a tap on it, its widget grid. */
    static WidgetListConstructorActivity openRig(AppTest t, JsonObject... widgets) throws Exception {
        t.server.setDeveloper(AppLauncher.EMAIL, true);
        int rig = t.server.addDevice(AppLauncher.EMAIL, "Rig", "Test rig");
        for (JsonObject widget : widgets) t.server.addTemplateWidget(rig, widget);
        HomeActivity home = t.signIn(t.openLogin());
        t.await(() -> clickable(withText(home.getWindow().getDecorView(), "Rig")) != null);
        clickable(withText(home.getWindow().getDecorView(), "Rig")).performClick();
        ShadowLooper.idleMainLooper();
        return next(home, WidgetListConstructorActivity.class);
    }

    /** Taps the widget view on the grid; the editor's intent, marshalled as on a device (not the grid's own object). */
    static Intent tap(WidgetListConstructorActivity grid, View w) {
        ViewGroup layout = (ViewGroup) grid.getSupportFragmentManager().findFragmentByTag("widgets").requireView();
        int[] l = new int[2], p = new int[2];
        layout.getLocationInWindow(l);
        w.getLocationInWindow(p);
        float x = p[0] - l[0] + w.getWidth() / 2f, y = p[1] - l[1] + w.getHeight() / 2f;
        // A late sign-in reply may have queued the home screen: only what the tap starts counts.
        while (shadowOf(grid).getNextStartedActivity() != null) { }
        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        return parcelled(shadowOf(grid).getNextStartedActivity());
    }

    /** Adds a widget of the type to the grid through the picker (menu → add → its title), taps it: its editor. */
    private <T extends Activity> T edit(WidgetListConstructorActivity grid, WidgetType type, Class<T> editor) throws Exception {
        int count = ConstructorTest.widgetViews(grid.getWindow().getDecorView()).size();
        shadowOf(grid).clickMenuItem(android.view.Menu.FIRST);
        String title = grid.getString(type.getTitleResId());
        await(() -> withText(grid.getWindow().getDecorView(), grid.getString(WidgetType.BUTTON.getTitleResId())) != null);
        for (int i = 0; i < 40 && withText(grid.getWindow().getDecorView(), title) == null; i++) {
            find(grid, DashboardWidgetsFragment.class).requireView().findViewById(app.res2.ViewIds.listRecycler).scrollBy(0, 300);
            ShadowLooper.idleMainLooper();
        }
        clickable(withText(grid.getWindow().getDecorView(), title)).performClick();
        await(() -> ConstructorTest.widgetViews(grid.getWindow().getDecorView()).size() == count + 1);
        T screen = Robolectric.buildActivity(editor, tap(grid, ConstructorTest.widgetViews(grid.getWindow().getDecorView()).get(count))).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Types the label in the editor and leaves it with back. */
    private static void label(Activity editor, String label) {
        ((EditText) editor.findViewById(app.res2.ViewIds.label_edit_text)).setText(label);
        editor.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void imageAndGraphEditorsOpenAndSave() throws Exception {
        WidgetListConstructorActivity grid = openRig(this);
        label(edit(grid, WidgetType.IMAGE, ImageWidgetEditActivity.class), "Porch camera");
        label(edit(grid, WidgetType.ENHANCED_GRAPH, SuperGraphEditActivity.class), "Temperature trend");
        await(() -> rigWidgets().contains("Porch camera") && rigWidgets().contains("Temperature trend"));
    }

    /** The image editor left to the background twice: the label typed in between is saved too. */
    @Test
    public void imageEditorSavesEditsAfterASecondBackgroundTrip() throws Exception {
        ImageWidgetEditActivity editor = edit(openRig(this), WidgetType.IMAGE, ImageWidgetEditActivity.class);
        org.robolectric.android.controller.ActivityController<?> screen = org.robolectric.util.ReflectionHelpers.getField(shadowOf(editor), "controller");
        ((EditText) editor.findViewById(app.res2.ViewIds.label_edit_text)).setText("Porch camera");
        screen.pause().resume();
        await(() -> rigWidgets().contains("Porch camera"));
        ((EditText) editor.findViewById(app.res2.ViewIds.label_edit_text)).setText("Garden camera");
        screen.pause();
        await(() -> rigWidgets().contains("Garden camera"));
    }

    /** The image button editor: a tap on the on-state preview opens the address input with the on image's address. */
    @Test
    public void imageButtonOnPreviewOpensTheOnImage() throws Exception {
        WidgetListConstructorActivity grid = openRig(this, JsonParser.parseString(w(0, "IMAGE_BUTTON", 1,
                ",\"onImageUrl\":\"http://127.0.0.1:9/on.png\",\"offImageUrl\":\"http://127.0.0.1:9/off.png\"")).getAsJsonObject());
        ViewGroup layout = (ViewGroup) grid.getSupportFragmentManager().findFragmentByTag("widgets").requireView();
        await(() -> grid(layout) == 1);
        ImageWidgetEditActivity editor = Robolectric.buildActivity(ImageWidgetEditActivity.class, tap(grid, withText(layout, "IMAGE_BUTTON"))).setup().get();
        ShadowLooper.idleMainLooper();
        editor.getSupportFragmentManager().findFragmentByTag("WidgetEditor").requireView().findViewById(app.res2.ViewIds.onStateView).performClick();
        ShadowLooper.idleMainLooper();
        View input = editor.getSupportFragmentManager().findFragmentByTag("ImageUpdate" + app.res2.ViewIds.onStateView).requireView();
        assertNotNull(withText(input, "http://127.0.0.1:9/on.png"));
    }

    /** Adds a data stream to the graph, picks Power on its screen and returns that screen. */
    private static Fragment addPowerStream(SuperGraphEditActivity editor) {
        withText(editor.getWindow().getDecorView(), editor.getString(R.string.action_add_data_stream)).performClick();
        ShadowLooper.idleMainLooper();
        Fragment stream = editor.getSupportFragmentManager().findFragmentByTag("GraphDataStream");
        clickable(withText(stream.requireView(), editor.getString(R.string.TITLE_SELECT_DATA_STREAM))).performClick();
        ShadowLooper.idleMainLooper();
        View picker = ((DialogFragment) stream.getChildFragmentManager().findFragmentByTag("DataStreamPicker")).requireDialog().getWindow().getDecorView();
        clickable(withText(picker, "Power")).performClick();
        return stream;
    }

    /** A binary graph stream's Flip value, typed and confirmed with the keyboard's Done, is saved. */
    @Test
    public void graphStreamFlipConfirmedWithDoneIsSaved() throws Exception {
        SuperGraphEditActivity editor = edit(openRig(this), WidgetType.ENHANCED_GRAPH, SuperGraphEditActivity.class);
        Fragment stream = addPowerStream(editor);
        ShadowLooper.idleMainLooper();
        // The fifth type segment is the binary graph, which shows the Flip row.
        ((ViewGroup) stream.requireView().findViewById(app.res2.ViewIds.graph_type_switch)).getChildAt(4).performClick();
        EditText flip = stream.requireView().findViewById(app.res2.ViewIds.flip_input);
        flip.setText("1");
        flip.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        backOut(editor);
        await(() -> rigWidgets().contains("\"flip\":1"));
    }

    /** Back until the editor closes, which saves the widget. */
    private static void backOut(Activity editor) {
        while (!editor.isFinishing()) {
            editor.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Add data stream adds a stream; the data stream picked on its screen stays after Back and is saved. */
    @Test
    public void graphStreamKeepsItsPickedDataStream() throws Exception {
        SuperGraphEditActivity editor = edit(openRig(this), WidgetType.ENHANCED_GRAPH, SuperGraphEditActivity.class);
        addPowerStream(editor);
        editor.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The row's settings button opens the stream screen again, which shows the picked stream.
        editor.getSupportFragmentManager().findFragmentByTag("WidgetEditor").requireView().findViewById(app.res2.ViewIds.REMOVE_BUTTON).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(withText(editor.getSupportFragmentManager().findFragmentByTag("GraphDataStream").requireView(), "Power (V0)"));
        backOut(editor);
        await(() -> rigWidgets().contains("\"label\":\"Power\",\"pin\":0"));
    }

    /** The graph editor shows and toggles every period chip, up to "1 year" and the Live periods; they are saved. */
    @Test
    public void graphEditorTogglesTheLastPeriods() throws Exception {
        SuperGraphEditActivity editor = edit(openRig(this), WidgetType.ENHANCED_GRAPH, SuperGraphEditActivity.class);
        ViewGroup periods = editor.findViewById(app.res2.ViewIds.periodSelector);
        withText(periods, editor.getString(R.string.period_one_year)).performClick();
        int live = periods.indexOfChild(withText(periods, editor.getString(R.string.highResolutionPeriods)));
        withText(periods.getChildAt(live + 2), editor.getString(R.string.period_week)).performClick();
        backOut(editor);
        // Stored by tag: ONE_YEAR for 1 year, WEEK for the live 1 week (the longer 1 week is N_WEEK).
        await(() -> rigWidgets().contains("\"ONE_YEAR\"") && rigWidgets().contains("\"WEEK\""));
    }

    /** A graph passed through a Parcel, as to its settings screen: its streams and picked periods stay. */
    @Test
    public void graphKeepsItsStreamsAndPeriodsThroughAParcel() {
        SuperGraph graph = new SuperGraph();
        GraphDataStream stream = new GraphDataStream();
        stream.setTitle("Power");
        graph.getDataStreams().add(stream);
        graph.setSelectedPeriods(new GraphPeriod[]{GraphPeriod.DAY});
        assertEquals(graph, parcelled(new Intent().putExtra("widget", graph)).getParcelableExtra("widget"));
    }

    /** The button editor's data stream row picks the stream the button writes to. */
    @Test
    public void buttonEditorPicksItsDataStream() throws Exception {
        BaseWidgetEditActivity editor = openEditor(this, "BUTTON", "");
        Fragment settings = editor.getSupportFragmentManager().findFragmentByTag("WidgetEditor");
        withText(settings.requireView(), editor.getString(R.string.TITLE_SELECT_DATA_STREAM)).performClick();
        ShadowLooper.idleMainLooper();
        View picker = ((DialogFragment) settings.getChildFragmentManager().findFragmentByTag("DataStreamPicker")).requireDialog().getWindow().getDecorView();
        clickable(withText(picker, "Power")).performClick();
        editor.onBackPressed();
        await(() -> rigWidgets().contains("\"pin\":0"));
    }

    @Test
    public void styledButtonEditorOpensAndSaves() throws Exception {
        label(edit(openRig(this), WidgetType.STYLED_BUTTON, BaseWidgetEditActivity.class), "Doorbell");
        await(() -> rigWidgets().contains("Doorbell"));
    }

    /** A new LED from the picker has a visible colour; its editor's colour row shows it, and a picked colour is saved. */
    @Test
    public void newLedsColourIsPickedInItsEditor() throws Exception {
        BaseWidgetEditActivity editor = edit(openRig(this), WidgetType.LED, BaseWidgetEditActivity.class);
        int added = JsonParser.parseString(rigWidgets()).getAsJsonArray().get(0).getAsJsonObject().get("color").getAsInt();
        assertEquals(0xFF, Color.alpha(added));
        Fragment settings = editor.getSupportFragmentManager().findFragmentByTag("WidgetEditor");
        cc.zenbefen.widget.themed.color.ColorButton colour = settings.requireView().findViewById(app.res2.ViewIds.button_color);
        assertEquals(added, colour.getColor());
        colour.performClick();
        ShadowLooper.idleMainLooper();
        View sheet = ((DialogFragment) settings.getChildFragmentManager().findFragmentByTag("color")).requireDialog().getWindow().getDecorView();
        ((ViewGroup) sheet.findViewById(app.res2.ViewIds.palette)).getChildAt(2).performClick();
        editor.onBackPressed();
        await(() -> !rigWidgets().contains("\"color\":" + added));
        assertTrue(colour.getColor() != added);
        assertTrue(rigWidgets().contains("\"color\":" + colour.getColor()));
    }

    @Test
    public void newTablesColumnsArePicked() throws Exception {
        BaseWidgetEditActivity editor = edit(openRig(this), WidgetType.TABLE, BaseWidgetEditActivity.class);
        Fragment settings = editor.getSupportFragmentManager().findFragmentByTag("WidgetEditor");
        settings.requireView().findViewById(app.res2.ViewIds.button_columns).performClick();
        ShadowLooper.idleMainLooper();
        View picker = ((DialogFragment) settings.getChildFragmentManager().findFragmentByTag("TableColumnsPicker")).requireDialog().getWindow().getDecorView();
        ((WheelRecyclerView) picker.findViewById(app.res2.ViewIds.wheel_column1)).setSelection(2);
        picker.findViewById(app.res2.ViewIds.action_done).performClick();
        editor.onBackPressed();
        await(() -> rigWidgets().contains("\"columns\":[{\"name\":\"value\""));
    }

    @Test
    public void numberInputEditorClosesWithoutAStream() throws Exception {
        BaseWidgetEditActivity editor = edit(openRig(this), WidgetType.NUMBER_INPUT, BaseWidgetEditActivity.class);
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void enhancedGaugeWithoutAStreamSavesItsLabel() throws Exception {
        label(openEditor(this, "ENHANCED_GAUGE", ""), "Boiler load");
        await(() -> rigWidgets().contains("Boiler load"));
    }

    @Test
    public void everySegmentRowShows() throws Exception {
        BaseWidgetEditActivity editor = edit(openRig(this), WidgetType.SEGMENTED_CONTROL, BaseWidgetEditActivity.class);
        RecyclerView rows = editor.getSupportFragmentManager().findFragmentByTag("WidgetEditor").requireView().findViewById(app.res2.ViewIds.list);
        assertTrue(rows.getAdapter().getItemCount() > 1);
        assertEquals(rows.getAdapter().getItemCount(), rows.getChildCount());
    }

    /** An icon segmented control stored with no icons opens its editor with two empty segment rows. */
    @Test
    public void iconSegmentedControlWithoutIconsOpensItsEditor() throws Exception {
        BaseWidgetEditActivity editor = openEditor(this, "ICON_SEGMENTED_CONTROL", ",\"icons\":null");
        RecyclerView rows = editor.getSupportFragmentManager().findFragmentByTag("WidgetEditor").requireView().findViewById(app.res2.ViewIds.list);
        assertTrue(rows.getAdapter().getItemCount() >= 2);
    }

    /** A time input's format picked, then its picker opened again and confirmed: the picked format is saved. */
    @Test
    public void timeInputFormatPickerReopensOnThePickedFormat() throws Exception {
        BaseWidgetEditActivity editor = openEditor(this, "TIME_INPUT", ",\"format\":\"HH:mm\"");
        Fragment settings = editor.getSupportFragmentManager().findFragmentByTag("WidgetEditor");
        for (int pick : new int[]{1, -1}) {
            settings.requireView().findViewById(app.res2.ViewIds.BUTTON_FORMAT).performClick();
            ShadowLooper.idleMainLooper();
            View sheet = ((DialogFragment) settings.getChildFragmentManager().findFragmentByTag("TimeFormatPicker")).requireDialog().getWindow().getDecorView();
            if (pick >= 0) ((WheelRecyclerView) sheet.findViewById(R.id.wheel)).setSelection(pick);
            sheet.findViewById(R.id.actionDone).performClick();
            ShadowLooper.idleMainLooper();
        }
        editor.onBackPressed();
        await(() -> rigWidgets().contains("\"format\":\"HH:mm:ss\""));
    }

    /** The stand-in's widgets of the Rig template, as JSON. */
    private String rigWidgets() {
        return server.getTemplate(java.util.Collections.max(server.getDeviceIds(AppLauncher.EMAIL))).getAsJsonArray("widgets").toString();
    }

    @Test
    public void helpDialogOpensFromTheSettingsMenu() throws Exception {
        BaseWidgetEditActivity editor = openEditor(this, "LED", "");
        Fragment settings = editor.getSupportFragmentManager().findFragmentByTag("WidgetEditor");
        ((Toolbar) settings.requireView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_widget_info, 0);
        ShadowLooper.idleMainLooper();
        DialogFragment help = (DialogFragment) settings.getChildFragmentManager().findFragmentByTag("widget_info");
        assertTrue(help instanceof WidgetInfoDialog);
        View message = help.requireDialog().findViewById(R.id.messageText);
        await(() -> message.isShown());
        assertEquals(editor.getString(app.res2.StringRes.noDocumentation), ((TextView) message).getText().toString());
    }

    /** The icon widget's editor opens (its container is a ViewGroup) with its size control in view. */
    @Test
    public void iconEditorOpens() throws Exception {
        BaseWidgetEditActivity editor = openEditor(this, "ICON", "");
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag("WidgetEditor").requireView().findViewById(R.id.seek_icon_size).isShown());
    }

    /** An icon widget on an enum stream whose mapping has no colour: the dashboard shows the mapping's icon. */
    @Test
    public void iconOnAnEnumStreamWithoutColour() throws Exception {
        int d = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        String mode = "{\"id\":9001,\"type\":\"ENUM_DS\",\"pinType\":\"VIRTUAL\",\"pin\":2,\"label\":\"Mode\","
                + "\"mappings\":[{\"key\":0,\"value\":\"Eco\",\"icon\":\"\u2605\"}]}";
        for (String key : new String[]{"dataStreams", "widgetDataStreams"}) {
            JsonArray streams = server.getTemplate(d).getAsJsonArray(key);
            streams.add(JsonParser.parseString(mode));
            server.setTemplateFields(d, "{\"" + key + "\":" + streams + "}");
        }
        server.deviceWrite(d, 2, "0");
        View root = dashboard(w(0, "ICON", 2, ""));
        await(() -> withText(root, "\u2605") != null);
    }

    /** Album images, the storage access once denied: Add image shows the reason; its OK asks for the access again. */
    @Test
    public void albumImageAfterADenialShowsTheReason() throws Exception {
        ImageWidgetEditActivity editor = edit(openRig(this), WidgetType.IMAGE, ImageWidgetEditActivity.class);
        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE", true);
        Fragment settings = editor.getSupportFragmentManager().findFragmentByTag("WidgetEditor");
        withText(settings.requireView(), editor.getString(app.res2.StringRes.source_album)).performClick();
        clickable(withText(settings.requireView(), editor.getString(app.res2.StringRes.add_image))).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment reason = (DialogFragment) settings.getChildFragmentManager().findFragmentByTag("rationale_file_widget_image");
        assertNotNull(reason);
        withText(reason.requireDialog().getWindow().getDecorView(), editor.getString(ResStrings.POSITIVE_BUTTON)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** The gradient ramp editor's Add color button adds a colour stop, which is saved. */
    @Test
    public void gradientRampAddsAColourStop() throws Exception {
        BaseWidgetEditActivity editor = openEditor(this, "GRADIENT_RAMP", "");
        TextView add = editor.getSupportFragmentManager().findFragmentByTag("WidgetEditor").requireView().findViewById(R.id.button_add);
        assertEquals(editor.getString(R.string.action_add_color), add.getText().toString());
        tap(add);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        editor.onBackPressed();
        await(() -> rigWidgets().contains("\"rampValues\":[0.0]"));
    }

    /** A new step's Arrows switch reads Off (the word its knob stands at), as stored; switched to On, arrows are stored on. */
    @Test
    public void stepArrowsSwitchReadsWhatIsStored() throws Exception {
        BaseWidgetEditActivity editor = edit(openRig(this), WidgetType.STEP, BaseWidgetEditActivity.class);
        assertTrue(rigWidgets().contains("\"arrowsOn\":false"));
        View arrows = editor.getSupportFragmentManager().findFragmentByTag("WidgetEditor").requireView().findViewById(app.res2.ViewIds.arrowsLayout);
        cc.zenbefen.widget.themed.switcher.SwitchTextLayout row = arrows.findViewById(app.res2.ViewIds.switchLayout);
        assertEquals("Off", ((TextView) row.getChildAt(row.isChecked() ? 2 : 0)).getText().toString());
        row.performClick();
        assertEquals("On", ((TextView) row.getChildAt(row.isChecked() ? 2 : 0)).getText().toString());
        editor.onBackPressed();
        await(() -> rigWidgets().contains("\"arrowsOn\":true"));
    }

    /** The view or its nearest clickable parent, or null. */
    private static View clickable(View v) {
        while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v;
    }

    /** The shown fragment of the given type, searched through the child fragment managers. */
    private static Fragment shown(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            Fragment found = type.isInstance(f) ? f : shown(f.getChildFragmentManager(), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void menuPickerWritesTheChosenItem() throws Exception {
        View root = dashboard(w(0, "MENU", 0, ",\"labels\":[\"Off\",\"On\"]"));
        widget(root, "MENU").performClick();
        ShadowLooper.idleMainLooper();
        View sheet = ((MenuDialogFragment) shown(home.getSupportFragmentManager(), MenuDialogFragment.class)).getDialog().getWindow().getDecorView();
        ((WheelRecyclerView) sheet.findViewById(R.id.wheel)).setSelection(1);
        sheet.findViewById(R.id.actionDone).performClick();
        await(() -> "1".equals(server.getValue(device, 0)));
    }

    @Test
    public void graphPeriodChangeRequestsHistory() throws Exception {
        View graph = widget(dashboard(w(0, "ENHANCED_GRAPH", 1, ",\"dataStreams\":[{\"title\":\"Temperature\"}]")), "ENHANCED_GRAPH");
        ViewGroup periods = graph.findViewById(R.id.periodPicker);
        TextView message = graph.findViewById(R.id.message);
        for (int i = 0; i < periods.getChildCount(); i++) {
            if (periods.getChildAt(i).getTag() == GraphPeriod.SIX_HOURS) periods.getChildAt(i).performClick();
        }
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(home.getString(cc.zenbefen.dashboard.DashboardStrings.loading), message.getText().toString());
        await(() -> message.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void graphDrawsTheStoredValuesOnLiveAndHistory() throws Exception {
        device = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        for (String v : new String[]{"18", "19", "20"}) {
            server.deviceWrite(device, 1, v);
            Thread.sleep(5);
        }
        View graph = widget(dashboard(w(0, "ENHANCED_GRAPH", 1, ",\"dataStreams\":[{\"title\":\"Temperature\"}]")), "ENHANCED_GRAPH");
        TextView message = graph.findViewById(R.id.message);
        await(() -> message.getVisibility() == View.INVISIBLE); // Live draws them: no "No data"
        ViewGroup periods = graph.findViewById(R.id.periodPicker);
        for (int i = 0; i < periods.getChildCount(); i++) {
            if (periods.getChildAt(i).getTag() == GraphPeriod.ONE_HOUR) periods.getChildAt(i).performClick();
        }
        View layout = graph;
        while (!(layout instanceof AbstractWidgetsDashboardLayout)) layout = (View) layout.getParent();
        java.util.List<com.zenbefen.android.model.widget.displays.supergraph.Value> values =
                ((com.zenbefen.android.model.widget.displays.supergraph.SuperGraph) ((AbstractWidgetsDashboardLayout) layout).getWidgets().get(0)).getDataStreams().get(0).getValues();
        await(() -> message.getVisibility() == View.INVISIBLE && values.size() == 4);
        assertEquals("[18.0, 19.0, 20.0, 21.5]", values.stream().map(v -> v.y).collect(java.util.stream.Collectors.toList()).toString());
    }

    @Test
    public void tableRowSelectReachesTheStandIn() throws Exception {
        View root = dashboard(w(0, "TABLE", 1, ",\"rows\":[{\"id\":1,\"name\":\"a\"},{\"id\":2,\"name\":\"b\"}]"));
        RecyclerView rows = widget(root, "TABLE").findViewById(R.id.recycler_view);
        rows.getChildAt(0).performClick();
        await(() -> "select\u00001".equals(server.getValue(device, 1)));
    }

    @Test
    public void tableRowDraggedDownWritesTheNewOrder() throws Exception {
        View root = dashboard(w(0, "TABLE", 1, ",\"height\":4,\"reorderingAllowed\":true,\"rows\":[{\"id\":1,\"name\":\"a\"},{\"id\":2,\"name\":\"b\"},{\"id\":3,\"name\":\"c\"}]"));
        RecyclerView rows = widget(root, "TABLE").findViewById(R.id.recycler_view);
        float x = rows.getWidth() / 2f, h = rows.getChildAt(0).getHeight();
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, h / 2, 0));
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        for (int i = 1; i <= 4; i++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, h / 2 + h * 1.3f * i / 4, 0));
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, h * 1.8f, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        await(() -> "order\u00000\u00001".equals(server.getValue(device, 1)));
    }

    /** A row dragged away and back moves nothing; the next row dragged writes its own start. */
    @Test
    public void tableRowDraggedBackThenAnotherDraggedWritesTheSecondMove() throws Exception {
        View root = dashboard(w(0, "TABLE", 1, ",\"height\":4,\"reorderingAllowed\":true,\"rows\":[{\"id\":1,\"name\":\"a\"},{\"id\":2,\"name\":\"b\"},{\"id\":3,\"name\":\"c\"},{\"id\":4,\"name\":\"d\"}]"));
        RecyclerView rows = widget(root, "TABLE").findViewById(R.id.recycler_view);
        float h = rows.getChildAt(0).getHeight();
        dragRow(rows, h * 1.5f, h * 2.8f, h * 1.3f);
        dragRow(rows, h * 3.5f, h * 2.2f);
        await(() -> "order\u00003\u00002".equals(server.getValue(device, 1)));
    }

    /** Long-presses the rows at the first y, moves through the other ys and lifts. */
    private static void dragRow(RecyclerView rows, float... ys) {
        float x = rows.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        for (int s = 1; s < ys.length; s++) {
            for (int i = 1; i <= 4; i++) {
                rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, ys[s - 1] + (ys[s] - ys[s - 1]) * i / 4, 0));
                ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void videoFallsBackToMjpegAndItsActionOpensFullScreen() throws Exception {
        String url = "http://" + server.getHost() + "/stream";
        View root = dashboard(w(0, "VIDEO", 1, ",\"url\":\"" + url + "\""));
        await(() -> root.findViewById(R.id.mjpeg_view) != null);
        assertEquals(url, ((com.zenbefen.android.video.widget.mjpeg.MjpegView) root.findViewById(R.id.mjpeg_view)).getUrl());
        root.findViewById(R.id.play_button).performClick();
        assertFalse(next(home, VideoFullscreenActivity.class).isFinishing());
    }

    /** Opened from its home tile, the dashboard has its video widget when it starts: it falls back to mjpeg, and stops when the app pauses. */
    @Test
    public void videoOnADashboardOpenedFromItsTileFallsBackToMjpegAndStopsOnPause() throws Exception {
        String url = "http://" + server.getHost() + "/yard";
        server.addWidgets(server.getDeviceIds(AppLauncher.EMAIL).get(0), "[" + w(0, "VIDEO", 1, ",\"url\":\"" + url + "\"") + "]");
        home = signIn(openLogin());
        View root = home.getWindow().getDecorView();
        await(() -> withText(root, "Living room") != null);
        ((View) withText(root, "Living room").getParent()).performClick();
        await(() -> root.findViewById(R.id.mjpeg_view) != null);
        com.zenbefen.android.video.widget.mjpeg.MjpegView mjpeg = root.findViewById(R.id.mjpeg_view);
        assertEquals(url, mjpeg.getUrl());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        assertEquals(null, mjpeg.getUrl());
    }

    /** A touch (down, then up) at x, y of the view. */
    private static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A touch on the player where its next button shows skips the track: "next" reaches the stand-in. */
    @Test
    public void playerNextButtonSkipsATrack() throws Exception {
        View player = widget(dashboard(w(0, "PLAYER", 1, ",\"width\":8,\"height\":2")), "PLAYER");
        View next = player.findViewById(R.id.nextButton);
        int[] p = new int[2], n = new int[2];
        player.getLocationInWindow(p);
        next.getLocationInWindow(n);
        touch(player, n[0] - p[0] + next.getWidth() / 2f, n[1] - p[1] + next.getHeight() / 2f);
        await(() -> "next".equals(server.getValue(device, 1)));
    }

    @Test
    public void rgbLightWritesItsColourAndShowsThePushedOne() throws Exception {
        View root = dashboard(w(0, "RGB_LIGHT_CONTROL", 1, ",\"width\":4,\"height\":4,\"valueType\":1,\"pins\":[{\"pinType\":\"VIRTUAL\",\"pin\":5},{},{},{}]"));
        RGBLightView light = root.findViewById(DashboardIds.rgbLightView);
        touch(light, light.getWidth() * 0.15f, light.getWidth() / 2f); // on the wheel, left of its centre
        await(() -> String.format("#%06X", light.getColor() & 0xFFFFFF).equals(server.getValue(device, 5)));
        server.deviceWrite(device, 5, "#00FF00");
        await(() -> light.getColor() == Color.GREEN);
    }

    /** A joined RGB picker still holding the default colour shows the colour its pin pushes. */
    @Test
    public void rgbWithTheDefaultColourShowsThePushedColour() throws Exception {
        View root = dashboard(w(0, "RGB", 1, ",\"color\":-14367602,\"split\":false,\"pins\":[{\"pinType\":\"VIRTUAL\",\"pin\":1},{},{}]"));
        server.deviceWrite(device, 1, "200\u000010\u000030");
        await(() -> withText(root, "200") != null && withText(root, "30") != null);
    }

    /** An animation palette with a speed pin (6): the light draws, and a touch on its slider writes the speed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rgbLightDrawsItsAnimationAndSetsItsSpeed() throws Exception {
        View root = dashboard(w(0, "RGB_LIGHT_CONTROL", 1, ",\"width\":4,\"height\":4,\"pins\":[{\"pinType\":\"VIRTUAL\",\"pin\":5},{},{},{\"pinType\":\"VIRTUAL\",\"pin\":6}]"));
        root.findViewById(DashboardIds.animationPaletteButton).performClick();
        RGBLightView light = root.findViewById(DashboardIds.rgbLightView);
        light.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(light.getWidth(), light.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        touch(light, light.getWidth() / 2f, light.getWidth() + light.getWidth() / 24f); // on the slider, below the wheel
        await(() -> server.getValue(device, 6) != null);
    }

    /** The light, on through its Power stream, put in animation by a finger, and its Settings tapped; returns the dashboard. */
    private View rgbLightSettingsTapped() throws Exception {
        int d = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        server.deviceWrite(d, 0, "1");
        View root = dashboard(w(0, "RGB_LIGHT_CONTROL", 1, ",\"width\":4,\"height\":4,\"pins\":[{\"pinType\":\"VIRTUAL\",\"pin\":5},"
                + server.getTemplate(d).getAsJsonArray("dataStreams").get(0) + ",{},{}]"));
        tap(root.findViewById(DashboardIds.animationPaletteButton));
        tap(root.findViewById(DashboardIds.settingsButton));
        return root;
    }

    /** The light, on (Power), in animation mode: its settings open its control screen, where a wheel touch writes the colour. */
    @Test
    public void rgbLightControlScreenWritesItsColour() throws Exception {
        rgbLightSettingsTapped();
        RGBLightView light = next(home, RgbLightControlActivity.class).findViewById(DashboardIds.rgbLightView);
        touch(light, light.getWidth() * 0.15f, light.getWidth() / 2f);
        await(() -> String.format("#%06X", light.getColor() & 0xFFFFFF).equals(server.getValue(device, 5)));
    }

    /** The light, on, put in animation by a finger: back from its settings screen it keeps its animation and its Settings. */
    @Test
    public void rgbLightKeepsItsAnimationAfterItsSettingsScreen() throws Exception {
        View root = rgbLightSettingsTapped();
        Intent opened = shadowOf(home).peekNextStartedActivity();
        RgbLightControlActivity settings = next(home, RgbLightControlActivity.class);
        settings.onBackPressed();
        shadowOf(home).receiveResult(opened, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(1f, root.findViewById(DashboardIds.settingsButton).getAlpha(), 0f);
        assertEquals(2, ((RgbLightControl) UserProfile.INSTANCE.getDeviceDashBoardArray().get(device).get(0)).getValueType());
    }

    @Test
    public void slopeHandleDragsAndWritesAndShowsThePushedPoints() throws Exception {
        View root = dashboard(w(0, "SLOPE", 1, ",\"width\":8,\"height\":4"));
        SlopeControlView slope = root.findViewById(DashboardIds.slope_control);
        // The first point's handle sits at the plot's lower left corner; it is dragged to the middle.
        float x = slope.getWidth() * 0.1f, y = slope.getHeight() * 0.8f;
        long down = SystemClock.uptimeMillis();
        slope.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            slope.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x + slope.getWidth() * 0.1f * i, y - slope.getHeight() * 0.1f * i, 0));
        }
        slope.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + slope.getWidth() * 0.4f, y - slope.getHeight() * 0.4f, 0));
        await(() -> {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // the write throttle's delay
            float x1 = Float.parseFloat(server.getValue(device, 1).split("\u0000")[0]);
            return x1 > 0.2f && x1 < 1;
        });
        server.deviceWrite(device, 1, "0.1\u00000.1\u00000.9\u00000.9");
        SlopeControl model = (SlopeControl) UserProfile.INSTANCE.getDeviceDashBoardArray().get(device).get(0);
        await(() -> model.getPoint1().equals(0.1f, 0.1f));
    }

    /** The first point dragged onto the second stops short of it instead of jumping to its range's corner. */
    @Test
    public void slopeHandleDraggedOntoTheOtherStopsShortOfIt() throws Exception {
        View root = dashboard(w(0, "SLOPE", 1, ",\"width\":8,\"height\":4"));
        SlopeControlView slope = root.findViewById(DashboardIds.slope_control);
        // From the first point's handle at the lower left towards the second one's at the upper right.
        float x = slope.getWidth() * 0.1f, y = slope.getHeight() * 0.8f;
        long down = SystemClock.uptimeMillis();
        slope.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++) {
            slope.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x + slope.getWidth() * 0.9f * i / 40, y - slope.getHeight() * 0.8f * i / 40, 0));
        }
        slope.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, slope.getWidth(), 0, 0));
        android.graphics.PointF point1 = ((SlopeControl) UserProfile.INSTANCE.getDeviceDashBoardArray().get(device).get(0)).getPoint1();
        assertTrue(point1.toString(), point1.x > 0.5f);
    }

    /** Widgets reach the edit screens through a Parcel: ranges, axes and button colours come back. */
    @Test
    public void slopeAndLinkButtonKeepTheirSetupThroughAParcel() {
        SlopeControl slope = new SlopeControl();
        slope.getX1().setMax(5);
        slope.getYAxis().setName("Temp");
        LinkButton link = new LinkButton();
        link.getOffButtonState().setTextColor(Color.GREEN);
        Parcel parcel = Parcel.obtain();
        slope.writeToParcel(parcel, 0);
        link.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(slope, SlopeControl.CREATOR.createFromParcel(parcel));
        assertEquals(link, LinkButton.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    /** A duplicated slope takes all settings, and editing its axis leaves the source's alone. */
    @Test
    public void slopeCopyTakesItsOwnSettings() {
        SlopeControl source = new SlopeControl();
        source.setSendOnReleaseOn(true);
        source.setFrequency(250);
        SlopeControl copy = new SlopeControl();
        copy.copy(source);
        assertEquals(source, copy);
        copy.getXAxis().setMax(9);
        assertEquals(1f, source.getXAxis().getMax(), 0f);
    }

    /** The view drawn on a recording canvas. */
    private static org.robolectric.shadows.ShadowCanvas drawn(View v) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        return shadowOf(canvas);
    }

    /** The x of the first drawn text equal to the given one (the slope's x axis labels come first), or -1. */
    private static float textX(org.robolectric.shadows.ShadowCanvas c, String text) {
        for (int i = 0; i < c.getTextHistoryCount(); i++) if (c.getDrawnTextEvent(i).text.equals(text)) return c.getDrawnTextEvent(i).x;
        return -1;
    }

    /** On the default 0..1 axis with grid 0.1 the label 0.5 sits halfway between the labels 0.0 and 1.0. */
    @Test
    public void slopeGridLabelsSitAtTheirValues() throws Exception {
        org.robolectric.shadows.ShadowCanvas c = drawn(dashboard(w(0, "SLOPE", 1, ",\"width\":8,\"height\":4")).findViewById(DashboardIds.slope_control));
        assertEquals((textX(c, "0.0") + textX(c, "1.0")) / 2, textX(c, "0.5"), 1f);
    }

    /** Points pushed on a step of the 0.1 move step are shown as they came (0.7, not 0.6). */
    @Test
    public void slopeShowsPushedPointsOnAFractionalStep() throws Exception {
        View slope = dashboard(w(0, "SLOPE", 1, ",\"width\":8,\"height\":4,\"xAxis\":{\"gridStep\":0.5},\"yAxis\":{\"gridStep\":0.5}")).findViewById(DashboardIds.slope_control);
        server.deviceWrite(device, 1, "0.3\u00000.3\u00000.7\u00000.7");
        await(() -> textX(drawn(slope), "0.3") >= 0);
        assertTrue(textX(drawn(slope), "0.7") >= 0);
    }

    /** On an x axis from 1 down to 0 the first point (0, 0) sits left of the second (1, 1), under the label 0.0. */
    @Test
    public void slopeDescendingAxisPlacesAnEndValueAtItsLabel() throws Exception {
        org.robolectric.shadows.ShadowCanvas c = drawn(dashboard(w(0, "SLOPE", 1, ",\"width\":8,\"height\":4,\"xAxis\":{\"min\":1,\"max\":0}")).findViewById(DashboardIds.slope_control));
        assertTrue(c.getDrawnCircle(0).centerX < c.getDrawnCircle(1).centerX);
        assertEquals(textX(c, "0.0"), c.getDrawnCircle(0).centerX, 1f);
    }

    /** On an x axis from 1 down to 0 the first point dragged to the middle writes a middle value, not an end. */
    @Test
    public void slopeHandleOnADescendingAxisWritesTheValueDraggedTo() throws Exception {
        SlopeControlView slope = dashboard(w(0, "SLOPE", 1, ",\"width\":8,\"height\":4,\"xAxis\":{\"min\":1,\"max\":0}")).findViewById(DashboardIds.slope_control);
        float x = slope.getWidth() * 0.1f, y = slope.getHeight() * 0.8f;
        long down = SystemClock.uptimeMillis();
        slope.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            slope.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x + slope.getWidth() * 0.1f * i, y, 0));
        }
        slope.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + slope.getWidth() * 0.4f, y, 0));
        float x1 = ((SlopeControl) UserProfile.INSTANCE.getDeviceDashBoardArray().get(device).get(0)).getPoint1().x;
        assertTrue("x1 " + x1, x1 > 0.2f && x1 < 0.8f);
    }

    @Test
    public void levelSliderWithSwitchShowsPushedValues() throws Exception {
        int d = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        JsonArray streams = server.getTemplate(d).getAsJsonArray("dataStreams");
        server.deviceWrite(d, 0, "0");
        View root = dashboard(w(0, "LEVEL_SLIDER_WITH_SWITCH", 1, ",\"pins\":[" + streams.get(1) + "," + streams.get(0) + "]"));
        LevelSliderWithSwitchView slider = root.findViewById(DashboardIds.LEVEL_SLIDER);
        assertFalse(slider.isChecked());
        server.deviceWrite(device, 0, "1");
        await(slider::isChecked);
    }

    @Test
    public void timeInputWithoutDaysOrTimeZoneShows() throws Exception {
        View root = dashboard(w(0, "TIME_INPUT", 1, ",\"startAt\":3600,\"isStartStopAllowed\":false"));
        assertTrue(widget(root, "TIME_INPUT").isShown());
    }

    @Test
    public void fontsTheCodeNamesLoad() throws Exception {
        dashboard(w(0, "ENHANCED_GAUGE", 1, ""));
        for (String font : new String[]{"Helvetica-Neue", "HelveticaNeue-Thin", "EnhancedLEDBoard-7"}) {
            assertNotNull(font, FontManager.getInstance().getTypeface(home, font));
        }
    }

    /**
     * The LED's and the terminal's colour sheets show whole: palette, gradient and custom colours and typed hex values,
     * picked by finger, reach the editor's colour button; the last pick of each is saved with the widget.
     */
    @Test
    public void editorColourSheetsPickEveryKindOfColourByFinger() throws Exception {
        WidgetListConstructorActivity grid = openRig(this, JsonParser.parseString(w(0, "LED", 1, "")).getAsJsonObject(),
                JsonParser.parseString(w(1, "TERMINAL", 1, "")).getAsJsonObject());
        ViewGroup layout = (ViewGroup) grid.getSupportFragmentManager().findFragmentByTag("widgets").requireView();
        await(() -> grid(layout) == 2);
        for (int i = 0; i < 2; i++) {
            boolean led = i == 0;
            BaseWidgetEditActivity editor = Robolectric.buildActivity(BaseWidgetEditActivity.class, tap(grid, withText(layout, led ? "LED" : "TERMINAL"))).setup().get();
            ShadowLooper.idleMainLooper();
            Fragment settings = editor.getSupportFragmentManager().findFragmentByTag("WidgetEditor");
            cc.zenbefen.widget.themed.color.ColorButton button = settings.requireView().findViewById(app.res2.ViewIds.button_color);
            tap(button);
            View sheet = ((DialogFragment) settings.getChildFragmentManager().findFragmentByTag("color")).requireDialog().getWindow().getDecorView();
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            ViewGroup palette = sheet.findViewById(app.res2.ViewIds.palette), custom = sheet.findViewById(app.res2.ViewIds.custom_palette);
            EditText hex = sheet.findViewById(app.res2.ViewIds.hex_input);
            assertTrue(hex.getVisibility() != View.VISIBLE && !hex.isEnabled()); // the hex field is not offered before a custom slot is tapped
            int before = button.getColor();
            AutomationsTest.tap(sheet, palette.getChildAt(2), 5, 5);
            assertTrue(palette.getChildAt(2).isSelected() && button.getColor() != before);
            AutomationsTest.tap(sheet, custom.getChildAt(0), 5, 5); // the LED finds the slot empty, the terminal finds the LED's typed colour
            if (!led) assertEquals(0xFF336699, button.getColor());
            AutomationsTest.tap(sheet, hex, 5, 5);
            hex.setText(led ? "336699" : "993366");
            assertEquals(led ? 0xFF336699 : 0xFF993366, button.getColor());
            if (led) { // the terminal's palette has no gradients
                AutomationsTest.tap(sheet, ((ViewGroup) sheet.findViewById(app.res2.ViewIds.gradient_palette)).getChildAt(0), 5, 5);
                assertEquals(Integer.MAX_VALUE, button.getColor());
            }
            editor.onBackPressed();
            String saved = ".*\"color\":" + button.getColor() + ",[^}]*\"type\":\"" + (led ? "LED" : "TERMINAL") + "\".*";
            await(() -> rigWidgets().matches(saved));
        }
    }

    /** A switch that is on, flung left by a short quick stroke on its thumb, writes Off. */
    @Test
    public void switchFlungLeftOnItsThumbWritesOff() throws Exception {
        server.deviceWrite(server.getDeviceIds(AppLauncher.EMAIL).get(0), 0, "1");
        SwitchWidgetView power = widget(dashboard(w(0, "SWITCH", 0, ",\"width\":4,\"height\":2")), "SWITCH").findViewById(R.id.switchView);
        await(power::isChecked);
        int width = power.getWidth(), track = Math.min(width * 2 / 3, power.getHeight());
        float x = width - track / 2f, y = power.getHeight() / 2f, d = android.view.ViewConfiguration.get(home).getScaledTouchSlop() + 4;
        long t = SystemClock.uptimeMillis();
        power.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        power.dispatchTouchEvent(MotionEvent.obtain(t, t + 8, MotionEvent.ACTION_MOVE, x - d / 2, y, 0));
        power.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_MOVE, x - d, y, 0));
        power.dispatchTouchEvent(MotionEvent.obtain(t, t + 24, MotionEvent.ACTION_UP, x - d, y, 0));
        await(() -> "0".equals(server.getValue(device, 0)));
    }

    /** A radial gauge on a stream without a value draws no progress arc over its track (no half circle). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void radialGaugeWithoutAValueDrawsNoArc() throws Exception {
        View gauge = widget(dashboard(w(0, "RADIAL_GAUGE", 0, ",\"color\":-1,\"width\":4,\"height\":4")), "RADIAL_GAUGE").findViewById(DashboardIds.gauge);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(gauge.getWidth(), gauge.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        gauge.draw(new android.graphics.Canvas(bitmap));
        int top = (gauge.getHeight() - Math.min(gauge.getWidth(), gauge.getHeight()) + app.util.DimenUtils.dpToPx(4f, home)) / 2;
        int alpha = Color.alpha(bitmap.getPixel(gauge.getWidth() / 2, top));
        assertTrue("alpha " + alpha, alpha > 0 && alpha < 128); // the faint track only, at the top of the circle
    }

    /** Off with its level at the top, a tap on that level turns the switch on and writes it. */
    @Test
    public void levelSliderWithSwitchTapOnItsOwnLevelWritesTheSwitchOn() throws Exception {
        int d = server.getDeviceIds(AppLauncher.EMAIL).get(0);
        JsonArray streams = server.getTemplate(d).getAsJsonArray("dataStreams");
        server.deviceWrite(d, 0, "1");
        View root = dashboard(w(0, "LEVEL_SLIDER_WITH_SWITCH", 1, ",\"height\":4,\"pins\":[" + streams.get(1) + "," + streams.get(0) + "]"));
        LevelSliderWithSwitchView slider = root.findViewById(DashboardIds.LEVEL_SLIDER);
        await(slider::isChecked);
        server.deviceWrite(device, 1, "1000"); // past the level's maximum, so the level shows at the top
        server.deviceWrite(device, 0, "0");
        await(() -> !slider.isChecked());
        touch(slider, slider.getWidth() / 2f, 0);
        await(() -> "1".equals(server.getValue(device, 0)));
    }

    /** A link image button held until it shows pressed, then cancelled by a scrolling parent, no longer shows pressed. */
    @Test
    public void linkImageButtonPressCancelledAfterItShowsIsReleased() throws Exception {
        View image = widget(dashboard(w(0, "LINK_IMAGE_BUTTON", 0, "")), "LINK_IMAGE_BUTTON").findViewById(DashboardIds.image);
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, image.getWidth() / 2f, image.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(image.isSelected());
        image.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertFalse(image.isSelected());
    }

    /** The widget's editor opened before the tiles are loaded again, as after a process restart: it has only the parcelled widget. */
    private BaseWidgetEditActivity editorWithoutTiles(String type, String extra) throws Exception {
        WidgetListConstructorActivity grid = openRig(this, JsonParser.parseString(w(0, type, 1, extra)).getAsJsonObject());
        ViewGroup layout = (ViewGroup) grid.getSupportFragmentManager().findFragmentByTag("widgets").requireView();
        await(() -> grid(layout) == 1);
        Intent intent = tap(grid, withText(layout, type));
        UserProfile.INSTANCE.setWelteRaWithWidgets(null);
        BaseWidgetEditActivity editor = Robolectric.buildActivity(BaseWidgetEditActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /** A styled button's own on and off texts stay when its editor saves a new label. */
    @Test
    public void styledButtonKeepsItsStateTextsThroughItsEditor() throws Exception {
        label(editorWithoutTiles("STYLED_BUTTON", ",\"onButtonState\":{\"text\":\"Ring\"},\"offButtonState\":{\"text\":\"Quiet\"}"), "Doorbell");
        await(() -> rigWidgets().contains("Doorbell"));
        assertTrue(rigWidgets(), rigWidgets().contains("\"text\":\"Ring\"") && rigWidgets().contains("\"text\":\"Quiet\""));
    }

    /** A level slider with switch keeps its gradient when its editor saves a new label. */
    @Test
    public void levelSliderWithSwitchKeepsItsGradientThroughItsEditor() throws Exception {
        label(editorWithoutTiles("LEVEL_SLIDER_WITH_SWITCH", ",\"gradient\":[-16776961,16711935]"), "Dimmer");
        await(() -> rigWidgets().contains("Dimmer"));
        assertTrue(rigWidgets(), rigWidgets().contains("\"gradient\":[-16776961,16711935]"));
    }

    /** A sensor widget, which the app does not run, shows its type's title on the dashboard. */
    @Test
    public void sensorWidgetShowsItsTypesTitle() throws Exception {
        View root = dashboard(w(1, "LIGHT", 1, ""));
        assertNotNull(withText(root, home.getString(R.string.LIGHT)));
    }
}
