/*
 * Robolectric tests that sign in through the login form, then hand Firebase RemoteMessage data
 * maps straight to PushService.onMessageReceived and check the result. When HomeActivity has been
 * paused and stopped, a push posts a system notification; when it is in front, the push shows an
 * "alert_push" dialog instead. The home helper drives the login and builds HomeActivity from the
 * intent the login screen started. The push helper builds a device alert, and tap finds a posted
 * notification by its text and replays its content intent through StartActivity to the home
 * screen. The last two tests check the push token and installation id sent after sign-in, and a
 * login made with no network capabilities.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.List;

import app.binding5.PasswordFormBinding;
import app.cynoren.AcceptInviteFragment;
import app.ui.binding2.ButtonPairFormBinding;
import cc.zenbefen.appexport.zeptosense.HomeActivity;
import cc.zenbefen.appexport.zeptosense.PushService;
import cc.zenbefen.appexport.zeptosense.StartActivity;
import cc.zenbefen.automation.activity.AutomationActivity;
import cc.zenbefen.device.activity.DeviceActivity;
import crypto.Hashing;

/** Push alerts (system notification and in-app alert), the push token, and network loss. */
public class PushTest extends AppTest {

    /**
     * Signs in with the default account that AppLauncher supplies.
     */
    private ActivityController<HomeActivity> home() throws Exception {
        return home(AppLauncher.EMAIL, AppLauncher.PASSWORD);
    }

