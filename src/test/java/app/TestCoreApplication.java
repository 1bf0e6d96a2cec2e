package app;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * Robolectric's test application (it picks Test + the manifest's class): each test creates a new
 * Application, while Picasso's singleton that onCreate sets outlives it in the shared sandbox.
 */
public class TestCoreApplication extends CoreApplication {

    @Override
    public void onCreate() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
