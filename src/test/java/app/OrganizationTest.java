package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.ui.binding4.PasswordScreenBinding;
import app.binding3.IconInputBinding;
import app.binding3.SegmentedFormBinding;
import app.metafield.InputFieldFragment;
import app.organization2.OrganizationTabsFragment;
import app.resid2.IdRes;
import cc.zenbefen.appexport.zeptosense.HomeActivity;
import cc.zenbefen.organization.activity.OrganizationActivity;
import cc.zenbefen.profile.activity.ProfileActivity;
import cc.zenbefen.widget.block.TitleBlock;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;
import crypto.Hashing;

/**
 * Profile, organization, users, contractors and partner clients, from the home screen's menu
 * against the stand-in.
 */
public class OrganizationTest extends AppTest {

    /** Signs in, opens the home menu and taps the item; returns the screen it starts. */
    private <T extends Activity> ActivityController<T> openFromMenu(Class<T> type, int item) throws Exception {
        HomeActivity home = signIn(openLogin());
        shadowOf(home).clickMenuItem(Menu.FIRST);
        ShadowLooper.idleMainLooper();
        home.findViewById(item).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Touches the row of the shown options sheet, as a finger would. */
    private static void choose(FragmentActivity activity, String tag, int row) {
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView list = sheet.requireDialog().findViewById(ViewIds.option_list);
        View child = list.getChildAt(row);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, child.getLeft() + 1, child.getTop() + 1, 0));
        ShadowLooper.idleMainLooper();
    }

    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = first(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void profileEditsPasswordDeveloperModeAndDelete() throws Exception {
        ProfileActivity profile = openFromMenu(ProfileActivity.class, IdRes.action).get();
        View screen = profile.getWindow().getDecorView();
        shadowOf(profile).clickMenuItem(profileresources.ViewIds.actionsMenu);
        choose(profile, "actions", 0);
        find(profile, InputFieldFragment.class).getEditText().setText("Dana");
        profile.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNotNull(withText(screen, "Dana"));

        first(screen, SmallSwitchButton.class).performClick();
        await(() -> server.getAccount(AppLauncher.EMAIL).get("isDeveloper").getAsBoolean());
        assertEquals("Dana", server.getAccount(AppLauncher.EMAIL).get("name").getAsString());

        shadowOf(profile).clickMenuItem(profileresources.ViewIds.actionsMenu);
        choose(profile, "actions", 1);
        PasswordScreenBinding password = PasswordScreenBinding.bind(
                profile.getSupportFragmentManager().findFragmentByTag("password").requireView());
        password.passwordLayout.setText(AppLauncher.PASSWORD);
        password.confirmPasswordLayout.setText("new-pass");
        profile.onBackPressed();
        await(() -> server.hasPassword(AppLauncher.EMAIL, Hashing.hash("new-pass", AppLauncher.EMAIL)));

        shadowOf(profile).clickMenuItem(profileresources.ViewIds.actionsMenu);
        choose(profile, "actions", 2);
        DialogFragment confirm = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("confirm_delete");
        withText(confirm.requireDialog().getWindow().getDecorView(), profile.getString(ResStrings.positiveDefault)).performClick();
        await(() -> server.getAccount(AppLauncher.EMAIL) == null);
        assertTrue(profile.isFinishing());
    }

    /** Organization info with its name; the owner renames it, and leaving the screen saves it. */
    @Test
    public void organizationShowsInfoAndRenames() throws Exception {
        ActivityController<OrganizationActivity> screen = openFromMenu(OrganizationActivity.class, IdRes.block_third);
        View root = screen.get().getWindow().getDecorView();
        String name = server.getAccount(AppLauncher.EMAIL).get("orgName").getAsString();
        await(() -> withText(root, name) != null);
        withText(root, name).performClick();
        ShadowLooper.idleMainLooper();
        IconInputBinding.bind(screen.get().getSupportFragmentManager().findFragmentByTag("OrganizationName").requireView())
                .inputLayout.getEditText().setText("Acme Home");
        screen.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNotNull(withText(root, "Acme Home"));
        screen.pause();
        await(() -> "Acme Home".equals(server.getAccount(AppLauncher.EMAIL).get("orgName").getAsString()));
    }

    /** Users tab: the organization's users from the stand-in; the add row invites a user with the default role. */
    @Test
    public void usersListAndInvite() throws Exception {
        OrganizationActivity org = openFromMenu(OrganizationActivity.class, IdRes.block_third).get();
        View root = org.getWindow().getDecorView();
        first(root, TabLayout.class).getTabAt(1).select();
        await(() -> withText(root, AppLauncher.EMAIL) != null);
        first(find(org, OrganizationTabsFragment.class).getChildFragmentManager().findFragmentByTag("users").requireView(), TitleBlock.class)
                .performClick();
        ShadowLooper.idleMainLooper();
        SegmentedFormBinding invite = SegmentedFormBinding.bind(org.getSupportFragmentManager().findFragmentByTag("UserInvite").requireView());
        invite.firstInput.setText("friend@example.com");
        invite.secondInput.setText("Welcome");
        invite.button.performClick();
        await(() -> server.getLastMail("friend@example.com") != null);
    }
}
