package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
import app.talnolix.GroupTemplateFragment2;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import cc.zenbefen.constructor.activity.ProductCreateActivity;
import cc.zenbefen.widget.block.InputLayout;
import app.talnolix.TileTemplateFragment2;
import cc.zenbefen.appexport.zeptosense.HomeActivity;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.constructor.activity.TileTemplateActivity;

/**
 * Tile and group templates, their pages and products, for a user in developer mode: from the
 * home screen's template list to the template editors, the pickers, the page list and the
 * product screen.
 */
public class TemplatesTest extends AppTest {

    private int deviceId;

    private HomeActivity signInAsDeveloper() throws Exception {
        server.setDeveloper(AppLauncher.EMAIL, true);
        deviceId = server.addDevice(AppLauncher.EMAIL, "Lamp", "Desk lamp");
        HomeActivity home = signIn(openLogin());
        try { await(() -> UserProfile.INSTANCE.getWelteRaWithWidgets() != null); } catch (AssertionError e) {
            System.out.println("TEXTS0 " + AppLauncher.texts(home.getWindow().getDecorView()) + home.getSupportFragmentManager().getFragments()); throw e; }
        return home;
    }

    /** Long-presses the list item that shows the text. */
    private static void longPress(View root, String text) {
        View v = withText(root, text);
        assertNotNull(v);
        while (!v.isLongClickable()) {
            ViewParent p = v.getParent();
            v = (View) p;
        }
        v.performLongClick();
        ShadowLooper.idleMainLooper();
    }

    private static View dialogRoot(androidx.fragment.app.FragmentManager fm, String tag) {
        ShadowLooper.idleMainLooper();
        return ((androidx.fragment.app.DialogFragment) fm.findFragmentByTag(tag)).requireDialog().getWindow().getDecorView();
    }

    /** Touches, then taps, the list row showing the text (option lists act on touch down). */
    private static void touch(View root, String text) {
        View v = withText(root, text);
        assertNotNull(text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        RecyclerView list = (RecyclerView) v.getParent();
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getLeft() + 1, v.getTop() + 1, 0);
        list.dispatchTouchEvent(down);
        if (v.hasOnClickListeners()) v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private void option(TileTemplateActivity editor, int option) {
        TileTemplateFragment2 f = find(editor, TileTemplateFragment2.class);
        ThemedToolbar toolbar = f.requireView().findViewById(ViewIds.toolbar);
        toolbar.getMenu().performIdentifierAction(ViewIds.action_options, 0);
        touch(dialogRoot(f.getChildFragmentManager(), "Options"), editor.getString(option));
    }

    /** Home (developer) → long press on a template: its editor; columns, mode, delete reach the stand-in. */
    @Test
    public void editTileTemplate() throws Exception {
        HomeActivity home = signInAsDeveloper();
        WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
        TileTemplate template = welteRa.getTemplateById(server.getTemplate(deviceId).get("id").getAsInt());
        home.onTileTemplateEdited(welteRa.getId(), template);
        TileTemplateActivity editor = next(home, TileTemplateActivity.class);
        ShadowLooper.idleMainLooper();
        View root = editor.getWindow().getDecorView();
        View large = withText(root, "24");
        while (!large.isClickable()) large = (View) large.getParent();
        large.performClick();
        option(editor, StringRes.option_change_mode);
        TileTemplateFragment2 f = find(editor, TileTemplateFragment2.class);
        touch(dialogRoot(f.getChildFragmentManager(), "TileModePicker"), "Tile mode button");
        await(() -> "BUTTON".equals(server.getTemplate(deviceId).get("mode").getAsString()));
        await(() -> f.getChildFragmentManager().findFragmentById(ViewIds.fragment_container) instanceof ButtonTileEditFragment);
        assertEquals(24, server.getTemplate(deviceId).get("columns").getAsInt());

        option(editor, StringRes.option_delete);
        View confirm = dialogRoot(editor.getSupportFragmentManager(), "confirm_remove_dialog");
        withText(confirm, editor.getString(ResStrings.positiveDefault)).performClick();
        await(() -> server.getTemplate(deviceId) == null);
        assertTrue(editor.isFinishing());
    }

    /** Home menu's first block → product constructor: a typed name becomes a product in the stand-in. */
    @Test
    public void createProduct() throws Exception {
        HomeActivity home = signInAsDeveloper();
        home.onMenuItemClick(IdRes.block_first);
        ProductCreateActivity screen = next(home, ProductCreateActivity.class);
        ShadowLooper.idleMainLooper();
        CreateProductFragment f = find(screen, CreateProductFragment.class);
        ((InputLayout) f.requireView().findViewById(ViewIds.formInput)).setText("Garden pump");
        f.requireView().findViewById(ViewIds.actionButton).performClick();
        await(screen::isFinishing);
        assertEquals(server.getProduct("Garden pump").get("id").getAsInt(), shadowOf(screen).getResultIntent().getIntExtra("productId", -1));
    }

    /** Home → edit a group template: the group editor opens in the template screen; a new name reaches the stand-in. */
    @Test
    public void editGroupTemplate() throws Exception {
        server.addGroup(AppLauncher.EMAIL, "Lights", server.addDevice(AppLauncher.EMAIL, "Lamp", "Hall lamp"));
        HomeActivity home = signInAsDeveloper();
        WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
        GroupTemplate group = welteRa.getGroupTemplates().get(0);
        home.onGroupTemplateEdited(welteRa.getId(), group);
        ActivityController<TileTemplateActivity> editor = Robolectric.buildActivity(TileTemplateActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        GroupTemplateFragment2 f = find(editor.get(), GroupTemplateFragment2.class);
        ((android.widget.EditText) f.requireView().findViewById(ViewIds.edit_name)).setText("Hall lights");
        editor.pause();
        await(() -> "Hall lights".equals(server.getGroupTemplate(group.getId()).get("name").getAsString()));
    }
}
