/*
 * Reads and writes the user's persistent data in the "user" store obtained from PreferencesHelper:
 * login state, server and port, the last organization id, Wi-Fi credentials, and the analytics,
 * crash-reporting, logging and biometric flags. The host and port given to the constructor are
 * only fallbacks for when the store has no values. BaseApplication owns the single instance it
 * uses; it loads and saves the User through this class and exposes the raw store for the JSON app
 * settings.
 */
package app.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.mapbox.core.constants.Constants;
import com.zenbefen.android.model.auth.User;

import prefs.PreferencesHelper;

/*
  Provide access to stored persistent user data
 */
public class UserPreferences {

    private final SharedPreferences prefs;

    /**
     * Fallbacks only; getServer, getPort, loadUser and the empty-user builders prefer the stored
     * "server" and "port" values.
     */
    private final String server;
    private final int port;

    public UserPreferences(Context context, String host, int port) {
        this.prefs = PreferencesHelper.getPreferences(context, "user");
        this.server = host;
        this.port = port;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public int getLastOrganizationId() {
        // -1 means no organization has been stored, or clearOrganizationId removed it.
        return prefs.getInt("organizationId", -1);
    }

    public String getLastUsedWifi() {
        return prefs.getString("last_used_wifi", null);
    }

    public String getSavedPassword(String wifiName) {
        // Passwords are stored per network under "wifi_<name>", e.g. network "Lab" uses
        // "wifi_Lab"; a null name gives "wifi_null".
        String name = String.format("wifi_%s", wifiName);
        return prefs.getString(name, null);
    }

    public String getServer() {
        return prefs.getString("server", server);
    }

    public int getPort() {
        return prefs.getInt("port", port);
    }

    /** The board's address on its access point, "host[:port]"; runs point it at a stand-in. */
    public String getBoardAddress() {
        return prefs.getString("board", "192.168.4.1");
    }

    /** Mapbox's geocoding server, a base URL; runs point it at a stand-in. */
    public String getGeocodingUrl() {
        return prefs.getString("geocoding", Constants.BASE_API_URL);
    }

    public boolean isAnalyticsEnabled(boolean enabledByDefault) {
        // The caller supplies the default, so an unset flag follows the application's default
        // rather than a fixed value.
        return prefs.getBoolean("analyticsEnabled", enabledByDefault);
    }

    public boolean isCrashlyticsEnabled(boolean enabledByDefault) {
        return prefs.getBoolean("crashlyticsEnabled", enabledByDefault);
    }
    
    public boolean isLogsEnabled(boolean enabledByDefault) {
        return prefs.getBoolean("logsEnabled", enabledByDefault);
    }

    public boolean isBiometricEnabled() {
        return prefs.getBoolean("biometricEnabled", false);
    }

    public User loadUser() {
        User user = new User();
        user.login = prefs.getString("login", "");
        user.password = prefs.getString("password", "");
        user.logged = prefs.getBoolean("logged", false);
        // Host and port come from the stored server keys, because saveUser does not write
        // user.host or user.port.
        user.host = prefs.getString("server", server);
        user.port = prefs.getInt("port", port);
        user.geoIP = prefs.getString("geoServer", null);
        return user;
    }

    User createEmptyUser() {
        return User.createEmptyUser(
                prefs.getString("server", server),
                prefs.getInt("port", port));
    }

    /**
     * Only the login of fromUser is carried over; fromUser must not be null.
     */
    User createEmptyUserWithLogin(User fromUser) {
        return User.createEmptyUser(fromUser.login,
                prefs.getString("server", server),
                prefs.getInt("port", port));
    }

    void clearOrganizationId() {
        prefs.edit().remove("organizationId").apply();
    }

    public void removeWifi(String wifiName) {
        String name = String.format("wifi_%s", wifiName);
        prefs.edit().remove(name).apply();
    }

    /**
     * Writes login, password, the logged flag and the geo server, but not host or port.
     */
    public void saveUser(User user) {
        prefs.edit().putString("login", user.login).putString("password", user.password).putBoolean("logged", user.logged).putString("geoServer", user.geoIP).apply();
    }

    public void setLastOrganizationId(int organizationId) {
        prefs.edit().putInt("organizationId", organizationId).apply();
    }

    public void saveWifiCredentials(String wifiName, String password) {
        String name = String.format("wifi_%s", wifiName);
        // Also records this network as the last used one, so getLastUsedWifi returns its name.
        prefs.edit().putString(name, password).putString("last_used_wifi", wifiName).apply();
    }

    public void setAnalyticsEnabled(boolean isEnabled) {
        prefs.edit().putBoolean("analyticsEnabled", isEnabled).apply();
    }

    public void setCrashlyticsEnabled(boolean isEnabled) {
        prefs.edit().putBoolean("crashlyticsEnabled", isEnabled).apply();
    }

    public void setLogsEnabled(boolean isEnabled) {
        prefs.edit().putBoolean("logsEnabled", isEnabled).apply();
    }

    public void setBiometricEnabled(boolean isEnabled) {
        prefs.edit().putBoolean("biometricEnabled", isEnabled).apply();
    }

}
