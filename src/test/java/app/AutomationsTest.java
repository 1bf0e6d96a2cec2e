/*
 * Drives the app's automation screens end to end under Robolectric. Each test seeds the server
 * object with devices, products, locations or automations as JSON, signs in, opens the automations
 * tab and clicks through the editor, trigger, action and picker activities, reaching each new
 * activity with next(...). returnResult passes a finished activity's result back to the one that
 * started it through its Robolectric shadow, then idles the main looper before the next step.
 * Outcomes are checked against the automation JSON the server stores and against
 * UserProfile.INSTANCE's automation list. The device and power fields are set by seedDevice and
 * read by setPower and several tests, so seedDevice must run before either is used.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cc.zenbefen.automation.activity.AutomationActivity;
import cc.zenbefen.automation.activity.AutomationDataStreamActionActivity;
import cc.zenbefen.automation.activity.AutomationDataStreamTriggerActivity;
import cc.zenbefen.automation.activity.AutomationNotificationActionActivity;
import cc.zenbefen.automation.activity.AutomationSunSetLocationActivity;
import cc.zenbefen.automation.activity.AutomationTriggerActivity;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import androidx.fragment.app.Fragment;
import com.zenbefen.android.model.UserProfile;
import app.dashboard2.DashboardFragment;
import app.ui.binding2.SwipeRecyclerBinding;
import app.resid2.IdRes;
import cc.zenbefen.appexport.zeptosense.HomeActivity;

/** Automations from the home screen's automations tab against the stand-in. */
public class AutomationsTest extends AppTest {

    /**
     * Id of the Thermostat device added by seedDevice; it is 0 until seedDevice runs.
     */
    private int device;
    /**
     * Id of the device template's data stream on pin 0, found by seedDevice; it stays 0 if the
     * template has no pin-0 stream.
     */
    private int power;

    /**
     * Adds a Thermostat device named Kitchen for the signed-in email, then scans its template's
     * dataStreams for the entry whose pin is 0 and stores that entry's id in power; if several
     * match, the last one wins.
     */
    private void seedDevice() {
        device = server.addDevice(AppLauncher.EMAIL, "Thermostat", "Kitchen");
        for (JsonElement e : server.getTemplate(device).getAsJsonArray("dataStreams")) {
            if (e.getAsJsonObject().get("pin").getAsInt() == 0) power = e.getAsJsonObject().get("id").getAsInt();
        }
    }

    /**
     * Builds one SET_DS action that writes value to the power stream of the seeded device, so
     * seedDevice must run first. setPower("1") gives
     * {"type":"SET_DS","deviceId":<device>,"dataStreamValues":[{"dataStreamId":<power>,"value":"1"}]},
     * and value goes between the quotes unchanged.
     */
    private String setPower(String value) {
        return "{\"type\":\"SET_DS\",\"deviceId\":" + device + ",\"dataStreamValues\":[{\"dataStreamId\":" + power
                + ",\"value\":\"" + value + "\"}]}";
    }

    /** The automations tab once the list is loaded: its list fragment (or the empty screen). */
    private Fragment openAutomations(HomeActivity home, int count) throws Exception {
        // With no automations the tab shows a fragment tagged NoAutomations, otherwise one tagged
        // Automations, so the expected count picks which tag to look up.
        String tag = count == 0 ? "NoAutomations" : "Automations";
        // Waits until the tab exists and the profile holds exactly count automations, so the
        // fragment chosen by tag matches the loaded data.
        await(() -> home.findViewById(IdRes.tab_automations) != null && UserProfile.INSTANCE.getAutomationList().length == count);
        home.findViewById(IdRes.tab_automations).performClick();
        // Runs the pending fragment work from the tab click, so the child fragment is attached
        // before it is looked up; the lookup gives null if no fragment has that tag.
        ShadowLooper.idleMainLooper();
        return find(home, DashboardFragment.class).getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Two seeded automations: switching off the TIME one must clear isActive on the server, and
     * running the SCENE one must write "1" to the device's pin 0 and show a "Lights on ran"
     * message.
     */
    @Test
    public void browseToggleAndRunScene() throws Exception {
        seedDevice();
        int morning = server.addAutomation(AppLauncher.EMAIL, "{\"name\":\"Morning\",\"icon\":\"sun\",\"isActive\":true,"
                + "\"automationRule\":{\"type\":\"TIME\",\"trigger\":{\"days\":[1,2,3],\"time\":[7,30],\"tz\":\"UTC\"},\"actions\":[" + setPower("1") + "]}}");
        server.addAutomation(AppLauncher.EMAIL, "{\"name\":\"Lights on\",\"icon\":\"sun\",\"isActive\":true,"
                + "\"automationRule\":{\"type\":\"SCENE\",\"actions\":[" + setPower("1") + "]}}");
        HomeActivity home = signIn(openLogin());
        RecyclerView rv = SwipeRecyclerBinding.bind(openAutomations(home, 2).requireView()).recyclerView;
        // Waiting for the second row means the list has bound both automations before the rows are
        // fetched.
        await(() -> withText(rv, "Lights on") != null);
        // withText finds the row's text view, and its parent is the row that holds the switch and
        // run button.
        View morningRow = (View) withText(rv, "Morning").getParent();
        morningRow.findViewById(R.id.switch_button).performClick();
        // The switch only counts once the server copy has isActive false, which proves the toggle
        // went out as a request.
        await(() -> !server.getAutomation(morning).get("isActive").getAsBoolean());

        View sceneRow = (View) withText(rv, "Lights on").getParent();
        sceneRow.findViewById(R.id.button).performClick();
        // The scene's single SET_DS action writes "1" to pin 0 of the seeded device.
        await(() -> "1".equals(server.getValue(device, 0)));
        await(() -> withText(home.getWindow().getDecorView(), "Lights on ran") != null);
    }

    /** Hands a finished activity's result to the activity that started it. */
    private static void returnResult(Activity from, Activity to) {
        // The source must already be finishing, which means its done or back action ran; otherwise
        // there is no result to pass on.
        assertTrue(from.isFinishing());
        // The request is matched by the source activity's own intent, and the result code and data
        // come from what the source set before finishing.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        // Lets the receiving activity's result handling finish before the test looks at its
        // screen.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The fragment currently in the editor's CONTAINER view; tests wait on it when an existing
     * automation is loading.
     */
    private static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.CONTAINER);
    }

