/*
 * Waits up to 45 seconds for the device to come back. setListener fixes the deadline and schedules
 * message 101 after 5 seconds. While the hardware stays connected, 101 repeats every 5 seconds
 * until the deadline. Once the connection is lost, it asks the listener to reconnect and switches
 * to 1-second polls with message 102. Message 102 ends with state 22 when a Wi-Fi network is
 * connected again, and any check past the deadline ends with state 53.
 */
package app.monitor;

import android.net.Network;
import android.os.Message;

import cc.zenbefen.provisioning.utils.BaseConnector;
import cc.zenbefen.provisioning.utils.ProvisioningManager;

import network.WifiNetworkFinder;

public class DeviceWaitState extends BaseConnector
{

    /**
     * Wall-clock time in milliseconds after which 101 and 102 stop polling; it stays zero until
     * setListener runs.
     */
    private long deadline = 0;

    @Override
    public boolean handleMessage(Message message)
    {
        switch (message.what)
        {
            case 101:
            {
                ProvisioningManager listener = getListener();
                if (listener == null) return true;

                if (!listener.isHardwareConnected())
                {
                    //we are disconnected, try to reconnect
                    if (listener.reconnect())
                    {
                        getHandler().sendEmptyMessageDelayed(102, 1 * 1000);
                    } else
                    {
                        // When reconnect() returns false, the wait ends at once instead of polling
                        // until the deadline.
                        notifyState(53);
                    }
                } else if (deadline < System.currentTimeMillis())
                {
                    notifyState(53);
                } else
                {
                    getHandler().sendEmptyMessageDelayed(101, 5 * 1000);
                }
                return true;
            }
            case 102:
            {
                ProvisioningManager listener = getListener();
                // Without a listener, 102 stops polling and reports no state.
                if (listener == null) break;

                if (listener.isHardwareConnected())
                {
                    //Check if we connected back to home network
                    Network homeNetwork = WifiNetworkFinder.findConnectedWifiNetwork(listener.getConnectivityManager());
                    // Any connected Wi-Fi network counts as being back home; the hardware
                    // connection alone is not enough.
                    if (homeNetwork != null)
                    {
                        notifyState(22);
                        break;
                    }

                    //Check for deadline
                    if (deadline < System.currentTimeMillis())
                    {
                        notifyState(53);

                    } else
                    {
                        //try again after a second
                        getHandler().sendEmptyMessageDelayed(102, 1 * 1000);
                    }

                } else
                {
                    //We are not connected. Check for the deadline
                    if (deadline < System.currentTimeMillis())
                    {
                        notifyState(53);
                    } else
                    {
                        //try again after a second
                        getHandler().sendEmptyMessageDelayed(102, 1 * 1000);
                    }
                }

            }
        }
        return false;
    }

    @Override
    protected void setListener(ProvisioningManager listener)
    {
        super.setListener(listener);

        deadline = System.currentTimeMillis() + (45 * 1000);
        getHandler().sendEmptyMessageDelayed(101, 5 * 1000);
    }
}
