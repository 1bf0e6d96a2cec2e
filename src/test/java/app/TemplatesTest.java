/*
 * Robolectric tests of the template screens for a user flagged as developer on the server. Most
 * tests sign in, open TileTemplateActivity from home (either by calling onTileTemplateEdited or by
 * a long press on the Lamp tile), change something in the editor, pause the activity so that it
 * saves, then poll the server's JSON for the template keyed by deviceId. The private helpers find
 * views by text, climb to clickable ancestors, open dialogs by fragment tag, and send touch events
 * to list rows. Further tests cover group templates, products, widget pages, parcelling of the
 * device tiles, and copies of templates.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.model.widget.weltera.WelteRa;

import app.res2.StringRes;
import app.res2.ViewIds;
import app.provision.CreateProductFragment;
import app.resid2.IdRes;
import app.talnolix.ButtonTileEditFragment;
import app.talnolix.GroupTemplateHostFragment;
import app.talnolix.LabelsTileFragment;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.GroupTemplateFactory;
import com.zenbefen.android.model.widget.weltera.TileTemplateFactory;
import com.zenbefen.android.model.widget.weltera.groups.SwitchWith3LabelsGroupTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.LabelsTileTemplate;
import com.zenbefen.android.model.widget.displays.supergraph.AggregationFunction;
import app.gson.ModelGson;
import cc.zenbefen.constructor.activity.ProductCreateActivity;
import cc.zenbefen.widget.block.InputLayout;
import app.talnolix.TileTemplateHostFragment;
import cc.zenbefen.appexport.zeptosense.HomeActivity;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.constructor.activity.TileTemplateActivity;
import cc.zenbefen.constructor.activity.PageActivity;
import cc.zenbefen.constructor.activity.PageListConstructorActivity;
import cc.zenbefen.constructor.activity.WidgetListConstructorActivity;
import app.fragments.TileDetailFragment;
import app.pages.ui.CreatePageFragment;
import app.pages.ui.EditPageFragment;
import app.pages.ui.PageListFragment;

/**
 * Tile and group templates, their pages and products, for a user in developer mode: from the
 * home screen's template list to the template editors, the pickers, the page list and the
 * product screen.
 */
public class TemplatesTest extends AppTest {

    /**
     * The id of the device whose template the test reads back from the server; set by
     * signInAsDeveloper, openLampsTemplate or deviceInfoTabKeepsItsViewers before any server
     * lookup.
     */
    private int deviceId;

    private HomeActivity signInAsDeveloper() throws Exception {
        // The developer flag and the device must be on the server before sign-in, so that the
        // first load brings the templates.
        server.setDeveloper(AppLauncher.EMAIL, true);
        deviceId = server.addDevice(AppLauncher.EMAIL, "Lamp", "Desk lamp");
        HomeActivity home = signIn(openLogin());
        // Waits until the UserProfile singleton holds the loaded WelteRa with widgets, which the
        // tests then read templates from.
        await(() -> UserProfile.INSTANCE.getWelteRaWithWidgets() != null);
        return home;
    }

