package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowLooper;

import cc.zenbefen.widget.wheel.WheelRecyclerView;
import app.fragments.TileFragment;
import app.picker.MenuDialogFragment;
import cc.zenbefen.dashboard.AbstractWidgetsDashboardLayout;
import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.WidgetGridLayout;
import cc.zenbefen.appexport.zeptosense.HomeActivity;
import cc.zenbefen.dashboard.views.switchwidget.SwitchWidgetView;
import cc.zenbefen.ui.widgets.activity.RgbLightControlActivity;
import cc.zenbefen.ui.widgets.activity.SuperGraphFullscreenActivity;
import cc.zenbefen.ui.widgets.activity.TimeInputActivity;
import cc.zenbefen.ui.widgets.activity.VideoActivity;
import cc.zenbefen.ui.widgets.activity.VideoFullscreenActivity;
import com.zenbefen.android.model.enums.GraphPeriod;
import cc.zenbefen.ui.widgets.activity.WidgetBarcodeScanActivity;
import cc.zenbefen.constructor.activity.BaseWidgetEditActivity;
import cc.zenbefen.constructor.activity.WidgetListConstructorActivity;
import com.google.gson.JsonParser;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import app.weltera.WidgetInfoDialog;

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
    private static int grid(View v) {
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

    @Test
    public void timeInputOpensScheduleAndWritesIt() throws Exception {
        View root = dashboard(w(0, "TIME_INPUT", 1, ",\"days\":[1,2]"));
        widget(root, "TIME_INPUT").performClick();
        TimeInputActivity schedule = next(home, TimeInputActivity.class);
        shadowOf(schedule).clickMenuItem(widgetintent.ViewIds.doneAction);
        await(() -> server.getValue(device, 1) != null && !"21.5".equals(server.getValue(device, 1)));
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

    @Test
    public void qrButtonOpensTheScanner() throws Exception {
        View root = dashboard(w(0, "BUTTON", 0, ",\"buttonType\":\"QR\""));
        tap(widget(root, "BUTTON"));
        assertEquals(WidgetBarcodeScanActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A developer's template holding the widget: home, the template's grid, a tap on the widget opens its editor. */
    static BaseWidgetEditActivity openEditor(AppTest t, String type, String extra) throws Exception {
        t.server.setDeveloper(AppLauncher.EMAIL, true);
        t.server.addTemplateWidget(t.server.addDevice(AppLauncher.EMAIL, "Rig", "Test rig"), JsonParser.parseString(w(0, type, 1, extra)).getAsJsonObject());
        HomeActivity home = t.signIn(t.openLogin());
        t.await(() -> clickable(withText(home.getWindow().getDecorView(), "Rig")) != null);
        clickable(withText(home.getWindow().getDecorView(), "Rig")).performClick();
        ShadowLooper.idleMainLooper();
        WidgetListConstructorActivity grid = next(home, WidgetListConstructorActivity.class);
        ViewGroup layout = (ViewGroup) grid.getSupportFragmentManager().findFragmentByTag("widgets").requireView();
        t.await(() -> grid(layout) == 1);
        View w = withText(layout, type);
        int[] l = new int[2], p = new int[2];
        layout.getLocationInWindow(l);
        w.getLocationInWindow(p);
        float x = p[0] - l[0] + w.getWidth() / 2f, y = p[1] - l[1] + w.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // As on a device, the editor gets the widget marshalled, not the grid's own object.
        BaseWidgetEditActivity editor = Robolectric.buildActivity(BaseWidgetEditActivity.class, parcelled(shadowOf(grid).getNextStartedActivity())).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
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

    @Test
    public void videoFallsBackToMjpegAndItsActionOpensFullScreen() throws Exception {
        String url = "http://" + server.getHost() + "/stream";
        View root = dashboard(w(0, "VIDEO", 1, ",\"url\":\"" + url + "\""));
        await(() -> root.findViewById(R.id.mjpeg_view) != null);
        assertEquals(url, ((com.zenbefen.android.video.widget.mjpeg.MjpegView) root.findViewById(R.id.mjpeg_view)).getUrl());
        root.findViewById(R.id.play_button).performClick();
        assertFalse(next(home, VideoFullscreenActivity.class).isFinishing());
    }
}
