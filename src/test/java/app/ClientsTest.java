package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import app.cynoren.CynoRenFragment;
import app.cynoren.InviteClientFragment;
import app.dashboard2.DashboardFragment;
import app.fragments.ClientListFragment;
import app.provisioning.ProvisioningMessageFragment;
import app.resid2.IdRes;
import app.ui.binding2.ButtonFormBinding;
import app.ui.binding2.ScrollButtonBinding;
import app.ui.binding2.TaggedFormBinding;
import cc.zenbefen.appexport.zeptosense.HomeActivity;
import crypto.Hashing;

/** Partner clients, from the home screen's clients tab against the stand-in. */
public class ClientsTest extends AppTest {

    private static <T extends Fragment> T child(HomeActivity home, Class<T> type) {
        DashboardFragment dashboard = find(home, DashboardFragment.class);
        if (dashboard == null) return null;
        for (Fragment f : dashboard.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** A partner invites the first client from the empty tab, sees it listed, opens it and cancels the invite. */
    @Test
    public void partnerInvitesListsAndCancelsClient() throws Exception {
        server.addPartner("partner@example.com", Hashing.hash("partner-pass", "partner@example.com"), "Pat");
        app.binding5.PasswordFormBinding form = openLogin();
        form.usernameInput.setText("partner@example.com");
        form.passwordInput.setText("partner-pass");
        form.nextButton.performClick();
        Activity login = (Activity) form.getRoot().getContext();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = next(login, HomeActivity.class);
        await(() -> home.findViewById(IdRes.tab_clients) != null);
        home.findViewById(IdRes.tab_clients).performClick();
        await(() -> child(home, ProvisioningMessageFragment.class) != null);
        ScrollButtonBinding.bind(child(home, ProvisioningMessageFragment.class).requireView()).button.performClick();
        ShadowLooper.idleMainLooper();

        ButtonFormBinding invite = ButtonFormBinding.bind(find(home, InviteClientFragment.class).requireView());
        invite.secondInput.setText("client@example.com");
        invite.thirdInput.setText("Cory");
        invite.actionButton.performClick();
        await(() -> server.getClients("partner@example.com").size() == 1);
        assertEquals("Cory", server.getClients("partner@example.com").get(0).get("clientName").getAsString());

        await(() -> child(home, ClientListFragment.class) != null && child(home, ClientListFragment.class).getView() != null
                && withText(child(home, ClientListFragment.class).getView(), "Cory") != null);
        View row = withText(child(home, ClientListFragment.class).getView(), "Cory");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
        ShadowLooper.idleMainLooper();
        View form2 = find(home, CynoRenFragment.class).requireView();
        TaggedFormBinding.bind(form2).secondaryButton.performClick();
        await(() -> server.getClients("partner@example.com").isEmpty());
        await(() -> find(home, CynoRenFragment.class) == null);
        assertTrue(home.findViewById(IdRes.tab_clients) != null);
    }
}
