package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.IBinder;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.function.BooleanSupplier;

import com.zenbefen.android.communication.CommunicationService;

import app.binding5.PasswordFormBinding;
import cc.zenbefen.appexport.zeptosense.HomeActivity;
import cc.zenbefen.appexport.zeptosense.LoginActivity;
import cc.zenbefen.appexport.zeptosense.StartActivity;
import login.LoginFragment;
import stubserver.StubServer;

/**
 * Base of the job tests: the stand-in server with the demo user, the real CommunicationService
 * bound for the app, the network online; helpers to wait, find fragments and views, and follow
 * started activities.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;
    protected CommunicationService service;

    @Before
    public void setUp() throws Exception {
        // The profile is a process-wide singleton: each test starts signed out, as a fresh app does.
        com.zenbefen.android.model.UserProfile.INSTANCE.logout();
        server = AppLauncher.startServer();
        // Retrofit picks its platform by the VM name: as on a device, its callbacks run on the main thread.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        System.setProperty("java.vm.name", vm);
        Context app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(CommunicationService.class).create().get();
        IBinder binder = service.onBind(null);
        shadowOf((Application) app).setComponentNameAndServiceForBindService(new ComponentName(app, CommunicationService.class), binder);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Replies still on their way reach the main thread now, while this test's app is set up,
        // not while Robolectric sets up the next one.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Runs the main looper, hands started-service intents to the service, until condition holds. */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                service.onStartCommand(intent, 0, 1);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    protected static View withText(View root, CharSequence text) {
        if (root instanceof TextView && text.toString().contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, parcelled(intent)).setup().get();
    }

    /** A copy of the intent made through a Parcel, as Android hands extras to a started activity. */
    protected static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(AppTest.class.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }


    /** Launcher → Log in: the login form. */
    protected PasswordFormBinding openLogin() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        withText(start.getWindow().getDecorView(), start.getString(R.string.action_log_in)).performClick();
        LoginActivity login = next(start, LoginActivity.class);
        ShadowLooper.idleMainLooper();
        return PasswordFormBinding.bind(find(login, LoginFragment.class).requireView());
    }

    /** Signs in with the form as the demo user and follows to the home screen. */
    protected HomeActivity signIn(PasswordFormBinding form) throws Exception {
        return signIn(form, AppLauncher.EMAIL, AppLauncher.PASSWORD);
    }

    /** Signs in with the form as the given user and follows to the home screen. */
    protected HomeActivity signIn(PasswordFormBinding form, String email, String password) throws Exception {
        form.usernameInput.setText(email);
        form.passwordInput.setText(password);
        form.nextButton.performClick();
        Activity login = (Activity) form.getRoot().getContext();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = next(login, HomeActivity.class);
        ShadowLooper.idleMainLooper();
        return home;
    }
}
