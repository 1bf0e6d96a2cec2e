/*
 * Runs the real CommunicationService under Robolectric against a StubServer started before each
 * test and stopped after it. setUp writes the server's address and port into the app's "user"
 * preferences and resets the user, so each Link built later connects to that server. A Link owns
 * one service, its binder and the replies its listener collects. Tests send intents or actions
 * through a Link, then call await, which advances the main looper until a reply with the wanted
 * action id shows up. pinValue reads the app-wide UserProfile.INSTANCE, so it sees what either
 * link received.
 */
package app.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.ServerBinder;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.OutdatedNotificationResponse;
import com.zenbefen.android.model.protocol.action.widget.GetDeviceDashboardAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.weltera.Tile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.base.BaseApplication;
import app.events2.ResponseListener;
import app.util.ResponseMessages;
import crypto.Hashing;
import stubserver.StubServer;

/**
 * The server link: the real CommunicationService against the stand-in server. Sign-up, a refused and an
 * accepted sign-in, and a value written on one connection that a second signed-in connection receives.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerLinkTest {

    private static final String EMAIL = "ann@example.com";
    private final StubServer server = new StubServer();
    private BaseApplication app;

    @Before
    public void setUp() throws Exception {
        // The port that start returns is the one stored in preferences below, so tests never
        // hard-code it.
        int port = server.start(0);
        server.installTrust();
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the server and port are stored before resetUser runs.
        app.getSharedPreferences("user", 0).edit().putString("server", "127.0.0.1").putInt("port", port).commit();
        app.resetUser();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** A bound CommunicationService and the replies its listener hears. */
    private static final class Link implements ResponseListener {
        final CommunicationService service = Robolectric.buildService(CommunicationService.class).create().get();
        final ServerBinder binder = (ServerBinder) service.onBind(new Intent());
        /**
         * A CopyOnWriteArrayList lets reply iterate without a ConcurrentModificationException
         * while onResponse appends.
         */
        final List<ServerResponse> replies = new CopyOnWriteArrayList<>();

        Link() {
            // The listener is registered in the constructor, before any intent is started, so no
            // early reply is lost.
            binder.addListener(this);
        }

        void start(Intent intent) {
            service.onStartCommand(intent, 0, 1);
        }

        ServerResponse await(short actionId) {
            // If no reply arrives within idleUntil's rounds, reply returns null here and the
            // caller's isSuccess call fails the test.
            idleUntil(() -> reply(actionId) != null);
            return reply(actionId);
        }

        ServerResponse reply(short actionId) {
            // The first match wins, so an older reply with the same id hides later ones unless
            // replies is cleared.
            for (ServerResponse r : replies) if (r.getActionId() == actionId) return r;
            return null;
        }

        public void onDisconnected() {}
        public void onResponse(ServerResponse response) { replies.add(response); }
        public void onWidgetUpdate(int deviceId, int pin, int value) {}
        public void onOnlineChanged(boolean isOnline) {}
    }

    private static void idleUntil(BooleanSupplier condition) {
        // Up to 200 rounds, each advancing the main looper 50 ms and sleeping 50 ms of real time,
        // or about 10 seconds before giving up without an error.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives work on other threads time to progress, and an interrupt
            // becomes a test failure.
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    private void signIn(Link link, String password) {
        // The user is built from the stored server and port, so the sign-in goes to the
        // StubServer.
        app.setUser(User.createUser(EMAIL, password, true, app.userPreferences.getServer(), app.userPreferences.getPort()));
        link.start(new Intent(app, CommunicationService.class).setAction(CommunicationService.LOGIN));
    }

    @Test
    public void registerSignInAndWriteReachesSecondConnection() throws Exception {
        Link a = new Link();
        a.start(CommunicationService.createRegisterIntent(app, EMAIL, "secret", null));
        // Registration replies carry action id 1, and sign-in replies carry id 2.
        assertTrue(a.await((short) 1).isSuccess());

        signIn(a, "wrong");
        ServerResponse refused = a.await((short) 2);
        assertEquals("Incorrect e-mail or password", ResponseMessages.getResponseMessageForApp(app, refused));

        // Without clearing, await(2) would return the refused reply from the wrong password at
        // once.
        a.replies.clear();
        signIn(a, "secret");
        assertTrue(a.await((short) 2).isSuccess());
        Link b = new Link();
        signIn(b, "secret");
        assertTrue(b.await((short) 2).isSuccess());

        int deviceId = server.addDevice(EMAIL, "Lamp", "Lamp 1");
        Tile tile = new Tile(deviceId, 0);
        tile.setDeviceId(deviceId);
        b.binder.sendAction(new GetDeviceDashboardAction(tile));
        // Id 163 is the reply to the dashboard request sent by the second link.
        assertTrue(b.await((short) 163).isSuccess());
        ValueDataStream pin = new ValueDataStream(1, "T", 1, PinType.VIRTUAL, null);
        a.binder.sendAction(WriteValueAction.obtain(deviceId, 0, pin, "42"));
        // The test waits until the app's pin holds 42, then checks that both the server and the
        // app store it.
        idleUntil(() -> "42".equals(pinValue(deviceId)));
        assertEquals("42", server.getValue(deviceId, 1));
        assertEquals("42", pinValue(deviceId));

        for (String value : new String[]{"1", "2", "3"}) { // throttled writes: the last held one is sent
            WriteValueAction write = WriteValueAction.obtain(deviceId, 0, pin, value);
            // These three writes differ from the first one only by having a frequency of 300.
            write.setFrequency(300);
            a.binder.sendAction(write);
        }
        idleUntil(() -> "3".equals(pinValue(deviceId)));
        assertEquals("3", server.getValue(deviceId, 1));
    }

    /** A refused outdated-notification request still gives an outdated reply, with the code. */
    @Test
    public void refusedOutdatedRequestGivesOutdatedReply() {
        Link a = new Link();
        a.start(CommunicationService.createRegisterIntent(app, EMAIL, "secret", null));
        assertTrue(a.await((short) 1).isSuccess());
        signIn(a, "secret");
        assertTrue(a.await((short) 2).isSuccess());
        // The empty body makes an anonymous subclass, which sends an action carrying only the
        // OUTDATED id.
        a.binder.sendAction(new ServerAction(Action.OUTDATED) {});
        ServerResponse reply = a.await(Action.OUTDATED);
        assertTrue(reply instanceof OutdatedNotificationResponse);
        // The reply is an OutdatedNotificationResponse that still carries response code 2.
        assertEquals(2, reply.getResponseCode());
    }

    /** The value the app holds for the device's pin V1: only the pushed value sets it (not the write). */
    private static String pinValue(int deviceId) {
        // Looks up the virtual pin 1 stream in the device's data streams, keyed by deviceId.
        return WidgetDataStream.find(UserProfile.INSTANCE.getDeviceDataStreamArray().get(deviceId), 1, PinType.VIRTUAL).getValue();
    }

    @Test
    public void hashIsBase64Sha256OfPasswordAndLowercaseEmail() {
        // The mixed-case email checks that it is lowercased before hashing, as the test name
        // states.
        assertEquals("nLTr4OpObKKSCjRftvYLI8lm1z9PYGQ/WkZ94m9khzi=", Hashing.hash("secret", "A@b.c"));
    }
}