    /**
     * Tests that need the app in the background call pause().stop() on the returned controller;
     * the others keep it resumed.
     */
    private ActivityController<HomeActivity> home(String email, String password) throws Exception {
        PasswordFormBinding form = openLogin();
        form.usernameInput.setText(email);
        form.passwordInput.setText(password);
        form.nextButton.performClick();
        Activity login = (Activity) form.getRoot().getContext();
        // Peeking leaves the intent queued, so the getNextStartedActivity call on the next line
        // can still consume it.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, parcelled(shadowOf(login).getNextStartedActivity())).setup();
        // Runs the work that home posted during setup, so its first load has settled before the
        // caller sends pushes.
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** What the stand-in server pushes for a device alert, delivered to the app's push service. */
    private static void push(int deviceId, String message) {
        // Mode "devices" marks a device alert. The id travels as a string: push(7, ...) sends "7",
        // which the tests later read back as the int extra 7 on DeviceActivity. The orgId is
        // always "1".
        RemoteMessage msg = new RemoteMessage.Builder("stand-in").addData("mode", "devices").addData("title", "Thermostat")
                .addData("message", message).addData("deviceId", String.valueOf(deviceId)).addData("orgId", "1").build();
        // Each call builds and creates a fresh service and calls its handler directly. Idling the
        // main looper afterwards lets any notification or dialog the service posts appear before
        // the caller asserts.
        Robolectric.buildService(PushService.class).create().get().onMessageReceived(msg);
        ShadowLooper.idleMainLooper();
    }

    private static List<Notification> notifications() {
        // Robolectric's shadow NotificationManager records every notification that has been
        // posted, so the tests can inspect them without a real status bar.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** Taps the notification with this text: the launcher it opens goes on to home. */
    private static HomeActivity tap(String text) {
        // Matches on EXTRA_TEXT only, so if two notifications carried the same message, the first
        // one in the list would be the one tapped.
        for (Notification n : notifications()) {
            if (text.equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                // The shadow PendingIntent's saved Intent is what a tap would launch. Building
                // StartActivity from it and following to HomeActivity mimics a real tap. The home
                // screen then holds the next activity or fragment that the alert asked for.
                StartActivity start = Robolectric.buildActivity(StartActivity.class, parcelled(shadowOf(n.contentIntent).getSavedIntent())).setup().get();
                return next(start, HomeActivity.class);
            }
        }
        // Reached when no posted notification carries this text, so a missing notification fails
        // the test here rather than later with a null.
        throw new AssertionError("no notification " + text);
    }

    /** In the background, a device alert's notification opens the device, a client invite's the invite, as the alerts' actions do. */
    @Test
    public void notificationsOpenTheirDeviceAndInvite() throws Exception {
        // The stored password is hashed together with the e-mail, matching the credentials typed
        // by home(email, password) below.
        server.addPartner("partner@example.com", Hashing.hash("partner-pass", "partner@example.com"), "Pat");
        // The returned organisation id is sent as the invite's orgId, so tapping the invite opens
        // this client's invite.
        int orgId = server.addClient("partner@example.com", "cory@example.com", "5551234");
        // Pausing and stopping home puts the app in the background, which is what makes these
        // pushes post notifications rather than dialogs.
        home("partner@example.com", "partner-pass").pause().stop();
        push(7, "Temperature too high");
        Robolectric.buildService(PushService.class).create().get().onMessageReceived(new RemoteMessage.Builder("stand-in")
                .addData("mode", "client_invite").addData("message", "A new client").addData("userId", "2")
                .addData("orgId", String.valueOf(orgId)).build());
        // Tapping the device notification yields a home screen whose next started activity is
        // DeviceActivity for device 7.
        Intent open = shadowOf(tap("Temperature too high")).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra("deviceId", 0));
        HomeActivity home = tap("A new client");
        // The invite fragment is added and inflated asynchronously, so the wait needs both the
        // fragment and its view to exist.
        await(() -> find(home, AcceptInviteFragment.class) != null && find(home, AcceptInviteFragment.class).getView() != null);
        // The invite form's title shows the client's e-mail given to addClient above.
        assertEquals("cory@example.com", ButtonPairFormBinding.bind(find(home, AcceptInviteFragment.class).requireView()).titleText.getText().toString());
    }

    /** In the background, an automation alert's notification opens its automation, as the alert's action does. */
    @Test
    public void automationNotificationOpensTheAutomation() throws Exception {
        home().pause().stop();
        // This push carries automationId 5 alongside deviceId 7; the assertions below expect
        // AutomationActivity keyed by the automation id, not the device id.
        Robolectric.buildService(PushService.class).create().get().onMessageReceived(new RemoteMessage.Builder("stand-in")
                .addData("mode", "automation").addData("message", "Morning ran").addData("automationId", "5")
                .addData("deviceId", "7").addData("orgId", "1").build());
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(tap("Morning ran")).getNextStartedActivity();
        assertEquals(AutomationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(5, open.getIntExtra("automationId", 0));
    }

    /** Two devices' alerts in the shade: the older one's tap opens its own device. */
    @Test
    public void olderDeviceNotificationOpensItsOwnDevice() throws Exception {
        home().pause().stop();
        push(7, "Temperature too high");
        push(8, "Door opened");
        // The older notification, for device 7, must still open device 7 even though the push for
        // device 8 arrived after it, so each notification keeps its own device id.
        assertEquals(7, shadowOf(tap("Temperature too high")).getNextStartedActivity().getIntExtra("deviceId", 0));
    }

    @Test
    public void pushInBackgroundPostsNotificationThatOpensTheApp() throws Exception {
        home().pause().stop();
        push(7, "Temperature too high");
        // One push in the background gives exactly one notification.
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("Temperature too high", n.extras.getString(Notification.EXTRA_TEXT));
        // The channel id is built from the device id: device 7 gives "device_7".
        assertEquals("device_7", n.getChannelId());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // The notification opens the launcher, StartActivity, rather than the device screen
        // directly; tap() above relies on this.
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void pushWhileOpenShowsAlertWhoseActionOpensTheDevice() throws Exception {
        // A real device is registered on the server so that the alert's action has a device to
        // open; addDevice returns its id.
        int deviceId = server.addDevice(AppLauncher.EMAIL, "Thermostat", "Hall");
        // No pause here, so the activity stays in front and the push goes to the in-app alert.
        HomeActivity home = home().get();
        push(deviceId, "Door opened");
        // While the app is in the foreground, no system notification is posted.
        assertTrue(notifications().isEmpty());
        DialogFragment alert = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("alert_push");
        assertNotNull(alert);
        View root = alert.getDialog().getWindow().getDecorView();
        assertNotNull(withText(root, "Door opened"));
        // Clicking the action button labelled with R.string.devicesAction should start
        // DeviceActivity for the pushed device id.
        withText(root, home.getString(R.string.devicesAction)).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(deviceId, open.getIntExtra("deviceId", 0));
    }

    @Test
    public void automationAlertsActionOpensTheAutomation() throws Exception {
        HomeActivity home = home().get();
        Robolectric.buildService(PushService.class).create().get().onMessageReceived(new RemoteMessage.Builder("stand-in")
                .addData("mode", "automation").addData("message", "Morning ran").addData("automationId", "5")
                .addData("deviceId", "7").addData("orgId", "1").build());
        // Lets the service's posted work show the "alert_push" dialog before it is looked up.
        ShadowLooper.idleMainLooper();
        View root = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("alert_push")).getDialog().getWindow().getDecorView();
        withText(root, home.getString(R.string.automationAction)).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AutomationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(5, open.getIntExtra("automationId", 0));
    }

    @Test
    public void signInSendsPushTokenAndInstallationId() throws Exception {
        home();
        // The token upload happens after sign-in and asynchronously, so the test waits until the
        // server has recorded something for this e-mail.
        await(() -> server.getPushToken(AppLauncher.EMAIL) != null);
        String sent = server.getPushToken(AppLauncher.EMAIL);
        // The string sent to the server must contain both the FCM token and the Firebase
        // installation id; the message argument prints the whole sent value when an assertion
        // fails.
        assertTrue(sent, sent.contains(com.google.firebase.messaging.FirebaseMessaging.getInstance().getToken().getResult()));
        assertTrue(sent, sent.contains(com.google.firebase.installations.FirebaseInstallations.getInstance().getId().getResult()));
    }

    @Test
    public void loginWaitsForTheNetworkToComeBack() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Saves the real capabilities so the network can be restored after the offline part.
        NetworkCapabilities online = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Empty capabilities make the active network look offline to the app.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        PasswordFormBinding form = openLogin();
        form.usernameInput.setText(AppLauncher.EMAIL);
        form.passwordInput.setText(AppLauncher.PASSWORD);
        form.nextButton.performClick();
        Context login = form.getRoot().getContext();
        // The no-connection error appears right after the click, with nothing else started.
        assertEquals(login.getString(R.string.error_no_connection), form.errorText.getText().toString());
        assertNull(shadowOf((Activity) login).peekNextStartedActivity());
        // Restores the saved capabilities; signIn then completes the login on the same form, which
        // shows the login waits for the network rather than giving up.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        signIn(form);
    }
}
