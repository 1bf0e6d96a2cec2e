/*
 * Callback for a submitted network name, hidden flag, password and prefix.
 */
package provisioning2;

public interface CredentialsListener {

    void onCredentialsSubmitted(String prefix, String ssid, boolean hidden, String pass);
}