    /**
     * Builds a TIME automation from the empty screen: trigger defaults, a mail action with subject
     * Alarm, and the name Wake-up mail. Then it checks the saved name, type and subject, and that
     * the profile holds one automation.
     */
    @Test
    public void createTimeAutomationWithMailAction() throws Exception {
        HomeActivity home = signIn(openLogin());
        // With no automations, the tab shows the empty fragment, whose button starts the editor.
        Fragment empty = openAutomations(home, 0);
        app.ui.binding2.ScrollButtonImageBinding.bind(empty.requireView()).button.performClick();
        AutomationActivity editor = next(home, AutomationActivity.class);

        editor.findViewById(R.id.blockTime).performClick();
        AutomationTriggerActivity trigger = next(editor, AutomationTriggerActivity.class);
        trigger.findViewById(R.id.TRIGGER_CONTINUE).performClick();
        // The trigger is accepted with its defaults; once the result is back, the editor shows the
        // rule fragment.
        returnResult(trigger, editor);

        Fragment rule = shown(editor);
        rule.requireView().findViewById(R.id.ADD_ACTION).performClick();
        ShadowLooper.idleMainLooper();
        // The Add action click opens an options dialog tagged Options in the rule fragment's child
        // manager; the idle above lets it be added first.
        DialogFragment options = (DialogFragment) rule.getChildFragmentManager().findFragmentByTag("Options");
        RecyclerView list = options.requireDialog().findViewById(R.id.option_list);
        // Row 1 of the options list is the one this test uses to reach the mail action screen.
        View mail = list.getChildAt(1);
        // A down event and, 10 ms later, an up event one pixel inside the row's top-left corner
        // make a tap on that row.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mail.getLeft() + 1, mail.getTop() + 1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, mail.getLeft() + 1, mail.getTop() + 1, 0));
        AutomationNotificationActionActivity action = next(editor, AutomationNotificationActionActivity.class);
        // The subject field must end at or above the top of the message field, so the two inputs
        // are laid out top to bottom.
        assertTrue(action.findViewById(R.id.input_subject).getBottom() <= action.findViewById(R.id.input_message).getTop());
        ((InputLayout) action.findViewById(R.id.input_subject)).getEditText().setText("Alarm");
        ((InputLayout) action.findViewById(R.id.input_message)).getEditText().setText("Wake up");
        // The done menu item finishes the action screen with its result.
        shadowOf(action).clickMenuItem(R.id.action_done);
        returnResult(action, editor);

        rule.requireView().findViewById(R.id.ACTIONS_CONTINUE).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) editor.findViewById(R.id.edit_name)).setText("Wake-up mail");
        // Menu.FIRST is the editor's save item; the editor finishes once the save is done, which
        // the await below waits for.
        shadowOf(editor).clickMenuItem(Menu.FIRST);
        await(editor::isFinishing);

        // With no automations seeded, the newly saved one is the first entry the server lists.
        JsonObject saved = server.getAutomations(AppLauncher.EMAIL).get(0);
        assertEquals("Wake-up mail", saved.get("name").getAsString());
        assertEquals("TIME", saved.getAsJsonObject("automationRule").get("type").getAsString());
        assertEquals("Alarm", saved.getAsJsonObject("automationRule").getAsJsonArray("actions").get(0).getAsJsonObject().get("subject").getAsString());
        assertEquals(1, UserProfile.INSTANCE.getAutomationList().length);
    }

    /**
     * With one automation already shown, a second is created from the toolbar overflow instead of
     * the empty-screen button, so the server then holds two.
     */
    @Test
    public void createSecondAutomationFromTheToolbar() throws Exception {
        server.addAutomation(AppLauncher.EMAIL, timeRule(""));
        HomeActivity home = signIn(openLogin());
        openAutomations(home, 1);
        // The toolbar's overflow offers Create automation while the tab is shown.
        ((androidx.appcompat.widget.Toolbar) home.findViewById(R.id.toolbar)).showOverflowMenu();
        ShadowLooper.idleMainLooper();
        // The overflow menu appears as the application's latest popup window, and its content view
        // is the item list.
        ListView overflow = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View create = withText(overflow, home.getString(R.string.automations_create));
        // performItemClick with the row's own position triggers the overflow's item listener as a
        // tap would.
        overflow.performItemClick(create, overflow.getPositionForView(create), 0);
        AutomationActivity editor = next(home, AutomationActivity.class);
        editor.findViewById(R.id.blockTime).performClick();
        AutomationTriggerActivity trigger = next(editor, AutomationTriggerActivity.class);
        trigger.findViewById(R.id.TRIGGER_CONTINUE).performClick();
        returnResult(trigger, editor);
        // Accepting the default time trigger and saving with no actions is enough for a second
        // automation to be stored.
        save(editor);
        await(editor::isFinishing);
        assertEquals(2, server.getAutomations(AppLauncher.EMAIL).size());
    }

    /**
     * Creates a SUNSET automation with one day toggled, a push action and the second icon; the
     * saved JSON must carry that icon URI, the SUNSET type and six days.
     */
    @Test
    public void createSunsetAutomationWithIcon() throws Exception {
        HomeActivity home = signIn(openLogin());
        app.ui.binding2.ScrollButtonImageBinding.bind(openAutomations(home, 0).requireView()).button.performClick();
        AutomationActivity editor = next(home, AutomationActivity.class);
        editor.findViewById(R.id.blockSunset).performClick();
        AutomationTriggerActivity trigger = next(editor, AutomationTriggerActivity.class);
        View lastDay = trigger.findViewById(R.id.seventhDayButton);
        // The seventh day button must have width and end inside the window, so all seven day
        // buttons fit on screen.
        assertTrue(lastDay.getWidth() > 0 && lastDay.getRight() <= trigger.getWindow().getDecorView().getWidth());
        lastDay.performClick();
        View next = trigger.findViewById(R.id.TRIGGER_CONTINUE);
        // The continue button must be visible with a height before it is clicked.
        assertTrue(next.isShown() && next.getHeight() > 0);
        next.performClick();
        returnResult(trigger, editor);

        Fragment rule = shown(editor);
        // On the sunset rule, the push option is at row 1 of the Add action list.
        addPushAction(editor, rule, 1, "Dusk", "The sun has set");
        rule.requireView().findViewById(R.id.ACTIONS_CONTINUE).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView icons = editor.findViewById(R.id.list_icons);
        // Picasso hands decoded icons over in batches on a delay: the clock moves on while waiting.
        await(() -> {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            // The second icon is ready once its height is above 1 pixel; the wait moves the clock
            // 250 ms on each check until then.
            return icons.getChildAt(1).getHeight() > 1;
        });
        icons.getChildAt(1).performClick();
        shadowOf(editor).clickMenuItem(Menu.FIRST);
        await(editor::isFinishing);

        JsonObject saved = server.getAutomations(AppLauncher.EMAIL).get(0);
        assertEquals("zenbefen://lightbulb", saved.get("icon").getAsString());
        assertEquals("SUNSET", saved.getAsJsonObject("automationRule").get("type").getAsString());
        // After clicking the seventh-day button, the saved trigger is expected to hold six days.
        assertEquals(6, saved.getAsJsonObject("automationRule").getAsJsonObject("trigger").getAsJsonArray("days").size());
    }

    /**
     * Opens a seeded scene from its row, renames it and saves, then reopens it and deletes it.
     * Each step is checked on both the server and the profile list.
     */
    @Test
    public void editThenDeleteAutomation() throws Exception {
        seedDevice();
        int id = server.addAutomation(AppLauncher.EMAIL, "{\"name\":\"Lights on\",\"icon\":\"sun\",\"isActive\":true,"
                + "\"automationRule\":{\"type\":\"SCENE\",\"actions\":[" + setPower("1") + "]}}");
        HomeActivity home = signIn(openLogin());
        RecyclerView rv = SwipeRecyclerBinding.bind(openAutomations(home, 1).requireView()).recyclerView;
        await(() -> withText(rv, "Lights on") != null);
        ((View) withText(rv, "Lights on").getParent()).performClick();
        AutomationActivity editor = next(home, AutomationActivity.class);
        // The existing automation loads before its rule fragment appears, so the test waits for
        // the fragment before using it.
        await(() -> shown(editor) != null);
        shown(editor).requireView().findViewById(R.id.ACTIONS_CONTINUE).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) editor.findViewById(R.id.edit_name)).setText("All lights");
        shadowOf(editor).clickMenuItem(Menu.FIRST);
        await(editor::isFinishing);
        assertEquals("All lights", server.getAutomation(id).get("name").getAsString());
        // The profile's cached list must show the new name too, not just the server copy.
        assertEquals("All lights", UserProfile.INSTANCE.getAutomationList()[0].getName());

        // A fresh editor built from the first editor's intent opens the same automation again.
        AutomationActivity again = Robolectric.buildActivity(AutomationActivity.class, editor.getIntent()).setup().get();
        await(() -> shown(again) != null);
        // Menu.FIRST + 1 is the delete item; afterwards the server gives null for the id and the
        // profile list is empty.
        shadowOf(again).clickMenuItem(Menu.FIRST + 1);
        await(again::isFinishing);
        assertNull(server.getAutomation(id));
        assertEquals(0, UserProfile.INSTANCE.getAutomationList().length);
    }
    /**
     * Expects exactly one automation in the list: it waits for a row with the given name, opens
     * it, and waits for the rule fragment before returning the editor.
     */
    private AutomationActivity openEditor(HomeActivity home, String name) throws Exception {
        RecyclerView rv = SwipeRecyclerBinding.bind(openAutomations(home, 1).requireView()).recyclerView;
        await(() -> withText(rv, name) != null);
        ((View) withText(rv, name).getParent()).performClick();
        AutomationActivity editor = next(home, AutomationActivity.class);
        await(() -> shown(editor) != null);
        return editor;
    }

    /**
     * Saves from the rule fragment: it presses continue on the actions page, runs the main looper,
     * then clicks the save item. Callers await the editor finishing.
     */
    private static void save(AutomationActivity editor) {
        shown(editor).requireView().findViewById(R.id.ACTIONS_CONTINUE).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(editor).clickMenuItem(Menu.FIRST);
    }

    /** Adds a push action through the rule's Add action options; the push option is at the given row. */
    private void addPushAction(AutomationActivity editor, Fragment rule, int row, String subject, String message) {
        rule.requireView().findViewById(R.id.ADD_ACTION).performClick();
        RecyclerView options = dialogList(rule, "Options", R.id.option_list);
        View push = options.getChildAt(row);
        options.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, push.getLeft() + 1, push.getTop() + 1, 0));
        options.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, push.getLeft() + 1, push.getTop() + 1, 0));
        AutomationNotificationActionActivity action = next(editor, AutomationNotificationActionActivity.class);
        ((InputLayout) action.findViewById(R.id.input_subject)).getEditText().setText(subject);
        ((InputLayout) action.findViewById(R.id.input_message)).getEditText().setText(message);
        shadowOf(action).clickMenuItem(R.id.action_done);
        returnResult(action, editor);
    }

    /** Add action, then the Datastream option, then the device's row on the data stream action screen. */
    private AutomationDataStreamActionActivity addDataStreamAction(AutomationActivity editor, Fragment rule, String device) throws Exception {
        rule.requireView().findViewById(R.id.ADD_ACTION).performClick();
        RecyclerView options = dialogList(rule, "Options", R.id.option_list);
        View stream = options.getChildAt(0);
        options.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stream.getLeft() + 1, stream.getTop() + 1, 0));
        options.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, stream.getLeft() + 1, stream.getTop() + 1, 0));
        AutomationDataStreamActionActivity action = next(editor, AutomationDataStreamActionActivity.class);
        View root = action.getWindow().getDecorView();
        await(() -> withText(root, device) != null);
        ((View) withText(root, device).getParent().getParent()).performClick();
        return action;
    }

    /**
     * Runs the looper first so a dialog opened by the preceding click is attached. It then finds
     * the dialog fragment by tag under parent and returns the list inside its dialog. A missing
     * tag gives a null fragment, and calling requireDialog on it throws.
     */
    private static RecyclerView dialogList(Fragment parent, String tag, int listId) {
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) parent.getChildFragmentManager().findFragmentByTag(tag)).requireDialog().findViewById(listId);
    }

    /**
     * Seeded days [1,2,3]: day 2 is shown as selected, toggling 2 off and 5 on leaves [1,3,5], and
     * the back press returns the edited trigger.
     */
    @Test
    public void editTimeTrigger() throws Exception {
        int id = server.addAutomation(AppLauncher.EMAIL, "{\"name\":\"Morning\",\"icon\":\"sun\",\"isActive\":true,"
                + "\"automationRule\":{\"type\":\"TIME\",\"trigger\":{\"days\":[1,2,3],\"time\":[7,30],\"tz\":\"UTC\"},\"actions\":[]}}");
        AutomationActivity editor = openEditor(signIn(openLogin()), "Morning");
        shown(editor).requireView().findViewById(R.id.block_days).performClick();
        AutomationTriggerActivity trigger = next(editor, AutomationTriggerActivity.class);
        View root = trigger.getWindow().getDecorView();
        // Day 1 must end at or left of where day 7 starts, so the day buttons run left to right
        // without overlap.
        assertTrue(root.findViewById(R.id.button_day_1).getRight() <= root.findViewById(R.id.button_day_7).getLeft());
        // Day buttons are tagged with their day number, and day 2 from the seeded list starts out
        // selected.
        assertTrue(root.findViewWithTag(2).isSelected());
        root.findViewWithTag(2).performClick();
        root.findViewWithTag(5).performClick();
        // Back finishes the trigger screen with its result, so returnResult's finishing check
        // holds.
        trigger.onBackPressed();
        returnResult(trigger, editor);
        save(editor);
        await(editor::isFinishing);
        assertEquals("[1,3,5]", server.getAutomation(id).getAsJsonObject("automationRule").getAsJsonObject("trigger").get("days").toString());
    }

    /**
     * Seeded sunset trigger with days [1,2,3] at sunset. The test toggles days 2 and 5 and picks
     * the item tagged 17 in the offset list. It expects days [1,3,5], type MINUTES_AFTER_SUNSET
     * and time 2.
     */
    @Test
    public void editSunsetTrigger() throws Exception {
        int id = server.addAutomation(AppLauncher.EMAIL, "{\"name\":\"Dusk\",\"icon\":\"sun\",\"isActive\":true,"
                + "\"automationRule\":{\"type\":\"SUNSET\",\"trigger\":{\"days\":[1,2,3],\"type\":\"AT_SUNSET\",\"time\":0},\"actions\":[]}}");
        AutomationActivity editor = openEditor(signIn(openLogin()), "Dusk");
        shown(editor).requireView().findViewById(R.id.days).performClick();
        AutomationTriggerActivity trigger = next(editor, AutomationTriggerActivity.class);
        View root = trigger.getWindow().getDecorView();
        root.findViewWithTag(2).performClick();
        root.findViewWithTag(5).performClick();
        // The sunset settings live in a fragment tagged condition_fragment, whose child manager
        // holds the offset dialog tagged time.
        Fragment sunset = trigger.getSupportFragmentManager().findFragmentByTag("condition_fragment");
        root.findViewById(R.id.offsetBlock).performClick();
        dialogList(sunset, "time", R.id.list).findViewWithTag(17).performClick();
        trigger.onBackPressed();
        returnResult(trigger, editor);
        save(editor);
        await(editor::isFinishing);
        JsonObject saved = server.getAutomation(id).getAsJsonObject("automationRule").getAsJsonObject("trigger");
        assertEquals("[1,3,5]", saved.get("days").toString());
        assertEquals("MINUTES_AFTER_SUNSET", saved.get("type").getAsString());
        assertEquals(2, saved.get("time").getAsInt());
    }

    /**
     * Seeds a time rule with ignorePeriod 0, picks the third row of the ignore period picker and
     * adds a push action from row 2. It expects ignorePeriod 300000 and one PUSH action with the
     * given message.
     */
    @Test
    public void addPushActionAndIgnorePeriod() throws Exception {
        int id = server.addAutomation(AppLauncher.EMAIL, "{\"name\":\"Morning\",\"icon\":\"sun\",\"isActive\":true,\"ignorePeriod\":0,"
                + "\"automationRule\":{\"type\":\"TIME\",\"trigger\":{\"days\":[1],\"time\":[7,30],\"tz\":\"UTC\"},\"actions\":[]}}");
        AutomationActivity editor = openEditor(signIn(openLogin()), "Morning");
        Fragment rule = shown(editor);
        rule.requireView().findViewById(R.id.IGNORE_PERIOD).performClick();
        dialogList(rule, "IgnorePeriodPicker", R.id.list).getChildAt(2).performClick();
        addPushAction(editor, rule, 2, "Hello", "Good morning");
        save(editor);
        await(editor::isFinishing);
        JsonObject saved = server.getAutomation(id);
        // The value stored for the third picker row is checked as a plain number.
        assertEquals(300000, saved.get("ignorePeriod").getAsInt());
        JsonObject pushed = saved.getAsJsonObject("automationRule").getAsJsonArray("actions").get(0).getAsJsonObject();
        assertEquals("PUSH", pushed.get("type").getAsString());
        assertEquals("Good morning", pushed.get("message").getAsString());
    }
    /**
     * A DS trigger on the pin-1 stream with condition GT 20.0 is switched to the less-than
     * condition; the type must become LT while the value stays 20.0.
     */
    @Test
    public void editDataStreamTriggerCondition() throws Exception {
        seedDevice();
        // Stays -1 if the template has no pin-1 stream.
        int temp = -1;
        for (JsonElement e : server.getTemplate(device).getAsJsonArray("dataStreams")) {
            if (e.getAsJsonObject().get("pin").getAsInt() == 1) temp = e.getAsJsonObject().get("id").getAsInt();
        }
        int id = server.addAutomation(AppLauncher.EMAIL, "{\"name\":\"Warm\",\"icon\":\"sun\",\"isActive\":true,\"automationRule\":{\"type\":\"DS\","
                + "\"trigger\":{\"deviceId\":" + device + ",\"dataStreamId\":" + temp + ",\"condition\":{\"type\":\"GT\",\"value\":20.0}},\"actions\":[]}}");
        AutomationActivity editor = openEditor(signIn(openLogin()), "Warm");
        shown(editor).requireView().findViewById(R.id.title).performClick();
        AutomationTriggerActivity trigger = next(editor, AutomationTriggerActivity.class);
        RecyclerView conditions = trigger.findViewById(R.id.list_conditions);
        // The condition rows are matched by the condition_lt string with "..." as its argument.
        await(() -> withText(conditions, trigger.getString(R.string.condition_lt, "...")) != null);
        withText(conditions, trigger.getString(R.string.condition_lt, "...")).performClick();
        trigger.onBackPressed();
        returnResult(trigger, editor);
        save(editor);
        await(editor::isFinishing);
        JsonObject condition = server.getAutomation(id).getAsJsonObject("automationRule").getAsJsonObject("trigger").getAsJsonObject("condition");
        assertEquals("LT", condition.get("type").getAsString());
        assertEquals(20.0, condition.get("value").getAsDouble(), 0);
    }

    /**
     * New data stream trigger: continuing before a device is chosen must leave the trigger screen
     * open. Kitchen and its Power stream are then picked, and the saved trigger must carry the
     * seeded device id and power stream id.
     */
    @Test
    public void pickDeviceAndStreamForNewDataStreamTrigger() throws Exception {
        seedDevice();
        HomeActivity home = signIn(openLogin());
        app.ui.binding2.ScrollButtonImageBinding.bind(openAutomations(home, 0).requireView()).button.performClick();
        AutomationActivity editor = next(home, AutomationActivity.class);
        editor.findViewById(R.id.blockDs).performClick();
        AutomationTriggerActivity trigger = next(editor, AutomationTriggerActivity.class);
        trigger.findViewById(R.id.TRIGGER_CONTINUE).performClick();
        assertFalse(trigger.isFinishing());
        trigger.findViewById(R.id.block_device).performClick();
        AutomationDataStreamTriggerActivity picker = next(trigger, AutomationDataStreamTriggerActivity.class);
        View root = picker.getWindow().getDecorView();
        await(() -> withText(root, "Kitchen") != null);
        ((View) withText(root, "Kitchen").getParent().getParent()).performClick();
        // Clicking the device loads its streams, so the looper runs before waiting for the Power
        // row.
        ShadowLooper.idleMainLooper();
        await(() -> withText(root, "Power") != null);
        ((View) withText(root, "Power").getParent()).performClick();
        withText(root, picker.getString(R.string.action_continue)).performClick();
        returnResult(picker, trigger);
        // Once the picker's result is back, the device block shows the chosen device's name.
        assertNotNull(withText(trigger.findViewById(R.id.block_device), "Kitchen"));
        trigger.findViewById(R.id.TRIGGER_CONTINUE).performClick();
        returnResult(trigger, editor);
        save(editor);
        await(editor::isFinishing);
        JsonObject saved = server.getAutomations(AppLauncher.EMAIL).get(0).getAsJsonObject("automationRule").getAsJsonObject("trigger");
        assertEquals(device, saved.get("deviceId").getAsInt());
        assertEquals(power, saved.get("dataStreamId").getAsInt());
    }

    /** The picker turned after the device is picked: the trigger keeps that device. */
    @Test
    public void dataStreamTriggerKeepsItsDeviceAfterATurn() throws Exception {
        // Same flow as the test above, except the picker is recreated after the device is picked;
        // the device id must survive into the saved trigger.
        seedDevice();
        HomeActivity home = signIn(openLogin());
        app.ui.binding2.ScrollButtonImageBinding.bind(openAutomations(home, 0).requireView()).button.performClick();
        AutomationActivity editor = next(home, AutomationActivity.class);
        editor.findViewById(R.id.blockDs).performClick();
        AutomationTriggerActivity trigger = next(editor, AutomationTriggerActivity.class);
        trigger.findViewById(R.id.block_device).performClick();
        AutomationDataStreamTriggerActivity first = next(trigger, AutomationDataStreamTriggerActivity.class);
        await(() -> withText(first.getWindow().getDecorView(), "Kitchen") != null);
        ((View) withText(first.getWindow().getDecorView(), "Kitchen").getParent().getParent()).performClick();
        ShadowLooper.idleMainLooper();
        // Reads the shadow's controller field by reflection to get the ActivityController that
        // built the picker.
        org.robolectric.android.controller.ActivityController<?> turns = org.robolectric.util.ReflectionHelpers.getField(shadowOf(first), "controller");
        // Recreating destroys the picker and builds a new one, so later steps use the instance
        // from get(), not first.
        turns.recreate();
        AutomationDataStreamTriggerActivity picker = (AutomationDataStreamTriggerActivity) turns.get();
        View root = picker.getWindow().getDecorView();
        await(() -> withText(root, "Power") != null);
        ((View) withText(root, "Power").getParent()).performClick();
        withText(root, picker.getString(R.string.action_continue)).performClick();
        returnResult(picker, trigger);
        // The result from the recreated picker still names Kitchen on the trigger screen.
        assertNotNull(withText(trigger.findViewById(R.id.block_device), "Kitchen"));
        trigger.findViewById(R.id.TRIGGER_CONTINUE).performClick();
        returnResult(trigger, editor);
        save(editor);
        await(editor::isFinishing);
        JsonObject saved = server.getAutomations(AppLauncher.EMAIL).get(0).getAsJsonObject("automationRule").getAsJsonObject("trigger");
        assertEquals(device, saved.get("deviceId").getAsInt());
    }

    @Test
    public void pickBetweenForNumberStream() throws Exception {
        // A product with one DOUBLE stream ranging from -40 to 100 that is allowed in automations
        // and conditions, so its conditions include range ones.
        server.addProduct(AppLauncher.EMAIL, "{name:Sensor,dataStreams:[{pin:1,type:VIRTUAL_DS,pinType:VIRTUAL,label:Temperature,min:-40,max:100,"
                + "valueType:{type:DOUBLE,min:-40,max:100},isForAutomation:true,isForConditions:true}]}");
        server.addDevice(AppLauncher.EMAIL, "Sensor", "Garage");
        HomeActivity home = signIn(openLogin());
        app.ui.binding2.ScrollButtonImageBinding.bind(openAutomations(home, 0).requireView()).button.performClick();
        AutomationActivity editor = next(home, AutomationActivity.class);
        editor.findViewById(R.id.blockDs).performClick();
        AutomationTriggerActivity trigger = next(editor, AutomationTriggerActivity.class);
        trigger.findViewById(R.id.block_device).performClick();
        AutomationDataStreamTriggerActivity picker = next(trigger, AutomationDataStreamTriggerActivity.class);
        View root = picker.getWindow().getDecorView();
        await(() -> withText(root, "Garage") != null);
        ((View) withText(root, "Garage").getParent().getParent()).performClick();
        await(() -> withText(root, "Temperature") != null);
        ((View) withText(root, "Temperature").getParent()).performClick();
        withText(root, picker.getString(R.string.action_continue)).performClick();
        returnResult(picker, trigger);
        // Every condition of a number stream is in the list, the range ones below the first six.
        withText(trigger.findViewById(R.id.list_conditions), trigger.getString(R.string.condition_between, "...", "...")).performClick();
        trigger.findViewById(R.id.TRIGGER_CONTINUE).performClick();
        returnResult(trigger, editor);
        save(editor);
        await(editor::isFinishing);
        JsonObject condition = server.getAutomations(AppLauncher.EMAIL).get(0).getAsJsonObject("automationRule").getAsJsonObject("trigger").getAsJsonObject("condition");
        assertEquals("BETWEEN", condition.get("type").getAsString());
        // The saved BETWEEN condition's right bound is expected to equal the stream's max of 100.
        assertEquals(100.0, condition.get("right").getAsDouble(), 0);
    }

    /**
     * A Morning TIME rule on day 1 at 7:30 UTC; actions goes into the array unchanged, so "" gives
     * an empty list and a JSON object gives one action.
     */
    private static String timeRule(String actions) {
        return "{\"name\":\"Morning\",\"icon\":\"sun\",\"isActive\":true,\"automationRule\":{\"type\":\"TIME\","
                + "\"trigger\":{\"days\":[1],\"time\":[7,30],\"tz\":\"UTC\"},\"actions\":[" + actions + "]}}";
    }

    /**
     * Adds a SET_DS action with Power switched on, then reopens that action and switches it off.
     * The saved action must name the seeded device and power stream with value 0.
     */
    @Test
    public void addThenEditSetDataStreamAction() throws Exception {
        seedDevice();
        int id = server.addAutomation(AppLauncher.EMAIL, timeRule(""));
        AutomationActivity editor = openEditor(signIn(openLogin()), "Morning");
        Fragment rule = shown(editor);
        AutomationDataStreamActionActivity action = addDataStreamAction(editor, rule, "Kitchen");
        View root = action.getWindow().getDecorView();
        await(() -> withText(root, "Power") != null);
        View row = (View) withText(root, "Power").getParent();
        // Clicking the stream row selects it; after the looper runs, the row's switch sets the
        // value to write.
        row.performClick();
        ShadowLooper.idleMainLooper();
        ((SmallSwitchButton) row.findViewById(R.id.switchButton)).setChecked(true);
        withText(root, action.getString(R.string.action_continue)).performClick();
        returnResult(action, editor);

        ((RecyclerView) rule.requireView().findViewById(R.id.ACTIONS_LIST)).getChildAt(0).performClick();
        AutomationDataStreamActionActivity edit = next(editor, AutomationDataStreamActionActivity.class);
        // The reopened screen must show the earlier on state before the switch is clicked, so the
        // click turns it off.
        await(() -> edit.findViewById(R.id.switchButton) != null && ((SmallSwitchButton) edit.findViewById(R.id.switchButton)).isChecked());
        edit.findViewById(R.id.switchButton).performClick();
        edit.findViewById(R.id.button_select).performClick();
        returnResult(edit, editor);
        save(editor);
        await(editor::isFinishing);
        JsonObject saved = server.getAutomation(id).getAsJsonObject("automationRule").getAsJsonArray("actions").get(0).getAsJsonObject();
        JsonObject value = saved.getAsJsonArray("dataStreamValues").get(0).getAsJsonObject();
        assertEquals(device, saved.get("deviceId").getAsInt());
        assertEquals(power, value.get("dataStreamId").getAsInt());
        assertEquals(0, value.get("value").getAsInt());
    }

    /** A touch (down, then up) at x, y of the target, dispatched to the window root it is in. */
    static void tap(View root, View target, float x, float y) {
        // The target's window position minus the root's gives its position inside root; with root
        // at (0,24), target at (100,200) and x = y = 16, the touch lands at (116,192).
        int[] r = new int[2], t = new int[2];
        root.getLocationInWindow(r);
        target.getLocationInWindow(t);
        // Both events share a down time taken from the system uptime clock, with the up 50 ms
        // later; the looper then runs what the tap queued.
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, t[0] - r[0] + x, t[1] - r[1] + y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, t[0] - r[0] + x, t[1] - r[1] + y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A new scene sets a colour stream: its swatch opens the whole colour sheet, a white colour picked there shows in the swatch, is saved and written when the scene runs. */
    @Test
    public void sceneSetsAColourPickedOnTheSwatch() throws Exception {
        // A product whose one STRING stream on pin 3 has automationType COLOR, so its action row
        // shows a colour swatch.
        server.addProduct(AppLauncher.EMAIL, "{name:'Light strip',dataStreams:[{pin:3,type:VIRTUAL_DS,pinType:VIRTUAL,label:Colour,"
                + "valueType:{type:STRING},isForAutomation:true,isForActions:true,automationType:COLOR}]}");
        int strip = server.addDevice(AppLauncher.EMAIL, "Light strip", "Desk strip");
        HomeActivity home = signIn(openLogin());
        app.ui.binding2.ScrollButtonImageBinding.bind(openAutomations(home, 0).requireView()).button.performClick();
        AutomationActivity editor = next(home, AutomationActivity.class);
        editor.findViewById(R.id.blockScene).performClick();
        // Choosing the scene block leads straight to the rule fragment with no trigger screen, so
        // the looper just runs before the fragment is read.
        ShadowLooper.idleMainLooper();
        Fragment rule = shown(editor);
        AutomationDataStreamActionActivity action = addDataStreamAction(editor, rule, "Desk strip");
        View root = action.getWindow().getDecorView();
        await(() -> withText(root, "Colour") != null);
        ((View) withText(root, "Colour").getParent()).performClick();
        ShadowLooper.idleMainLooper();

        android.widget.ImageView swatch = ((View) withText(root, "Colour").getParent()).findViewById(R.id.color);
        // Sizes are checked in density-independent pixels; at density 2, the swatch must be at
        // least 64 by 64 pixels.
        float dp = action.getResources().getDisplayMetrics().density;
        assertTrue(swatch.isShown() && swatch.getWidth() >= 32 * dp && swatch.getHeight() >= 32 * dp);
        assertTrue(((View) withText(root, "Colour").getParent()).findViewById(R.id.icon).getWidth() >= 24 * dp); // the tick shows
        // The swatch is tapped through touch events at its centre, and the tap must open the
        // colour sheet tagged SelectColor in the stream fragment's child manager.
        tap(root, swatch, swatch.getWidth() / 2f, swatch.getHeight() / 2f);
        Fragment streams = find(action, app.automation.ui.ActionDataStreamFragment.class);
        DialogFragment sheet = (DialogFragment) streams.getChildFragmentManager().findFragmentByTag("SelectColor");
        assertNotNull(sheet);
        ShadowLooper.idleMainLooper();
        // The sheet must open fully expanded.
        assertEquals(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED,
                ((com.google.android.material.bottomsheet.BottomSheetDialog) sheet.requireDialog()).getBehavior().getState());
        View sheetRoot = sheet.requireDialog().getWindow().getDecorView();
        View white = sheetRoot.findViewById(R.id.button_white);
        assertTrue(white.getWidth() > 0);
        tap(sheetRoot, white, white.getWidth() / 2f, white.getHeight() / 2f);
        cc.zenbefen.dashboard.views.rgblight.RGBLightView light = sheetRoot.findViewById(R.id.rgb_light);
        // Tapping the white button must select it and switch the light view's palette type to 1.
        assertTrue(white.isSelected() && light.getPaletteType() == 1);
        // The x offset is 15% of the view's width, and y is half its width.
        tap(sheetRoot, light, light.getWidth() * 0.15f, light.getWidth() / 2f); // on the wheel, left of its centre
        // The colour the light view reports after the wheel tap is what the swatch, the saved
        // action and the device value are compared against.
        int picked = light.getColor();
        sheet.requireDialog().onBackPressed();
        ShadowLooper.idleMainLooper();

        // The swatch is read again from the current Colour row before its drawable's colour is
        // compared with the picked one.
        swatch = ((View) withText(root, "Colour").getParent()).findViewById(R.id.color);
        assertEquals(picked, ((android.graphics.drawable.GradientDrawable) swatch.getDrawable()).getColor().getDefaultColor());
        withText(root, action.getString(R.string.action_continue)).performClick();
        returnResult(action, editor);
        save(editor);
        await(editor::isFinishing);
        // The saved value is "0:#" followed by the picked ARGB colour as eight uppercase hex
        // digits; opaque white, 0xFFFFFFFF, gives "0:#FFFFFFFF".
        String value = String.format("0:#%08X", picked);
        JsonObject saved = server.getAutomations(AppLauncher.EMAIL).get(0);
        assertEquals(value, saved.getAsJsonObject("automationRule").getAsJsonArray("actions").get(0).getAsJsonObject()
                .getAsJsonArray("dataStreamValues").get(0).getAsJsonObject().get("value").getAsString());

        // Back on the tab, the new scene is the only row, so its run button must write the same
        // string to the strip's pin 3.
        RecyclerView rv = SwipeRecyclerBinding.bind(openAutomations(home, 1).requireView()).recyclerView;
        await(() -> rv.getChildCount() == 1);
        rv.getChildAt(0).findViewById(R.id.button).performClick();
        await(() -> value.equals(server.getValue(strip, 3)));
    }

    /**
     * Opens the seeded push action, checks its message is prefilled and changes it. Saving must
     * still leave exactly one action, now with the new message.
     */
    @Test
    public void editPushAction() throws Exception {
        int id = server.addAutomation(AppLauncher.EMAIL, timeRule("{\"type\":\"PUSH\",\"title\":\"Hello\",\"message\":\"Good morning\"}"));
        AutomationActivity editor = openEditor(signIn(openLogin()), "Morning");
        RecyclerView actions = shown(editor).requireView().findViewById(R.id.ACTIONS_LIST);
        actions.getChildAt(0).performClick();
        AutomationNotificationActionActivity action = next(editor, AutomationNotificationActionActivity.class);
        EditText message = ((InputLayout) action.findViewById(R.id.input_message)).getEditText();
        assertEquals("Good morning", message.getText().toString());
        message.setText("Good night");
        shadowOf(action).clickMenuItem(R.id.action_done);
        returnResult(action, editor);
        save(editor);
        await(editor::isFinishing);
        JsonArray saved = server.getAutomation(id).getAsJsonObject("automationRule").getAsJsonArray("actions");
        assertEquals(1, saved.size());
        assertEquals("Good night", saved.get(0).getAsJsonObject().get("message").getAsString());
    }

    /**
     * Instruments the Mapbox package and uses the map shadows from DevicesTest, so the location
     * screen runs under Robolectric.
     */
    @Test
    @Config(instrumentedPackages = "com.mapbox.mapboxsdk", shadows = {DevicesTest.MapSurface.class, DevicesTest.MapCamera.class})
    public void pickSunsetLocationOnTheMap() throws Exception {
        server.addLocation(AppLauncher.EMAIL, "{\"name\":\"Office\",\"latitude\":52.5,\"longitude\":13.25}");
        int id = server.addAutomation(AppLauncher.EMAIL, "{\"name\":\"Dusk\",\"icon\":\"sun\",\"isActive\":true,\"automationRule\":{\"type\":\"SUNSET\","
                + "\"trigger\":{\"days\":[1],\"type\":\"AT_SUNSET\",\"time\":0,\"latitude\":1.0,\"longitude\":2.0},\"actions\":[]}}");
        AutomationActivity editor = openEditor(signIn(openLogin()), "Dusk");
        shown(editor).requireView().findViewById(R.id.days).performClick();
        AutomationTriggerActivity trigger = next(editor, AutomationTriggerActivity.class);
        trigger.findViewById(R.id.locationBlock).performClick();
        AutomationSunSetLocationActivity map = next(trigger, AutomationSunSetLocationActivity.class);
        Fragment picker = map.getSupportFragmentManager().findFragmentByTag("fragment");
        View block = picker.requireView().findViewById(R.id.location_picker_select_widget);
        // The select widget becomes visible only after the map screen is ready, so the test waits
        // before clicking it.
        await(() -> block.getVisibility() == View.VISIBLE);
        block.performClick();
        ShadowLooper.idleMainLooper();
        // The saved-locations dialog is tagged org_loc_picker in the picker fragment's child
        // manager.
        View dialog = ((DialogFragment) picker.getChildFragmentManager().findFragmentByTag("org_loc_picker")).requireDialog().getWindow().getDecorView();
        ((View) withText(dialog, "Office").getParent()).performClick();
        // Back from the map finishes it with the chosen place, which is then passed to the trigger
        // screen, and the trigger screen's own back press passes it on to the editor.
        map.onBackPressed();
        returnResult(map, trigger);
        trigger.onBackPressed();
        returnResult(trigger, editor);
        save(editor);
        await(editor::isFinishing);
        JsonObject saved = server.getAutomation(id).getAsJsonObject("automationRule").getAsJsonObject("trigger");
        assertEquals(52.5, saved.get("latitude").getAsDouble(), 0);
        assertEquals(13.25, saved.get("longitude").getAsDouble(), 0);
    }
}
