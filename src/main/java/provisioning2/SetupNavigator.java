/*
 * Lets child screens ask the host to show info or networks.
 */
package provisioning2;

interface SetupNavigator {

    void onInfoRequested();

    void onNetworksRequested();

}
