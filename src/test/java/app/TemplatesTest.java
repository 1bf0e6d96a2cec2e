package app;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewParent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.model.widget.weltera.WelteRa;

import cc.zenbefen.appexport.zeptosense.HomeActivity;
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

    @Test
    public void editTileTemplate() throws Exception {
        HomeActivity home = signInAsDeveloper();
        WelteRa welteRa = UserProfile.INSTANCE.getWelteRaWithWidgets();
        TileTemplate template = welteRa.getTemplates().get(0);
        home.onTileTemplateEdited(welteRa.getId(), template);
        TileTemplateActivity editor = next(home, TileTemplateActivity.class);
        ShadowLooper.idleMainLooper();
        System.out.println("TEXTS " + AppLauncher.texts(editor.getWindow().getDecorView()));
        System.out.println("FRAGS " + editor.getSupportFragmentManager().getFragments());
    }
}
