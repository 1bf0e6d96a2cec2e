/*
 * Application base whose subclasses supply the app's intents, widget factories and activity hooks
 * through abstract factory methods. At startup it installs a process-wide Picasso image loader
 * with its own memory cache and disk-cached HTTP client, then loads the icon cache. The widget
 * intent factory is built on first request and then reused. Logging out clears the login flag
 * before the base logout runs, and a push token provider is returned as the service launcher.
 */
package app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import app.base.ServiceHelper;
import app.menu.MenuHandler;
import app.menu.MenuPickerHandler;
import app.menu.WidgetIntentFactory;
import logging.Logger2;
import com.zenbefen.android.utils.icons.IconCache;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import app.push.FcmTokenProvider;
import app.ui.AbstractActivity;
import app.dashboard.widgets.WidgetViewFactory;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseApplication extends app.base.BaseApplication {
    private boolean enabled;

    @Override
    public void logout() {
        // Cleared first so the flag is already false while the base logout runs.
        LoginState.setLoggedIn(false);
        super.logout();
    }

    public abstract WidgetViewFactory.CustomWidgetFactory createAnalyticsConfig();

    public MenuHandler createNavigator() {
        return new MenuPickerHandler();
    }

    private WidgetIntentFactory widgetIntentFactory;

    /**
     * Built through the subclass factory on the first call and kept in the field, so later calls
     * return the same instance.
     */
    public WidgetIntentFactory getWidgetIntentFactory() {
        if (widgetIntentFactory == null) {
            widgetIntentFactory = createWidgetIntentFactory();
        }

        return widgetIntentFactory;
    }

    public abstract WidgetIntentFactory createWidgetIntentFactory();

    public abstract Intent createLauncherIntent(Context context);

    public abstract Intent createIntentFor(AbstractActivity activity, int menu);

    public int getDefaultCode() {
        return 0;
    }

    public int getNoValueCode() {
        return -1;
    }

    public abstract void runInActivity(FragmentActivity activity, Runnable action);

    public abstract Intent createMainIntent();

    @Override
    public void onCreate() {
        super.onCreate();

        // App-wide Picasso instance backed by a disk-cached HTTP client
        Picasso.Builder builder = new Picasso.Builder(this);
        builder.defaultBitmapConfig(Bitmap.Config.ARGB_8888);
        // The memory cache holds at most 8 * 1024 * 1024 = 8,388,608 bytes of decoded bitmaps.
        builder.memoryCache(new LruCache(8 * 1024 * 1024));
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // Downloaded images are cached on disk in the app's cache directory, up to 1024 * 1024 *
        // 16 = 16,777,216 bytes.
        client.cache(new Cache(getCacheDir(), 1024L * 1024L * 16L));
        Logger2.addLoggingInterceptor(client, "Picasso");
        builder.downloader(new OkHttp3Downloader(client.build()));
        builder.loggingEnabled(true);
        // Picasso accepts a singleton only once and only before any Picasso.get() call, so this
        // must run before other code loads images.
        Picasso.setSingletonInstance(builder.build());

        // The icon table that icon names are drawn from (IconResolver).
        IconCache.load(this);
    }

    /**
     * Only reports the value setEnabled last stored, false by default; nothing in this class reads
     * it.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDebugMode() {
        return false;
    }

    public boolean isOfflineSupported() {
        return false;
    }

    @Override
    protected ServiceHelper.Launcher createLauncher() {
        return new FcmTokenProvider();
    }
}
