/*
 * Base Android application that builds the shared services in onCreate and holds process-wide
 * state: the user, app settings, preference stores and the dashboard cache. onCreate creates
 * UserPreferences first, because the logging setup, the stored user and the server connection all
 * read from it. It then builds ServiceHelper from the subclass launcher, starts emoji and
 * security-provider setup, creates the subclass connection and pushes the current user into it.
 * setUser, updateUser and resetUser save the user and re-run updateUserSession; logout saves an
 * emptied user without doing so.
 */
package app.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.communication.ServerActionRegistry;
import app.gson.ModelGson;
import app.lifecycle.LifecycleDispatcher;
import android.app.Application;
import app.widget.cache.DashboardCache;

import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.emoji.text.FontRequestEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.core.provider.FontRequest;
import logging.Logger2;
import logging.LoggerConfig;
import network.SslConfigProvider;

public abstract class BaseApplication extends Application {

    /**
     * Created first in onCreate; most methods here dereference it, so none of them may run before
     * onCreate.
     */
    public UserPreferences userPreferences;
    /**
     * Supplied by the subclass in onCreate; it gets the login hash on each session update and the
     * on/off signal from connectServer and disconnectServer.
     */
    public LifecycleDispatcher serverConnection;

    /**
     * Only a stored flag: this class sets it through setReady and reads it through isReady, and
     * never decides its value itself.
     */
    private boolean ready = false;

    private ServiceHelper serviceHelper;

    /**
     * Not null after onCreate, because loadUser always builds a User; updateUserSession and logout
     * rely on that.
     */
    private User currentUser;
    /**
     * Built on first use by getDataStore from the "app" preferences store, not in onCreate.
     */
    private DashboardCache dataStore;
    private MetaFieldHelper metaFieldHelper;

    private SharedPreferences appPrefs;
    private SharedPreferences uiPrefs;
    private AppSettings appSettings;

    /*
      Sets up emoji support from a downloadable font
     */
    protected void initEmoji() {
        // Asks the downloadable-fonts provider for the emoji font; the last argument is the
        // certificates resource the library uses to check the provider.
        FontRequest fontRequest = new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                ThemeResIds.themeRes);

        // Initialisation runs asynchronously; both callbacks only log, so a failed font download
        // does not stop startup.
        EmojiCompat.init(new FontRequestEmojiCompatConfig(getApplicationContext(), fontRequest)
                .registerInitCallback(new EmojiCompat.InitCallback() {
                    @Override
                    public void onInitialized() {
                        Logger2.getLoggerFactory().getLogger("App").debug("EmojiCompat.InitCallback: initialized");
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        Logger2.getLoggerFactory().getLogger("App").error("EmojiCompat.InitCallback: failed", throwable);
                    }
                }));
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Subclass hook, called once, lazily, from getMetaFieldHelper.
     */
    protected MetaFieldHelper createMetaFieldHelper() {
        return new MetaFieldHelper.DefaultMetaFieldHelper();
    }

    /**
     * Needs both serverConnection and currentUser, so onCreate calls it only after
     * createServerConnection. It also copies the user's host into the global UserProfile.
     */
    protected void updateUserSession() {
        serverConnection.dispatchTag(currentUser.getLoginHash());
        UserProfile.INSTANCE.setServerHost(currentUser.host);
    }

    public void setAppSettings(AppSettings appSettings) {
        this.appSettings = appSettings;
        // Stored as JSON under "app_settings" in the user store, so getAppSettings can restore it
        // after a restart; apply writes in the background.
        SharedPreferences pref = userPreferences.getPrefs();
        pref.edit().putString("app_settings", ModelGson.createPlainGson().toJson(appSettings)).apply();
    }

    public MetaFieldHelper getMetaFieldHelper() {
        if (this.metaFieldHelper == null) {
            this.metaFieldHelper = createMetaFieldHelper();
        }
        return metaFieldHelper;
    }

    public SharedPreferences getAppPrefs() {
        if (this.appPrefs == null) {
            // "app" holds the dashboard cache; the separate "ui" store is the one logout wipes
            // completely.
            this.appPrefs = getSharedPreferences("app", Context.MODE_PRIVATE);
        }
        return appPrefs;
    }

