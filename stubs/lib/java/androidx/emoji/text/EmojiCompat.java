// Stand-in for androidx.emoji.text.EmojiCompat (androidx.emoji is not served by the registry):
// only the members the app calls. Without a downloadable emoji font, text is passed through as is.
package androidx.emoji.text;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class EmojiCompat {
    private static volatile EmojiCompat instance;
    private final List<InitCallback> callbacks = new ArrayList<>();
    private boolean loaded;

    private EmojiCompat(Config config) {
        callbacks.addAll(config.callbacks);
    }

    /**
     * Each call builds and stores a new instance, unlike the library, which keeps the first one
     * and returns it on later calls.
     */
    public static EmojiCompat init(Config config) {
        EmojiCompat compat = new EmojiCompat(config);
        instance = compat;
        compat.load();
        return compat;
    }

    public static EmojiCompat getInstance() {
        if (instance == null) throw new IllegalStateException("EmojiCompat is not initialized.");
        return instance;
    }

    /**
     * Always reports success; onFailed is never called here.
     */
    private void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<InitCallback> copy;
            synchronized (callbacks) {
                loaded = true;
                copy = new ArrayList<>(callbacks);
            }
            for (InitCallback cb : copy) cb.onInitialized();
        });
    }

    public void registerInitCallback(InitCallback callback) {
        boolean now;
        synchronized (callbacks) {
            callbacks.add(callback);
            now = loaded;
        }
        if (now) new Handler(Looper.getMainLooper()).post(callback::onInitialized);
    }

    public void unregisterInitCallback(InitCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    public CharSequence process(CharSequence charSequence) {
        return charSequence;
    }

    public abstract static class InitCallback {
        public void onInitialized() {
        }

        public void onFailed(Throwable throwable) {
        }
    }

    public abstract static class Config {
        final List<InitCallback> callbacks = new ArrayList<>();

        public Config registerInitCallback(InitCallback initCallback) {
            callbacks.add(initCallback);
            return this;
        }
    }
}
