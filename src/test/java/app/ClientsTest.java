/*
 * Drives a partner's clients tab through the real screens and checks each outcome on the test
 * server held in `server`. `partnerHome` seeds a partner on the server, and optionally one client.
 * It then signs in through the password form and returns the HomeActivity once its clients tab
 * exists; every test starts from there. `child` finds fragments nested inside the dashboard, and
 * `clientRow` climbs from a matching text to its list item so that clicks reach the row. The tests
 * alternate UI actions with `await` polls on server data or fragment presence, because saves and
 * screen changes finish asynchronously.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.cynoren.AcceptInviteFragment;
import app.cynoren.ClientEditFragment;
import app.cynoren.CynoRenFragment;
import app.cynoren.InviteClientFragment;
import app.dashboard2.DashboardFragment;
import app.fragments.ClientListFragment;
import app.provisioning.ProvisioningMessageFragment;
import app.resid2.IdRes;
import app.ui.binding2.ButtonFormBinding;
import app.ui.binding2.ButtonPairFormBinding;
import app.ui.binding2.FormWithImageBinding;
import app.ui.binding2.IconTagBinding;
import app.ui.binding2.ScrollButtonBinding;
import app.ui.binding2.TaggedFormBinding;
import cc.zenbefen.appexport.zeptosense.HomeActivity;
import cc.zenbefen.appexport.zeptosense.PushService;
import crypto.Hashing;

/** Partner clients, from the home screen's clients tab against the stand-in. */
public class ClientsTest extends AppTest {