    public SharedPreferences getUiPrefs() {
        if (this.uiPrefs == null) {
            this.uiPrefs = getSharedPreferences("ui", Context.MODE_PRIVATE);
        }
        return uiPrefs;
    }

    public ServiceHelper getServiceHelper() {
        return serviceHelper;
    }

    public String getAppVersion() {
        PackageManager pm = getPackageManager();
        // Gives "name (code)", e.g. versionName 3.1 with version code 42 gives "3.1 (42)".
        // Locale.ENGLISH keeps the digits Latin on any device locale; if the package lookup fails
        // it returns "Unknown".
        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (pInfo == null) {
            return "Unknown";
        }
        return String.format(Locale.ENGLISH, "%s (%d)", pInfo.versionName, PackageInfoCompat.getLongVersionCode(pInfo));
    }

    public AppSettings getAppSettings() {
        // Returns null when nothing is stored. On malformed JSON it logs, and the cache stays
        // null, so the next call reads and parses the stored text again.
        if (this.appSettings == null) {
            SharedPreferences pref = userPreferences.getPrefs();
            String json = pref.getString("app_settings", null);
            if (json == null) {
                return null;
            }
            try {
                this.appSettings = ModelGson.createPlainGson().fromJson(json, AppSettings.class);
            } catch (JsonSyntaxException e) {
                Logger2.getLoggerFactory().getLogger("AppSettings").error("getAppSettings: " + json, e);
            }
        }
        return this.appSettings;
    }

    public DashboardCache getDataStore() {
        // The first access, including one from onLowMemory or logout, creates the cache and loads
        // it from the "app" store.
        if (this.dataStore == null) {
            this.dataStore = new DashboardCache();
            dataStore.load(getAppPrefs());
        }
        return dataStore;
    }

    /** Keeps the dashboard state (graph periods, streams, map positions, tabs) across a restart. */
    public void saveDataStore() {
        // Goes through getDataStore, so saving before any read first loads and then writes back
        // the stored state.
        SharedPreferences.Editor editor = getAppPrefs().edit();
        getDataStore().save(editor);
        editor.apply();
    }

    public void clearUserProfile() {
        UserProfile.INSTANCE.clear();
    }

    protected abstract LifecycleDispatcher createServerConnection();

    public LifecycleDispatcher getServerConnection() {
        return serverConnection;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setReady(boolean isReady) {
        this.ready = isReady;
    }

    public void updateUser(User newInfo) {
        // Unlike setUser, this keeps the organization id and does not clear UserProfile.
        this.currentUser = newInfo;
        userPreferences.saveUser(newInfo);
        updateUserSession();
    }

    public void resetUser() {
        // Always drops the organization id; the empty user takes its server and port from the
        // stored values or the defaults.
        userPreferences.clearOrganizationId();

        User empty = userPreferences.createEmptyUser();
        currentUser = empty;

        userPreferences.saveUser(currentUser);
        updateUserSession();
    }

    public void setUser(User newUserInfo) {
        // Compared with User.equals: signing the same account in again keeps the last organization
        // id, while any other user clears it. UserProfile is cleared in both cases, after the
        // session update.
        boolean isTheSameUser = currentUser != null && currentUser.equals(newUserInfo);
        if (!isTheSameUser) {
            userPreferences.clearOrganizationId();
        }

        currentUser = newUserInfo;
        userPreferences.saveUser(currentUser);
        updateUserSession();

        UserProfile.INSTANCE.clear();
    }

    protected UserPreferences createUserPreferences() {
        // The subclass host and the port below are only fallbacks for when the store has no
        // "server" or "port" value.
        return new UserPreferences(this, getServerHost(), getServerPort());
    }

    protected abstract ServiceHelper.Launcher createLauncher();

    public void onAppStarted() {
    }

    protected abstract String getServerHost();

    public String getAppName() {
        return "Zenbefen";
    }

    protected int getServerPort() {
        // Default port, used unless a subclass overrides it.
        return 443;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come first: the logging choice, loadUser and the connection settings read from it.
        this.userPreferences = createUserPreferences();

        if (this.userPreferences.isLogsEnabled(isDefaultLogsEnabled())) {
            LoggerConfig config = new LoggerConfig();
            Logger2.init(getApplicationContext(), config);
        } else {
            Logger2.init(getApplicationContext());
        }

        this.currentUser = userPreferences.loadUser();

        // The launcher comes from the subclass; ServiceHelper only forwards calls to it.
        serviceHelper = new ServiceHelper(createLauncher());

        initEmoji();

        //install security provider
        ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
            // Both listener methods are empty, so the install result never affects startup.
            @Override
            public void onProviderInstalled() {
            }

            @Override
            public void onProviderInstallFailed(int i, Intent intent) {
            }
        });

