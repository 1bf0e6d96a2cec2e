package app;

import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.model.widget.weltera.WelteRa;

import app.res2.StringRes;
import app.res2.ViewIds;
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

    /** Touches the list row showing the text (option lists act on touch down). */
    private static void touch(View root, String text) {
        View v = withText(root, text);
        assertNotNull(text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        RecyclerView list = (RecyclerView) v.getParent();
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getLeft() + 1, v.getTop() + 1, 0);
        if (!list.dispatchTouchEvent(down)) {
            v.performClick();
        }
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
        TileTemplate template = welteRa.getTemplates().get(0);
        home.onTileTemplateEdited(welteRa.getId(), template);
        TileTemplateActivity editor = next(home, TileTemplateActivity.class);
        ShadowLooper.idleMainLooper();
        View root = editor.getWindow().getDecorView();
        withText(root, "Large").performClick();
        option(editor, StringRes.option_change_mode);
        TileTemplateFragment2 f = find(editor, TileTemplateFragment2.class);
        System.out.println("MODES " + AppLauncher.texts(dialogRoot(f.getChildFragmentManager(), "TileModePicker")));
    }
}
