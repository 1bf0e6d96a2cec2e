/*
 * Robolectric tests of the sign-in and log-out path: a wrong password shows the server's error in
 * a dialog that is a child of LoginFragment, the same form then signs in to HomeActivity, and the
 * home menu's log-out entry asks for confirmation before it returns to StartActivity and clears
 * the logged-in user.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import app.binding5.PasswordFormBinding;
import app.dashboard2.DashboardFragment;
import app.resid2.IdRes;
import app.ui.binding2.BottomBarBinding;
import cc.zenbefen.appexport.zeptosense.HomeActivity;
import cc.zenbefen.appexport.zeptosense.StartActivity;
import login.LoginFragment;

/**
 * Launcher → Log in → sign-in against the stand-in (a wrong password first shows the server's
 * error) → home with its bottom bar → log out → launcher.
 */
public class StartTest extends AppTest {

    @Test
    public void signInGoesHomeAndLogOutReturnsToLauncher() throws Exception {
        PasswordFormBinding form = openLogin();
        form.usernameInput.setText(AppLauncher.EMAIL);
        form.passwordInput.setText("wrong");
        form.nextButton.performClick();
        Fragment loginFragment = find((FragmentActivity) form.getRoot().getContext(), LoginFragment.class);
        // The error dialog is added as a child fragment, asynchronously, so the test waits for the
        // first child before it casts it.
        await(() -> !loginFragment.getChildFragmentManager().getFragments().isEmpty());
        DialogFragment error = (DialogFragment) loginFragment.getChildFragmentManager().getFragments().get(0);
        assertNotNull(withText(error.requireDialog().getWindow().getDecorView(), "Incorrect e-mail or password"));
        error.dismiss();

        // The same form is reused after the error is dismissed, so the retry runs on the screen
        // that showed the error.
        HomeActivity home = signIn(form);
        BottomBarBinding bar = BottomBarBinding.bind(find(home, DashboardFragment.class).requireView());
        assertTrue(bar.bottomBar.isShown());

        // Menu.FIRST opens the home menu; the log-out entry is the blocks_text view, as
        // homeMenuShowsLogOut checks.
        shadowOf(home).clickMenuItem(Menu.FIRST);
        ShadowLooper.idleMainLooper();
        home.findViewById(IdRes.blocks_text).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming in the "logout" dialog is what actually logs out; the click at 242 only opens
        // the dialog.
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("logout");
        withText(dialog.requireDialog().getWindow().getDecorView(), home.getString(ResStrings.logoutPositive)).performClick();
        next(home, StartActivity.class);
        // After log-out, the application's current user must report not logged in.
        assertFalse(((CoreApplication) home.getApplication()).getCurrentUser().isLogged());
    }

    @Test
    public void homeMenuShowsLogOut() throws Exception {
        HomeActivity home = signIn(openLogin());
        shadowOf(home).clickMenuItem(Menu.FIRST);
        ShadowLooper.idleMainLooper();
        TextView logOut = home.findViewById(IdRes.blocks_text);
        assertTrue(logOut.isShown());
        assertEquals("Log out", logOut.getText().toString());
    }
}