        // Must come before updateUserSession and connectIfEnabled, which both use the connection.
        serverConnection = createServerConnection();
        updateUserSession();

        connectIfEnabled();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops only the cached tiles and keeps the other dashboard state.
        getDataStore().clearTiles();
    }

    protected void connectIfEnabled() {
        // Each flag falls back to its overridable default (true here) when it was never stored.
        // With analytics off, disconnectServer also stores false.
        if (this.userPreferences.isAnalyticsEnabled(isAnalyticsEnabledByDefault())) {
            connectServer();
        } else {
            disconnectServer();
        }

        // Enabling or disabling crash reporting here only writes the flag back to the store.
        if (this.userPreferences.isCrashlyticsEnabled(isCrashlyticsEnabledByDefault())) {
            enableCrashlytics();
        } else {
            disableCrashlytics();
        }
    }

    public boolean isAnalyticsEnabledByDefault() {
        return true;
    }

    public boolean isCrashlyticsEnabledByDefault() {
        return true;
    }
    
    public boolean isDefaultLogsEnabled() {
        return true;
    }

    public void enableCrashlytics() {
        this.userPreferences.setCrashlyticsEnabled(true);
    }

    public void disableCrashlytics() {
        this.userPreferences.setCrashlyticsEnabled(false);
    }

    public void connectServer() {
        // Unlike disconnectServer, this leaves the stored analytics flag unchanged.
        this.serverConnection.dispatchInit(true, this);
    }

    public void disconnectServer() {
        this.userPreferences.setAnalyticsEnabled(false);
        this.serverConnection.dispatchInit(false, this);
    }

    public void onSettingsLoaded(ServerActionRegistry serverActionRegistry) {
    }

    public String getPrivacyUrl() {
        AppSettings appSettings = getAppSettings();
        // A non-empty link from the app settings wins; otherwise an HTTPS address is built from
        // the stored server host and a fixed path. getTermsUrl follows the same rule.
        if (appSettings != null && !TextUtils.isEmpty(appSettings.getPrivacyLink())) {
            return appSettings.getPrivacyLink();
        }        
        return "https://" + userPreferences.getServer() + "/dashboard/privacy-policy";
    }

    public String getTermsUrl() {
        AppSettings appSettings = getAppSettings();
        if (appSettings != null && !TextUtils.isEmpty(appSettings.getTermsLink())) {
            return appSettings.getTermsLink();
        }        
        return "https://" + userPreferences.getServer() + "/dashboard/terms-and-conditions";
    }

    public void logout() {
        UserProfile.INSTANCE.logout();
        
        // The new empty user keeps only the previous login. Unlike setUser, logout does not call
        // updateUserSession, so the connection keeps the old tag until the next update.
        currentUser = userPreferences.createEmptyUserWithLogin(this.currentUser);
        userPreferences.saveUser(currentUser);
        getDataStore().clearTiles();
        getUiPrefs().edit().clear().apply();

        userPreferences.clearOrganizationId();
    }

    public SslConfigProvider createConfig() {
        // configure is an empty hook, so subclasses can adjust the provider before it is returned.
        SslConfigProvider configProvider = new SslConfigProvider();
        configure(configProvider);
        return configProvider;
    }

    public void configure(SslConfigProvider sslConfigProvider){}

}
