/*
 * Robolectric tests that sign in, open a screen from the home activity's options menu, and drive
 * the profile, organization, user and contractor screens with clicks, typed text and synthetic
 * touch events. Each test then checks the views and the records on the test server. openFromMenu
 * is the common entry point: it signs in, opens the menu, taps a block, checks which activity the
 * click started and builds that activity from the recorded intent. choose, first and openInfoTile
 * find views inside dialogs, view trees and lists. The ShadowLooper.idleMainLooper calls between
 * steps run the posted main-thread work that the next step relies on, and saves made on leaving a
 * screen are triggered by onBackPressed or by pausing the ActivityController.
 */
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
        // Signs in through the login screen that openLogin builds, so every test using this helper
        // starts from a new home activity.
        HomeActivity home = signIn(openLogin());
        // Menu.FIRST is the item clicked in the home options menu. The idle after it lets the
        // menu's fragment attach before findViewById looks for item.
        shadowOf(home).clickMenuItem(Menu.FIRST);
        ShadowLooper.idleMainLooper();
        home.findViewById(item).performClick();
        // getNextStartedActivity consumes the intent that the click recorded. If the click started
        // nothing, intent is null and the next line throws a NullPointerException rather than
        // failing the assertion.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the recorded intent after it goes through parcelled, and
        // setup drives it through create, start and resume. The following idle runs work posted
        // during those callbacks.
        ActivityController<T> screen = Robolectric.buildActivity(type, parcelled(intent)).setup();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Touches the row of the shown options sheet, as a finger would. */
    private static void choose(FragmentActivity activity, String tag, int row) {
        // Uses the activity's own fragment manager. The overload below takes any manager, such as
        // a fragment's child manager for sheets that a fragment shows.
        choose(activity.getSupportFragmentManager(), tag, row);
    }

    private static void choose(androidx.fragment.app.FragmentManager fm, String tag, int row) {
        // Idling first lets a just-requested dialog fragment be committed and its list laid out.
        // Without it, findFragmentByTag or getChildAt could return null.
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = (DialogFragment) fm.findFragmentByTag(tag);
        // The sheet must already be shown under tag. If it is not, sheet is null and the call on
        // it throws.
        RecyclerView list = sheet.requireDialog().findViewById(ViewIds.option_list);
        // row counts the list's attached children, not adapter positions, so the two differ once
        // rows have scrolled out of view.
        View child = list.getChildAt(row);
        long now = SystemClock.uptimeMillis();
        // A down and an up one pixel inside the child's top-left corner, 10 ms apart, make a tap
        // that passes through the list's own touch handling. This reaches rows that react to
        // touches as well as rows with click listeners.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, child.getLeft() + 1, child.getTop() + 1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, child.getLeft() + 1, child.getTop() + 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first, pre-order search: root is tested before its children, and children are tested
     * in index order, so the first match in tree order wins. Returns null when nothing matches.
     */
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
        // IdRes.action is the menu block that must start ProfileActivity, as the class check
        // inside openFromMenu asserts.
        ProfileActivity profile = openFromMenu(ProfileActivity.class, IdRes.action).get();
        View screen = profile.getWindow().getDecorView();
        shadowOf(profile).clickMenuItem(profileresources.ViewIds.actionsMenu);
        // Row 0 of the actions sheet opens the name editor, which the next line reaches as an
        // InputFieldFragment.
        choose(profile, "actions", 0);
        find(profile, InputFieldFragment.class).getEditText().setText("Dana");
        // Going back from the editor commits the typed name. The profile screen must then show the
        // name as well as the developer mode row.
        profile.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNotNull(withText(screen, "Dana"));
        assertNotNull(withText(screen, "Developer mode"));

        // The first SmallSwitchButton in first's search order is the switch tapped here. The
        // server's account must then report isDeveloper true, and its name must match the edit
        // made above.
        first(screen, SmallSwitchButton.class).performClick();
        await(() -> server.getAccount(AppLauncher.EMAIL).get("isDeveloper").getAsBoolean());
        assertEquals("Dana", server.getAccount(AppLauncher.EMAIL).get("name").getAsString());

        shadowOf(profile).clickMenuItem(profileresources.ViewIds.actionsMenu);
        // Row 1 opens the password form, which is found by its password tag and bound to reach its
        // two inputs.
        choose(profile, "actions", 1);
        PasswordScreenBinding password = PasswordScreenBinding.bind(
                profile.getSupportFragmentManager().findFragmentByTag("password").requireView());
        // passwordLayout gets the current password and confirmPasswordLayout the new one. The
        // server is expected to hold Hashing.hash of the new password together with the e-mail.
        password.passwordLayout.setText(AppLauncher.PASSWORD);
        password.confirmPasswordLayout.setText("new-pass");
        profile.onBackPressed();
        await(() -> server.hasPassword(AppLauncher.EMAIL, Hashing.hash("new-pass", AppLauncher.EMAIL)));

        shadowOf(profile).clickMenuItem(profileresources.ViewIds.actionsMenu);
        // Row 2 asks for account deletion through the dialog tagged confirm_delete.
        choose(profile, "actions", 2);
        DialogFragment confirm = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("confirm_delete");
        // The positive button is found by its label in the dialog's own window, because the
        // dialog's views are not under the activity's decor view.
        withText(confirm.requireDialog().getWindow().getDecorView(), profile.getString(ResStrings.positiveDefault)).performClick();
        await(() -> server.getAccount(AppLauncher.EMAIL) == null);
        // Once the account no longer exists on the server, the profile activity must be finishing.
        assertTrue(profile.isFinishing());
    }

    /** Profile → Edit: the name field opens in sight, to be typed into. */
    @Test
    public void profileEditShowsTheFieldOnScreen() throws Exception {
        ProfileActivity profile = openFromMenu(ProfileActivity.class, IdRes.action).get();
        shadowOf(profile).clickMenuItem(profileresources.ViewIds.actionsMenu);
        choose(profile, "actions", 0);
        // Advancing the looper by one second runs messages posted with delays up to that long
        // before visibility is checked.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // getGlobalVisibleRect returns false when no part of the field is visible in the window,
        // so an editor laid out off screen fails this assertion.
        assertTrue(find(profile, InputFieldFragment.class).getEditText().getGlobalVisibleRect(new android.graphics.Rect()));
    }

    /** Organization info with its name; the owner renames it, and leaving the screen saves it. */
    @Test
    public void organizationShowsInfoAndRenames() throws Exception {
        // This test reaches the organization screen through IdRes.block_fourth.
        ActivityController<OrganizationActivity> screen = openFromMenu(OrganizationActivity.class, IdRes.block_fourth);
        View root = screen.get().getWindow().getDecorView();
        // The expected name is read from the server's account, so the test holds for whatever
        // orgName the account starts with.
        String name = server.getAccount(AppLauncher.EMAIL).get("orgName").getAsString();
        await(() -> withText(root, name) != null);
        withText(root, name).performClick();
        ShadowLooper.idleMainLooper();
        // The rename editor is the fragment tagged OrganizationName, bound with IconInputBinding
        // to reach its input.
        IconInputBinding.bind(screen.get().getSupportFragmentManager().findFragmentByTag("OrganizationName").requireView())
                .inputLayout.getEditText().setText("Acme Home");
        screen.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNotNull(withText(root, "Acme Home"));
        // The on-screen name is checked before the pause. The server's orgName is awaited only
        // after the controller is paused.
        screen.pause();
        await(() -> "Acme Home".equals(server.getAccount(AppLauncher.EMAIL).get("orgName").getAsString()));
    }

    /** Users tab: the organization's users from the stand-in; the add row invites a user with the default role. */
    @Test
    public void usersListAndInvite() throws Exception {
        OrganizationActivity org = openFromMenu(OrganizationActivity.class, IdRes.block_third).get();
        View root = org.getWindow().getDecorView();
        // Tab index 1 is the users tab. The signed-in user's own e-mail showing there means the
        // list has loaded.
        first(root, TabLayout.class).getTabAt(1).select();
        await(() -> withText(root, AppLauncher.EMAIL) != null);
        // The first TitleBlock in the users child fragment's view is the add row that opens the
        // UserInvite form.
        first(find(org, OrganizationTabsFragment.class).getChildFragmentManager().findFragmentByTag("users").requireView(), TitleBlock.class)
                .performClick();
        ShadowLooper.idleMainLooper();
        // firstInput takes the invitee's e-mail and secondInput the message.
        SegmentedFormBinding invite = SegmentedFormBinding.bind(org.getSupportFragmentManager().findFragmentByTag("UserInvite").requireView());
        invite.firstInput.setText("friend@example.com");
        invite.secondInput.setText("Welcome");
        invite.button.performClick();
        // The invite counts as done when the UserInvite form is gone and the new e-mail appears in
        // the list. The server must also hold a mail sent to that address.
        await(() -> org.getSupportFragmentManager().findFragmentByTag("UserInvite") == null && withText(root, "friend@example.com") != null);
        assertNotNull(server.getLastMail("friend@example.com"));
    }

    /** Contractor tab: invite a contractor, switch off its access (saved on leaving), open its details and revoke it. */
    @Test
    public void contractorInviteAccessDetailsAndRevoke() throws Exception {
        ActivityController<OrganizationActivity> screen = openFromMenu(OrganizationActivity.class, IdRes.block_third);
        OrganizationActivity org = screen.get();
        View root = org.getWindow().getDecorView();
        // Tab index 2 is the contractor tab. Its fragment sits in the tabs fragment's child
        // manager under the contractor tag.
        first(root, TabLayout.class).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.FragmentManager tabs = find(org, OrganizationTabsFragment.class).getChildFragmentManager();
        // With no contractor yet, the contractor tag holds a ScrollButtonBinding layout whose
        // button opens ContractorInvite.
        app.binding3.ScrollButtonBinding.bind(tabs.findFragmentByTag("contractor").requireView()).button.performClick();
        ShadowLooper.idleMainLooper();
        app.binding3.SwitchSettingsBinding invite = app.binding3.SwitchSettingsBinding.bind(
                org.getSupportFragmentManager().findFragmentByTag("ContractorInvite").requireView());
        invite.inputLayout.setText("fixer@example.com");
        invite.button.performClick();
        await(() -> server.getContractor(AppLauncher.EMAIL) != null && org.getSupportFragmentManager().findFragmentByTag("ContractorInvite") == null);
        assertNotNull(server.getLastMail("fixer@example.com"));

        // Once a contractor exists, the contractor tag holds a ContractorAccessFragment, so the
        // tag is looked up again instead of reusing an earlier view.
        await(() -> tabs.findFragmentByTag("contractor") instanceof app.organization2.ContractorAccessFragment);
        app.binding3.DeviceDetailsBinding access = app.binding3.DeviceDetailsBinding.bind(tabs.findFragmentByTag("contractor").requireView());
        // The current allowAccess value is captured so the check passes whichever way the toggle
        // flips it.
        boolean allowed = server.getContractor(AppLauncher.EMAIL).get("allowAccess").getAsBoolean();
        access.webhookUrlToggle.performClick();
        // Pausing and resuming stand in for leaving and returning to the screen. The access change
        // must reach the server after this step.
        screen.pause().resume();
        await(() -> server.getContractor(AppLauncher.EMAIL).get("allowAccess").getAsBoolean() != allowed);

        // The block row opens the details fragment tagged Contractor, which must show the
        // contractor's e-mail.
        access.block.performClick();
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.Fragment info = org.getSupportFragmentManager().findFragmentByTag("Contractor");
        assertNotNull(withText(info.requireView(), "fixer@example.com"));
        withText(info.requireView(), org.getString(app.res.strings.OrgStrings.removeAccessLabel)).performClick();
        ShadowLooper.idleMainLooper();
        // The revoke confirmation lives in the details fragment's child manager, not in the
        // activity's manager. It must offer Cancel before its positive button is tapped.
        DialogFragment confirm = (DialogFragment) info.getChildFragmentManager().findFragmentByTag("contractor_info_delete");
        assertNotNull(withText(confirm.requireDialog().getWindow().getDecorView(), "Cancel"));
        withText(confirm.requireDialog().getWindow().getDecorView(), org.getString(app.res.strings.OrgStrings.positiveLabelRes)).performClick();
        await(() -> server.getContractor(AppLauncher.EMAIL) == null);
    }

    /** A contractor invited for a week is stored with its expiry, and its access shows on the tab. */
    @Test
    public void contractorInviteForAWeekKeepsExpiry() throws Exception {
        OrganizationActivity org = openFromMenu(OrganizationActivity.class, IdRes.block_third).get();
        first(org.getWindow().getDecorView(), TabLayout.class).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.FragmentManager tabs = find(org, OrganizationTabsFragment.class).getChildFragmentManager();
        app.binding3.ScrollButtonBinding.bind(tabs.findFragmentByTag("contractor").requireView()).button.performClick();
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.Fragment form = org.getSupportFragmentManager().findFragmentByTag("ContractorInvite");
        app.binding3.SwitchSettingsBinding invite = app.binding3.SwitchSettingsBinding.bind(form.requireView());
        invite.inputLayout.setText("fixer@example.com");
        // enabledSwitch is turned on before subtitleText is tapped, which opens the access_period
        // sheet in the form's child manager.
        invite.enabledSwitch.performClick();
        invite.subtitleText.performClick();
        // Row 3 of the access_period sheet is the one-week period that the expiry check below
        // relies on.
        choose(form.getChildFragmentManager(), "access_period", 3);
        invite.button.performClick();
        await(() -> tabs.findFragmentByTag("contractor") instanceof app.organization2.ContractorAccessFragment
                && tabs.findFragmentByTag("contractor").getView() != null);
        // left is expiresAt minus now. Because expiresAt is set at invite time, before now, a
        // week's access gives a value just under WEEK_IN_MILLIS (604,800,000 ms minus the seconds
        // the test took), and up to one minute of elapsed time is tolerated.
        long left = server.getContractor(AppLauncher.EMAIL).get("expiresAt").getAsLong() - System.currentTimeMillis();
        assertTrue(left > android.text.format.DateUtils.WEEK_IN_MILLIS - 60000 && left <= android.text.format.DateUtils.WEEK_IN_MILLIS);
    }

    /** Users tab: swiping a user's row out and confirming removes the user from the stand-in. */
    @Test
    public void usersRemoveBySwipe() throws Exception {
        // A second member is added on the server before the screen opens, so the users list loads
        // that member.
        server.addMember(AppLauncher.EMAIL, "bob@example.com", Hashing.hash("bob-pass", "bob@example.com"), "Bob");
        OrganizationActivity org = openFromMenu(OrganizationActivity.class, IdRes.block_third).get();
        View root = org.getWindow().getDecorView();
        first(root, TabLayout.class).getTabAt(1).select();
        await(() -> withText(root, "bob@example.com") != null);
        // A short real-time sleep followed by an idle lets the list finish its updates before the
        // row's position is read.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // The row is the list's direct child that holds the text, found by walking up the parents.
        View row = withText(root, "bob@example.com");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row.getParent();
        // The swipe runs along the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x 10, then ten moves 5 ms apart, each a tenth of the list width further right,
        // then up past the right edge. On a 1000 px wide list the moves land at 110, 210 and so on
        // up to 1010, a full-width swipe in 60 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 5, MotionEvent.ACTION_MOVE, 10 + i * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10 + list.getWidth(), y, 0));
        // Two seconds of looper time let the swipe finish and the org_user_delete dialog appear in
        // the users fragment's child manager.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        androidx.fragment.app.Fragment users = find(org, OrganizationTabsFragment.class).getChildFragmentManager().findFragmentByTag("users");
        DialogFragment confirm = (DialogFragment) users.getChildFragmentManager().findFragmentByTag("org_user_delete");
        withText(confirm.requireDialog().getWindow().getDecorView(), org.getString(ResStrings.positiveDefault)).performClick();
        await(() -> server.getAccount("bob@example.com") == null);
    }

    /** The hierarchy picker's root toggle hides and shows its child once; the picker switches to it; the home screen then shows its device. */
    @Test
    public void organizationSwitchThroughHierarchy() throws Exception {
        // The server gets a child organization named Branch with a device named Branch Lamp. Those
        // two names are what the picker and the home screen are checked for.
        server.addChildOrganization(AppLauncher.EMAIL, "Branch", "Branch Lamp");
        HomeActivity home = signIn(openLogin());
        shadowOf(home).clickMenuItem(Menu.FIRST);
        ShadowLooper.idleMainLooper();
        home.findViewById(IdRes.block_third).performClick();
        OrganizationActivity org = Robolectric.buildActivity(OrganizationActivity.class, parcelled(shadowOf(home).getNextStartedActivity())).setup().get();
        View root = org.getWindow().getDecorView();
        // The info child fragment must exist before its RecyclerScrollBinding button can open the
        // hierarchy picker.
        await(() -> find(org, OrganizationTabsFragment.class).getChildFragmentManager().findFragmentByTag("info") != null);
        app.binding3.RecyclerScrollBinding.bind(find(org, OrganizationTabsFragment.class).getChildFragmentManager()
                .findFragmentByTag("info").requireView()).button.performClick();
        await(() -> withText(root, "Branch") != null);
        // Branch's text view is taken as a direct child of the picker list, whose first child is
        // the root organization's row.
        RecyclerView picker = (RecyclerView) withText(root, "Branch").getParent();
        for (int shown = 0; shown <= 1; shown++) { // the root's toggle collapses, then expands, its child listed once
            // Each pass taps the icon of the picker's first row. Pass 0 expects Branch listed zero
            // times and pass 1 expects it once, so Branch is hidden after the first tap and shown
            // again after the second.
            app.binding3.IconTextBinding.bind(picker.getChildAt(0)).icon.performClick();
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(shown, java.util.Collections.frequency(AppLauncher.texts(root), "Branch"));
        }
        withText(root, "Branch").performClick();
        // The switch is read from UserProfile.INSTANCE, and the tap counts as done once its
        // organization is named Branch.
        await(() -> "Branch".equals(com.zenbefen.android.model.UserProfile.INSTANCE.getOrganization().getName()));
        org.finish();
        // After the organization activity finishes, going back on home must bring up the child
        // organization's device.
        home.onBackPressed();
        await(() -> withText(home.getWindow().getDecorView(), "Branch Lamp") != null);
    }

    /** Taps the Info tab's tile with this label and returns the view of the editor it opens. */
    private View openInfoTile(OrganizationActivity org, String label) throws Exception {
        View root = org.getWindow().getDecorView();
        // Waits for the tile's label before looking up its row, since the Info tab's list may
        // still be loading.
        await(() -> withText(root, label) != null);
        View row = withText(root, label);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row.getParent();
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 20 ms apart, at x 10 on the row's vertical middle,
        // tap the row through the list's touch handling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Each tile's editor is a fragment tagged MetaField_ followed by the tile's label, so the
        // label given here must match the tile's text exactly.
        return org.getSupportFragmentManager().findFragmentByTag("MetaField_" + label).requireView();
    }

    /** Info tab: tapping the description tile opens its editor; the new text shows in the tile and is saved on leaving. */
    @Test
    public void organizationEditsInfoTile() throws Exception {
        ActivityController<OrganizationActivity> screen = openFromMenu(OrganizationActivity.class, IdRes.block_third);
        OrganizationActivity org = screen.get();
        View root = org.getWindow().getDecorView();
        String label = org.getString(app.res.strings.OrgStrings.org_description);
        app.binding3.InputScrollBinding.bind(openInfoTile(org, label)).inputLayout.getEditText().setText("Solar farm");
        org.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNotNull(withText(root, "Solar farm"));
        screen.pause();
        // description comes back as a JSON element, and String.valueOf renders it as JSON text
        // with quotes, which is why the expected value is quoted.
        await(() -> "\"Solar farm\"".equals(String.valueOf(server.getOrganization(AppLauncher.EMAIL).get("description"))));
    }

    /** Info tab: with only the city of the address collected, the address editor shows the city input; the city typed there is saved. */
    @Test
    public void organizationAddressWithOnlyCityEditsTheCity() throws Exception {
        // After sign-in and before the organization screen opens, the app settings are replaced
        // with ones that collect organization metadata with a single required field, City with id
        // 6, so the address editor offers only the city.
        HomeActivity home = signIn(openLogin());
        ((app.base.BaseApplication) home.getApplication()).setAppSettings(new com.google.gson.Gson().fromJson(
                "{collectOrgMetadata:true,orgMetaFields:[{id:6,name:City,isRequired:true}]}", com.zenbefen.android.model.AppSettings.class));
        shadowOf(home).clickMenuItem(Menu.FIRST);
        ShadowLooper.idleMainLooper();
        home.findViewById(IdRes.block_third).performClick();
        ActivityController<OrganizationActivity> screen = Robolectric.buildActivity(OrganizationActivity.class,
                parcelled(shadowOf(home).getNextStartedActivity())).setup();
        OrganizationActivity org = screen.get();
        String label = org.getString(app.res.strings.OrgStrings.org_address);
        app.binding3.PickerFormBinding form = app.binding3.PickerFormBinding.bind(openInfoTile(org, label));
        // isShown is true only when the input is attached and it and every ancestor are visible.
        assertTrue(form.firstInput.isShown());
        form.firstInput.getEditText().setText("Lyon");
        org.onBackPressed();
        ShadowLooper.idleMainLooper();
        screen.pause();
        // The address is read as JSON text and must contain a city key holding the typed value.
        await(() -> String.valueOf(server.getOrganization(AppLauncher.EMAIL).get("address")).contains("\"city\":\"Lyon\""));
    }

    /** Sign-in: tapping "Forgot password?" at the end of the e-mail field opens the reset screen for that e-mail. */
    @Test
    public void signInForgotPasswordOpensReset() throws Exception {
        app.binding5.PasswordFormBinding form = openLogin();
        form.usernameInput.setText(AppLauncher.EMAIL);
        android.widget.EditText field = form.usernameInput.getEditText();
        long t = SystemClock.uptimeMillis();
        // A lone ACTION_UP, two pixels in from the field's right edge and 5 px below its top, hits
        // the end of the e-mail field. No down event comes before it, so the field's touch
        // handling must act on the up event alone.
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, field.getWidth() - 2, 5, 0));
        // The started activity is read from the activity that hosts the form's root view.
        Intent intent = shadowOf((Activity) form.getRoot().getContext()).getNextStartedActivity();
        assertEquals(cc.zenbefen.appexport.zeptosense.PasswordResetActivity.class.getName(), intent.getComponent().getClassName());
        // The reset screen must receive the typed e-mail in the email extra.
        assertEquals(AppLauncher.EMAIL, intent.getStringExtra("email"));
    }
}