    /** The product tile that shows the text, or null. */
    private static View productTile(View root, String text) {
        // Depth-first search. A ProductTileLayout matches when the text appears anywhere inside
        // it; one that does not match is not searched any further. The first match in child order
        // wins.
        if (root instanceof cc.zenbefen.dashboard.views.weltera.ProductTileLayout) return withText(root, text) == null ? null : root;
        // The instanceof check in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = productTile(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** Long-presses the tile that shows the text (as its gesture detector reports a long press). */
    private static void longPress(View root, String text) {
        View v = withText(root, text);
        assertNotNull(v);
        // Climbs from the text view to the enclosing BaseTileLayout2; dispatchTileClick(true) is
        // the call the long press goes through.
        while (!(v instanceof cc.zenbefen.dashboard.views.weltera.BaseTileLayout2)) {
            ViewParent p = v.getParent();
            v = (View) p;
        }
        ((cc.zenbefen.dashboard.views.weltera.BaseTileLayout2) v).dispatchTileClick(true);
        ShadowLooper.idleMainLooper();
    }

    private static View dialogRoot(androidx.fragment.app.FragmentManager fm, String tag) {
        ShadowLooper.idleMainLooper();
        // Idles first, so that a dialog shown by a pending fragment transaction is attached before
        // the lookup by tag.
        return ((androidx.fragment.app.DialogFragment) fm.findFragmentByTag(tag)).requireDialog().getWindow().getDecorView();
    }

    /** Touches, then taps, the list row showing the text (option lists act when the touch lifts). */
    private static void touch(View root, String text) {
        View v = withText(root, text);
        assertNotNull(text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        RecyclerView list = (RecyclerView) v.getParent();
        long t = SystemClock.uptimeMillis();
        // Touches one pixel inside the row's top-left corner; getLeft and getTop are relative to
        // the list, which is the coordinate space the list expects.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getLeft() + 1, v.getTop() + 1, 0);
        list.dispatchTouchEvent(down);
        // Rows with a click listener are tapped; others get an ACTION_UP at the same point 10 ms
        // later, because those lists act when the touch lifts.
        if (v.hasOnClickListeners()) v.performClick();
        else list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, v.getLeft() + 1, v.getTop() + 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the editor toolbar's options action, then touches the row in the "Options" dialog
     * whose text is the given string resource.
     */
    private void option(TileTemplateActivity editor, int option) {
        TileTemplateHostFragment f = find(editor, TileTemplateHostFragment.class);
        ThemedToolbar toolbar = f.requireView().findViewById(ViewIds.toolbar);
        toolbar.getMenu().performIdentifierAction(ViewIds.action_options, 0);
        touch(dialogRoot(f.getChildFragmentManager(), "Options"), editor.getString(option));
    }

    /** Home (developer) → long press on a template: its editor; columns, mode, delete reach the stand-in. */
    @Test
    public void editTileTemplate() throws Exception {
        HomeActivity home = signInAsDeveloper();
        WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
        // The server's JSON gives the template id for the device, which is then looked up in the
        // loaded WelteRa.
        TileTemplate template = welteRa.getTemplateById(server.getTemplate(deviceId).get("id").getAsInt());
        // Calls the home callback directly instead of a long press; next() then builds the editor
        // from the intent it started.
        home.onTileTemplateEdited(welteRa.getId(), template);
        TileTemplateActivity editor = next(home, TileTemplateActivity.class);
        ShadowLooper.idleMainLooper();
        View root = editor.getWindow().getDecorView();
        View large = withText(root, "24");
        while (!large.isClickable()) large = (View) large.getParent();
        large.performClick();
        option(editor, StringRes.option_change_mode);
        TileTemplateHostFragment f = find(editor, TileTemplateHostFragment.class);
        touch(dialogRoot(f.getChildFragmentManager(), "TileModePicker"), "Button");
        // The mode change reaches the server before the editor swaps in the button mode's
        // fragment; both are awaited.
        await(() -> "BUTTON".equals(server.getTemplate(deviceId).get("mode").getAsString()));
        await(() -> f.getChildFragmentManager().findFragmentById(ViewIds.fragment_container) instanceof ButtonTileEditFragment);
        // The earlier choice of 24 columns survives the change of mode.
        assertEquals(24, server.getTemplate(deviceId).get("columns").getAsInt());

        option(editor, StringRes.option_delete);
        View confirm = dialogRoot(editor.getSupportFragmentManager(), "confirm_remove_dialog");
        withText(confirm, editor.getString(ResStrings.positiveDefault)).performClick();
        // Confirming the delete removes the template on the server and finishes the editor.
        await(() -> server.getTemplate(deviceId) == null);
        assertTrue(editor.isFinishing());
    }

    /** Template editor → change mode → Labels: the labels mode opens on the template's data streams and reaches the stand-in. */
    @Test
    public void labelsTileMode() throws Exception {
        HomeActivity home = signInAsDeveloper();
        WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
        home.onTileTemplateEdited(welteRa.getId(), welteRa.getTemplateById(server.getTemplate(deviceId).get("id").getAsInt()));
        TileTemplateActivity editor = next(home, TileTemplateActivity.class);
        ShadowLooper.idleMainLooper();
        option(editor, StringRes.option_change_mode);
        TileTemplateHostFragment f = find(editor, TileTemplateHostFragment.class);
        View modes = dialogRoot(f.getChildFragmentManager(), "TileModePicker");
        String labels = editor.getString(R.string.tile_mode_labels);
        // The labels mode may be below the picker's first screen, so the list is scrolled 200 px
        // at a time, at most 20 times, until a row with that text is bound.
        for (int i = 0; i < 20 && withText(modes, labels) == null; i++) {
            ((RecyclerView) modes.findViewById(app.ViewIds.list)).scrollBy(0, 200);
            ShadowLooper.idleMainLooper();
        }
        touch(modes, labels);
        await(() -> f.getChildFragmentManager().findFragmentById(ViewIds.fragment_container) instanceof LabelsTileFragment);
        await(() -> "LABELS".equals(server.getTemplate(deviceId).get("mode").getAsString()));
    }

    /** Template editor → change mode → Button: the on text typed in the new mode's editor reaches the stand-in on leaving. */
    @Test
    public void newModesSettingsAreSaved() throws Exception {
        HomeActivity home = signInAsDeveloper();
        WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
        home.onTileTemplateEdited(welteRa.getId(), welteRa.getTemplateById(server.getTemplate(deviceId).get("id").getAsInt()));
        ActivityController<TileTemplateActivity> editor = Robolectric.buildActivity(TileTemplateActivity.class, parcelled(shadowOf(home).getNextStartedActivity())).setup();
        ShadowLooper.idleMainLooper();
        option(editor.get(), StringRes.option_change_mode);
        TileTemplateHostFragment f = find(editor.get(), TileTemplateHostFragment.class);
        touch(dialogRoot(f.getChildFragmentManager(), "TileModePicker"), "Button");
        await(() -> f.getChildFragmentManager().findFragmentById(ViewIds.fragment_container) instanceof ButtonTileEditFragment);
        View mode = f.getChildFragmentManager().findFragmentById(ViewIds.fragment_container).requireView();
        ((android.widget.EditText) mode.findViewById(ViewIds.edit_state_on_text)).setText("Open");
        // The typed on text reaches the server only once the editor is paused, which is when the
        // test expects the editor to save.
        editor.pause();
        // Looks for the quoted string in the template's JSON text, so it matches wherever the text
        // is stored.
        await(() -> server.getTemplate(deviceId).toString().contains("\"Open\""));
        assertEquals("BUTTON", server.getTemplate(deviceId).get("mode").getAsString());
    }

    /** Home (developer) → long press on a device's template: the editor opens from the marshalled template. */
    @Test
    public void templateEditorOpensForADevice() throws Exception {
        HomeActivity home = signInAsDeveloper();
        await(() -> productTile(home.getWindow().getDecorView(), "Lamp") != null); // the list is complete
        longPress(home.getWindow().getDecorView(), "Lamp");
        // started() skips any other queued screens before it returns the editor's intent.
        TileTemplateActivity editor = Robolectric.buildActivity(TileTemplateActivity.class, started(home, TileTemplateActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(withText(editor.getWindow().getDecorView(), "Lamp"));
    }

    /** Home (developer) → long press on a button template → leave its editor: the stand-in keeps the template's states and colours. */
    @Test
    public void leftEditorKeepsTheTemplatesSettings() throws Exception {
        ActivityController<TileTemplateActivity> editor = openLampsTemplate("{\"mode\":\"BUTTON\",\"stateOn\":{\"text\":\"Open\",\"textColor\":-1,\"tileColor\":-16711936}}");
        editor.pause();
        // The editor's save carries pushMode, so its arrival shows that the save came back and
        // overwrote the fields set before sign-in.
        await(() -> server.getTemplate(deviceId).has("pushMode")); // the editor's save has arrived
        com.google.gson.JsonObject on = server.getTemplate(deviceId).getAsJsonObject("stateOn");
        assertEquals("Open", on.get("text").getAsString());
        assertEquals(-16711936, on.get("tileColor").getAsInt());
    }

    @Test
    public void templateEditorShowsItsSettings() throws Exception {
        HomeActivity home = signInAsDeveloper();
        WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
        home.onTileTemplateEdited(welteRa.getId(), welteRa.getTemplateById(server.getTemplate(deviceId).get("id").getAsInt()));
        View root = next(home, TileTemplateActivity.class).getWindow().getDecorView();
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        withText(root, "Data stream").getLocationInWindow(at);
        // The "Data stream" row must lie inside the window's height, meaning it is laid out on
        // screen and not pushed out of view.
        assertTrue(at[1] < root.getHeight());
    }

    /** Template editor's text-colour sheet and icon picker: the chosen colour and "No icon" reach the stand-in. */
    @Test
    public void pickColourAndIcon() throws Exception {
        HomeActivity home = signInAsDeveloper();
        WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
        home.onTileTemplateEdited(welteRa.getId(), welteRa.getTemplateById(server.getTemplate(deviceId).get("id").getAsInt()));
        ActivityController<TileTemplateActivity> editor = Robolectric.buildActivity(TileTemplateActivity.class, parcelled(shadowOf(home).getNextStartedActivity())).setup();
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.Fragment mode = find(editor.get(), TileTemplateHostFragment.class).getChildFragmentManager().findFragmentById(ViewIds.fragment_container);
        cc.zenbefen.widget.themed.color.ColorButton colour = mode.requireView().findViewById(ViewIds.color_text);
        // Kept to show that picking a swatch changed the colour.
        int before = colour.getColor();
        colour.performClick();
        ((ViewGroup) dialogRoot(mode.getChildFragmentManager(), "color").findViewById(ViewIds.palette)).getChildAt(2).performClick();
        mode.requireView().findViewById(app.res2.R.id.image_icon).performClick();
        View icons = dialogRoot(mode.getChildFragmentManager(), "IconPicker");
        // Each poll idles the looper, so the icon list can bind its first row.
        await(() -> { ShadowLooper.idleMainLooper(); return ((RecyclerView) icons.findViewById(app.ViewIds.list_icons)).findViewHolderForAdapterPosition(0) != null; });
        ((RecyclerView) icons.findViewById(app.ViewIds.list_icons)).findViewHolderForAdapterPosition(0).itemView.performClick();
        icons.findViewById(app.ViewIds.action_select).performClick();
        editor.pause();
        await(() -> server.getTemplate(deviceId).has("iconName"));
        assertTrue(colour.getColor() != before);
        assertEquals(colour.getColor(), server.getTemplate(deviceId).get("textColor").getAsInt());
        assertEquals("", server.getTemplate(deviceId).get("iconName").getAsString());
    }

    /** Button template editor → off icon → icon picker: icons and images; "sun" filters them; the pick reaches the stand-in and the tile draws it. */
    @Test
    public void pickAnIcon() throws Exception {
        ActivityController<TileTemplateActivity> editor = openLampsTemplate("{\"mode\":\"BUTTON\"}");
        androidx.fragment.app.Fragment mode = find(editor.get(), TileTemplateHostFragment.class).getChildFragmentManager().findFragmentById(ViewIds.fragment_container);
        mode.requireView().findViewById(ViewIds.icon_state_off).performClick();
        View picker = dialogRoot(mode.getChildFragmentManager(), "IconPicker");
        RecyclerView list = picker.findViewById(app.ViewIds.list_icons);
        app.picker2.SymbolPickerAdapter symbols = (app.picker2.SymbolPickerAdapter) list.getAdapter();
        // Waits until the adapter has loaded both icons (more than two) and images, so the filter
        // below has something to reduce.
        await(() -> symbols.getIcons() != null && symbols.getIcons().length > 2 && symbols.getImages() != null && symbols.getImages().length > 0);
        ((android.widget.EditText) picker.findViewById(app.ViewIds.search)).setText("sun");
        assertEquals(0, symbols.getImages().length);
        assertEquals(java.util.Arrays.asList("\u2605", "\u2584"), java.util.Arrays.asList(symbols.getIcons())); // sun, sunset
        ShadowLooper.idleMainLooper();
        // Row 1 holds the first filtered icon, the one asserted as stored below; row 0 is the
        // entry that stored an empty name in pickColourAndIcon.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.findViewById(app.ViewIds.action_select).performClick();
        editor.pause();
        await(() -> server.getTemplate(deviceId).has("stateOff"));
        assertEquals("\u2605", server.getTemplate(deviceId).getAsJsonObject("stateOff").get("iconName").getAsString());
        RecyclerView tiles = editor.get().findViewById(app.res2.R.id.tiles_view);
        ShadowLooper.idleMainLooper();
        // Draws the tile's start compound drawable on a 48×48 bitmap; the shadow canvas records
        // the drawText calls, so the first one shows which icon was drawn.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888));
        ((cc.zenbefen.dashboard.views.weltera.ButtonTileLayout) tiles.getChildAt(0)).getNameTextView().getCompoundDrawablesRelative()[0].draw(canvas);
        assertEquals("\u2605", shadowOf(canvas).getDrawnTextEvent(0).text);
    }

    /** Home menu's first block → product constructor: a typed name becomes a product in the stand-in. */
    @Test
    public void createProduct() throws Exception {
        HomeActivity home = signInAsDeveloper();
        // The home menu's first block opens the product constructor.
        home.onMenuItemClick(IdRes.block_first);
        ProductCreateActivity screen = next(home, ProductCreateActivity.class);
        ShadowLooper.idleMainLooper();
        CreateProductFragment f = find(screen, CreateProductFragment.class);
        ((InputLayout) f.requireView().findViewById(ViewIds.formInput)).setText("Gp");
        f.requireView().findViewById(ViewIds.actionButton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(withText(f.requireView(), "The value is not valid").isShown());
        assertNull(server.getProduct("Gp"));
        ((InputLayout) f.requireView().findViewById(ViewIds.formInput)).setText("Garden pump");
        f.requireView().findViewById(ViewIds.actionButton).performClick();
        await(screen::isFinishing);
        // The screen finishes with the new product's server id as its "productId" result; -1 is
        // the default when the extra is absent.
        assertEquals(server.getProduct("Garden pump").get("id").getAsInt(), shadowOf(screen).getResultIntent().getIntExtra("productId", -1));
    }

    /** Home → edit a group template: the group editor opens in the template screen on the group's name; a new name reaches the stand-in. */
    @Test
    public void editGroupTemplate() throws Exception {
        // The group and its device exist before sign-in, so the WelteRa holds a group template at
        // index 0.
        server.addGroup(AppLauncher.EMAIL, "Lights", server.addDevice(AppLauncher.EMAIL, "Lamp", "Hall lamp"));
        HomeActivity home = signInAsDeveloper();
        WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
        GroupTemplate group = welteRa.getGroupTemplates().get(0);
        home.onGroupTemplateEdited(welteRa.getId(), group);
        ActivityController<TileTemplateActivity> editor = Robolectric.buildActivity(TileTemplateActivity.class, parcelled(shadowOf(home).getNextStartedActivity())).setup();
        ShadowLooper.idleMainLooper();
        GroupTemplateHostFragment f = find(editor.get(), GroupTemplateHostFragment.class);
        assertEquals("Lights", ((ThemedToolbar) f.requireView().findViewById(ViewIds.toolbar)).getTitle().toString());
        ((android.widget.EditText) f.requireView().findViewById(ViewIds.edit_name)).setText("Hall lights");
        // The toolbar title follows the name field as it is typed.
        assertEquals("Hall lights", ((ThemedToolbar) f.requireView().findViewById(ViewIds.toolbar)).getTitle().toString());
        f.requireView().findViewById(ViewIds.button_settings).performClick();
        // The settings button opens the widget list for this group's template id.
        assertEquals(group.getId(), next(editor.get(), WidgetListConstructorActivity.class).getIntent().getIntExtra("templateId", -1));
        editor.pause();
        // The new name reaches the server once the editor pauses.
        await(() -> "Hall lights".equals(server.getGroupTemplate(group.getId()).get("name").getAsString()));
    }

    /** The device tiles with a group, passed through a Parcel as to another screen: tiles, templates and groups stay. */
    @Test
    public void deviceTilesKeepTheirTemplatesAndGroupsThroughAParcel() throws Exception {
        server.addGroup(AppLauncher.EMAIL, "Lights", server.addDevice(AppLauncher.EMAIL, "Lamp", "Hall lamp"));
        signInAsDeveloper();
        WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
        // Round-trips the WelteRa through an Intent extra; comparing the Gson JSON of the source
        // and the copy checks tiles, templates and groups together.
        WelteRa copy = parcelled(new Intent().putExtra("widget", welteRa)).getParcelableExtra("widget");
        assertEquals(ModelGson.createGson().toJson(welteRa), ModelGson.createGson().toJson(copy));
    }

    /** A copied labels tile or switch group template has its own labels: theming or editing the copy leaves the source's alone. */
    @Test
    public void copiedTemplatesHaveTheirOwnLabels() {
        LabelsTileTemplate tile = new LabelsTileTemplate();
        // Theming the copy must leave the source's first label name colour as it was.
        TileTemplateFactory.createCopy(tile).initTheme(1, 2, 3);
        assertEquals(0xFFFFFFFF, tile.getLabels()[0].getNameColor());
        SwitchWith3LabelsGroupTemplate group = new SwitchWith3LabelsGroupTemplate();
        ((SwitchWith3LabelsGroupTemplate) GroupTemplateFactory.createCopy(group)).getGroupLabels()[0].setAggregation(AggregationFunction.MAX);
        // Changing the copy's aggregation must leave the source's first group label at AVG.
        assertEquals(AggregationFunction.AVG, group.getGroupLabels()[0].getAggregation());
    }

    /** The next started screen of this type (a late sign-in reply may queue the home screen again). */
    private static Intent started(android.app.Activity from, Class<?> type) {
        Intent next;
        // Consumes started intents in order and drops each one whose class does not match, until
        // the requested screen is found.
        while (!(next = shadowOf(from).getNextStartedActivity()).getComponent().getClassName().equals(type.getName())) { }
        return parcelled(next);
    }

    /** Home (developer) → the product → its device's dashboard → add-widget → page list: add a page, open it, rename it, delete it. */
    @Test
    public void managePages() throws Exception {
        HomeActivity home = signInAsDeveloper();
        await(() -> productTile(home.getWindow().getDecorView(), "Lamp") != null);
        // Tapping the product tile opens TileDetailFragment inside home, whose toolbar has the
        // add-widget action.
        productTile(home.getWindow().getDecorView(), "Lamp").performClick();
        ShadowLooper.idleMainLooper();
        ((ThemedToolbar) find(home, TileDetailFragment.class).requireView().findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(IdRes.addWidget, 0);
        PageListConstructorActivity list = next(home, PageListConstructorActivity.class);
        ShadowLooper.idleMainLooper();
        RecyclerView pages = find(list, PageListFragment.class).requireView().findViewById(ViewIds.secondaryRecycler);
        // The row at position 1 of the secondary list opens CreatePageFragment.
        pages.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        View form = find(list, CreatePageFragment.class).requireView();
        ((InputLayout) form.findViewById(ViewIds.cardsInput)).setText("Extras");
        ((ThemedToolbar) form.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(ViewIds.create, 0);
        // An empty back stack means that the create form has been popped after the page was saved.
        await(() -> list.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals("Extras", server.getTemplate(deviceId).getAsJsonArray("widgetPages").get(0).getAsJsonObject().get("name").getAsString());
        WidgetListConstructorActivity widgets = Robolectric.buildActivity(WidgetListConstructorActivity.class, started(list, WidgetListConstructorActivity.class)).setup().get();
        // Menu.FIRST + 1 on the widget list opens PageActivity for the new page.
        shadowOf(widgets).clickMenuItem(android.view.Menu.FIRST + 1);
        ActivityController<PageActivity> page = Robolectric.buildActivity(PageActivity.class, started(widgets, PageActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        EditPageFragment editor = find(page.get(), EditPageFragment.class);
        View edit = editor.requireView();
        ((InputLayout) edit.findViewById(ViewIds.cardsInput)).setText("Spare");
        // Pausing makes the editor save the rename; resuming keeps the page usable for the delete
        // below.
        page.pause().resume();
        await(() -> "Spare".equals(server.getTemplate(deviceId).getAsJsonArray("widgetPages").get(0).getAsJsonObject().get("name").getAsString()));
        edit.findViewById(ViewIds.firstCard).performClick();
        View confirm = dialogRoot(editor.getChildFragmentManager(), "removal");
        withText(confirm, page.get().getString(ResStrings.positiveDefault)).performClick();
        await(() -> server.getTemplate(deviceId).getAsJsonArray("widgetPages").size() == 0);
        // After the page is deleted on the server, its screen finishes.
        await(page.get()::isFinishing);
    }

    /** Home (developer) → the product → add-widget → page list → a device info tab seen by admins only → its editor: a rename keeps the tab's viewers. */
    @Test
    public void deviceInfoTabKeepsItsViewers() throws Exception {
        server.setDeveloper(AppLauncher.EMAIL, true);
        deviceId = server.addDevice(AppLauncher.EMAIL, "Lamp", "Desk lamp");
        // The device-info page is visible to ADMIN only, both at the root and below it.
        server.addDeviceInfoPage(deviceId, "{name:Info,rootViewers:[ADMIN],subViewers:[ADMIN]}");
        HomeActivity home = signIn(openLogin());
        await(() -> UserProfile.INSTANCE.getWelteRaWithWidgets() != null);
        await(() -> productTile(home.getWindow().getDecorView(), "Lamp") != null);
        productTile(home.getWindow().getDecorView(), "Lamp").performClick();
        ShadowLooper.idleMainLooper();
        ((ThemedToolbar) find(home, TileDetailFragment.class).requireView().findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(IdRes.addWidget, 0);
        PageListConstructorActivity list = next(home, PageListConstructorActivity.class);
        ShadowLooper.idleMainLooper();
        RecyclerView tabs = find(list, PageListFragment.class).requireView().findViewById(ViewIds.recyclerView);
        // The row at position 3 of the tab list is the device-info tab.
        tabs.findViewHolderForAdapterPosition(3).itemView.performClick();
        WidgetListConstructorActivity widgets = Robolectric.buildActivity(WidgetListConstructorActivity.class, started(list, WidgetListConstructorActivity.class)).setup().get();
        shadowOf(widgets).clickMenuItem(android.view.Menu.FIRST + 1);
        ActivityController<PageActivity> page = Robolectric.buildActivity(PageActivity.class, started(widgets, PageActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        ((InputLayout) find(page.get(), EditPageFragment.class).requireView().findViewById(ViewIds.cardsInput)).setText("Details");
        page.pause();
        await(() -> "Details".equals(server.getTemplate(deviceId).getAsJsonArray("deviceInfoPages").get(0).getAsJsonObject().get("name").getAsString()));
        com.google.gson.JsonObject tab = server.getTemplate(deviceId).getAsJsonArray("deviceInfoPages").get(0).getAsJsonObject();
        // The rename must keep both viewer lists exactly as they were.
        assertEquals("[\"ADMIN\"]", tab.get("rootViewers").toString());
        assertEquals("[\"ADMIN\"]", tab.get("subViewers").toString());
    }

    /** Colour-and-brightness editor → first data stream: a number stream is offered, and its range becomes the button's. */
    @Test
    public void colorBrightnessFirstStreamSetsTheButtonRange() throws Exception {
        // The product's only data stream is an INT ranging from 0 to 255.
        server.addProduct(AppLauncher.EMAIL, "{name:Lamp,dataStreams:[{pin:0,label:Level,pinType:VIRTUAL,type:VIRTUAL_DS,valueType:{type:INT,min:0,max:255}}]}");
        // Three empty data-stream slots give the editor its three stream blocks.
        ActivityController<TileTemplateActivity> editor = openLampsTemplate("{\"mode\":\"COLOR_BRIGHTNESS\",\"dataStreams\":[{},{},{}]}");
        androidx.fragment.app.Fragment mode = find(editor.get(), TileTemplateHostFragment.class).getChildFragmentManager().findFragmentById(ViewIds.fragment_container);
        withText(mode.requireView().findViewById(ViewIds.dataStreamBlock1), editor.get().getString(R.string.TITLE_SELECT_DATA_STREAM)).performClick();
        View picker = dialogRoot(mode.getChildFragmentManager(), "DataStreamPicker");
        await(() -> { ShadowLooper.idleMainLooper(); return withText(picker, "Level") != null; });
        touch(picker, "Level");
        editor.pause();
        await(() -> server.getTemplate(deviceId).has("buttonHigh"));
        // Picking the stream copies its max into buttonHigh: max 255 gives "255".
        assertEquals("255", server.getTemplate(deviceId).get("buttonHigh").getAsString());
    }

    /** Home (developer) → long press on the Lamp's tile: its template's editor, the template holding the given fields. */
    private ActivityController<TileTemplateActivity> openLampsTemplate(String fields) throws Exception {
        // Same setup as signInAsDeveloper, plus template fields written before sign-in, so the
        // editor opens on them.
        server.setDeveloper(AppLauncher.EMAIL, true);
        deviceId = server.addDevice(AppLauncher.EMAIL, "Lamp", "Desk lamp");
        server.setTemplateFields(deviceId, fields);
        HomeActivity home = signIn(openLogin());
        await(() -> productTile(home.getWindow().getDecorView(), "Lamp") != null);
        longPress(home.getWindow().getDecorView(), "Lamp");
        ActivityController<TileTemplateActivity> editor = Robolectric.buildActivity(TileTemplateActivity.class, started(home, TileTemplateActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        return editor;
    }
}
