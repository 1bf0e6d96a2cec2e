/*
 * Callbacks a hosting activity implements so provisioning screens can drive scanning, network
 * choice, connection, retries, screen changes, cancel, skip and navigation.
 */
package provisioning;

public interface ProvisioningListener {

    void scanNetworks();

    void selectNetwork(String ssid);

    void connectNetwork(String ssid, String password, boolean remember);

    void retryConnection();

    void showNetworks();

    void showConnecting();
    void showSettings();
    void showError(String message);
    void showLoading();

    void onCancel();

    void showHelp();

    void onSkip();

    void onBack();

    void close();

    void goNext();
}