    /**
     * Looks only among the DashboardFragment's child fragments, not the activity's own manager,
     * and returns the first instance of the type. It returns null both when no dashboard is found
     * and when no such child is attached yet, which lets callers poll it inside await until it
     * appears.
     */
    private static <T extends Fragment> T child(HomeActivity home, Class<T> type) {
        DashboardFragment dashboard = find(home, DashboardFragment.class);
        if (dashboard == null) return null;
        for (Fragment f : dashboard.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Signs in a partner, with one active client if clientEmail is given. */
    private HomeActivity partnerHome(String clientEmail) throws Exception {
        // The partner is stored with a hash of the same password and email typed into the form
        // below, so these strings must change together or sign-in fails.
        server.addPartner("partner@example.com", Hashing.hash("partner-pass", "partner@example.com"), "Pat");
        // With a null clientEmail no client is seeded, which gives the empty clients tab that the
        // invite test needs.
        if (clientEmail != null) server.addClient("partner@example.com", clientEmail, null);
        app.binding5.PasswordFormBinding form = openLogin();
        form.usernameInput.setText("partner@example.com");
        form.passwordInput.setText("partner-pass");
        form.nextButton.performClick();
        // The login activity is recovered from the form's context so that its next started
        // activity can be awaited and then built as HomeActivity by `next`.
        Activity login = (Activity) form.getRoot().getContext();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = next(login, HomeActivity.class);
        // The clients tab view appearing is the sign that the home screen has finished loading.
        await(() -> home.findViewById(IdRes.tab_clients) != null);
        return home;
    }

    /** The row (or its icon) of a listed client. */
    private static View clientRow(HomeActivity home, String text) {
        // `withText` returns the view showing the text, usually an inner TextView. The loop climbs
        // parents until the parent is the RecyclerView, so the returned view is the whole list
        // item, whose click and child bindings the tests use.
        View row = withText(child(home, ClientListFragment.class).getView(), text);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** A partner invites the first client from the empty tab, sees it listed, opens it and cancels the invite. */
    @Test
    public void partnerInvitesListsAndCancelsClient() throws Exception {
        // Starting with no client makes the clients tab show the provisioning message rather than
        // a list.
        HomeActivity home = partnerHome(null);
        home.findViewById(IdRes.tab_clients).performClick();
        await(() -> child(home, ProvisioningMessageFragment.class) != null);
        // The message's button opens the invite form. Idling the main looper runs the pending
        // fragment transaction so that `find` sees InviteClientFragment.
        ScrollButtonBinding.bind(child(home, ProvisioningMessageFragment.class).requireView()).button.performClick();
        ShadowLooper.idleMainLooper();

        ButtonFormBinding invite = ButtonFormBinding.bind(find(home, InviteClientFragment.class).requireView());
        assertNotNull(withText(invite.getRoot(), home.getString(R.string.label_email)));
        // On this form, secondInput takes the client's email and thirdInput takes the client's
        // name, which the server stores as clientName.
        invite.secondInput.setText("client@example.com");
        invite.thirdInput.setText("Cory");
        invite.actionButton.performClick();
        // The server's client count, not the UI, confirms that the invite was sent.
        await(() -> server.getClients("partner@example.com").size() == 1);
        assertEquals("Cory", server.getClients("partner@example.com").get(0).get("clientName").getAsString());

        // Each step is checked in order because the list fragment, its view and the new row are
        // created asynchronously after the invite returns.
        await(() -> child(home, ClientListFragment.class) != null && child(home, ClientListFragment.class).getView() != null
                && withText(child(home, ClientListFragment.class).getView(), "Cory") != null);
        clientRow(home, "Cory").performClick();
        ShadowLooper.idleMainLooper();
        View form2 = find(home, CynoRenFragment.class).requireView();
        assertNotNull(withText(form2, home.getString(R.string.client_notes)));
        // The secondary button cancels the invite. The test waits first for the server's list to
        // empty, then for CynoRenFragment to close, leaving the clients tab in place.
        TaggedFormBinding.bind(form2).secondaryButton.performClick();
        await(() -> server.getClients("partner@example.com").isEmpty());
        await(() -> find(home, CynoRenFragment.class) == null);
        assertTrue(home.findViewById(IdRes.tab_clients) != null);
    }

    /** A client-invite push while the partner is in the app: the alert's action opens the invite, and accepting grants access. */
    @Test
    public void partnerAcceptsClientFromInvitePush() throws Exception {
        HomeActivity home = partnerHome(null);
        // The client is added after sign-in. The org id that the server returns is sent in the
        // push so that the app can open that invite.
        int orgId = server.addClient("partner@example.com", "cory@example.com", "5551234");
        // Builds the push service directly and hands it a message with mode client_invite, as a
        // push arriving while the app is open.
        Robolectric.buildService(PushService.class).create().get().onMessageReceived(new RemoteMessage.Builder("stand-in")
                .addData("mode", "client_invite").addData("message", "A new client").addData("userId", "2")
                .addData("orgId", String.valueOf(orgId)).build());
        ShadowLooper.idleMainLooper();
        // The service shows its alert as a DialogFragment tagged alert_push on the home screen.
        // Clicking the action text in the dialog's window opens AcceptInviteFragment.
        DialogFragment alert = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("alert_push");
        withText(alert.getDialog().getWindow().getDecorView(), home.getString(R.string.cynoRenAction)).performClick();
        await(() -> find(home, AcceptInviteFragment.class) != null && find(home, AcceptInviteFragment.class).getView() != null);
        ButtonPairFormBinding form = ButtonPairFormBinding.bind(find(home, AcceptInviteFragment.class).requireView());
        // The accept form's title shows the invited client's email, and the name entered in
        // secondInput is saved as clientName on accept.
        assertEquals("cory@example.com", form.titleText.getText().toString());
        assertNotNull(withText(form.getRoot(), home.getString(R.string.label_name)));
        form.secondInput.setText("Cory");
        form.primaryButton.performClick();
        // The fragment closing marks the end of the accept, after which the server must hold the
        // client as Active with the entered name.
        await(() -> find(home, AcceptInviteFragment.class) == null);
        JsonObject client = server.getClients("partner@example.com").get(0);
        assertEquals("Active", client.get("userStatus").getAsString());
        assertEquals("Cory", client.get("clientName").getAsString());
    }

    /** An active client's icon opens its form; the name edited there is saved when the form is left. */
    @Test
    public void partnerEditsActiveClient() throws Exception {
        // The seeded client has no name, so the list shows it by email.
        HomeActivity home = partnerHome("cory@example.com");
        home.findViewById(IdRes.tab_clients).performClick();
        await(() -> child(home, ClientListFragment.class) != null && child(home, ClientListFragment.class).getView() != null
                && withText(child(home, ClientListFragment.class).getView(), "cory@example.com") != null);
        // Only the row's icon is clicked, not the row itself; the icon is what opens
        // ClientEditFragment.
        IconTagBinding.bind(clientRow(home, "cory@example.com")).icon.performClick();
        ShadowLooper.idleMainLooper();
        FormWithImageBinding form = FormWithImageBinding.bind(find(home, ClientEditFragment.class).requireView());
        assertTrue(form.secondInput.isShown());
        form.secondInput.setText("Cory");
        // Clicks each ImageButton among the toolbar's children, which is how the form is left.
        // Leaving the form is what saves the edited name.
        for (int i = 0; i < form.toolbar.getChildCount(); i++) {
            if (form.toolbar.getChildAt(i) instanceof android.widget.ImageButton) form.toolbar.getChildAt(i).performClick();
        }
        // Waits for the clientName field to exist, since the seeded client had none before the
        // edit.
        await(() -> server.getClients("partner@example.com").get(0).has("clientName"));
        assertEquals("Cory", server.getClients("partner@example.com").get(0).get("clientName").getAsString());
        assertNull(find(home, ClientEditFragment.class));
    }
}
