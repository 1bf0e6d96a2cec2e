/*
 * Polls the connected Wi-Fi SSID once a second and marks the hardware disconnected when a valid
 * SSID matches the hardware SSID neither through StringUtils.isSsidMatch nor by exact text.
 * Nothing here marks the hardware connected again.
 */
package app.monitor;

import android.net.wifi.WifiManager;
import android.os.Message;
import android.text.TextUtils;

import cc.zenbefen.provisioning.utils.BaseConnector;
import cc.zenbefen.provisioning.utils.ProvisioningManager;
import cc.zenbefen.provisioning.utils.WifiUtils;

import text.StringUtils;

public class WifiSsidMonitorState extends BaseConnector
{

    @Override
    public boolean handleMessage(Message message)
    {
        if (message.what == 100)
        {
            //run every second
            sendDelayed(100, 1 * 1000);

            // The next tick is scheduled before these checks, so a missing listener or WifiManager
            // does not stop the polling.
            ProvisioningManager listener = getListener();
            if (listener != null)
            {
                WifiManager wifiManager = listener.getWifiManager();
                if (wifiManager == null) return true;

                String connectedSsid = wifiManager.getConnectionInfo().getSSID();
                // SSIDs that WifiUtils.isValidSsid rejects are skipped and change nothing.
                if (WifiUtils.isValidSsid(connectedSsid))
                {
                    String hardwareSsid = listener.getHardwareSsid();
                    if (!StringUtils.isSsidMatch(connectedSsid, hardwareSsid)
                            && !TextUtils.equals(connectedSsid, hardwareSsid))
                    {
                        listener.setHardwareConnected(false);
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void setListener(ProvisioningManager listener)
    {
        super.setListener(listener);

        sendDelayed(100, 1 * 1000);
    }

}
