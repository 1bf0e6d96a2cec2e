/*
 * Callbacks a hosting activity implements for the error screen's retry, settings and help actions.
 */
package provisioning;

public interface ErrorActionListener {

    void onRetry();

    void onOpenSettings();

    void onHelp();

}
