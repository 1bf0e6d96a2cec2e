package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cc.zenbefen.appexport.zeptosense.StartActivity;
import crypto.Hashing;
import stubserver.StubServer;

/**
 * The start command (README): starts the stand-in server, points the app at it, opens the
 * launcher, prints what the screen shows and saves a picture of it to target/start-screen.png.
 * Not part of `mvn test`; run with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    static final String EMAIL = "demo@example.com";
    static final String PASSWORD = "demo-pass";

    /** Starts the stand-in with the demo user and writes its host and port (and geocoding URL) to the "user" settings. */
    static StubServer startServer() throws Exception {
        StubServer server = new StubServer();
        int port = server.start(0);
        server.installTrust();
        server.addUser(EMAIL, Hashing.hash(PASSWORD, EMAIL), "Demo");
        server.addDevice(EMAIL, "Thermostat", "Living room");
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("server", server.getHost().split(":")[0]).putInt("port", port)
                .putString("geocoding", "https://" + server.getHost()).commit();
        return server;
    }

    /** Texts of the shown text views under root, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    static void savePng(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        StubServer server = startServer();
        try {
            StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            System.out.println("stand-in server: " + server.getHost() + ", user " + EMAIL + " / " + PASSWORD);
            System.out.println("screen: " + activity.getClass().getSimpleName());
            for (String text : texts(root)) {
                System.out.println("  " + text);
            }
            File png = new File("target/start-screen.png");
            savePng(root, png);
            System.out.println("picture: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
