/*
 * Posts the server configuration to the device over the connected Wi-Fi network. setListener sends
 * the first post at once. Its ConfigResponseCallback answers with 101, carrying the HTTP status,
 * or -1 and the Throwable on a failed call. Message 101 ends with state 32 on 200 and with error
 * 41 on 404; otherwise it schedules message 100 to post again after 2 seconds, up to four posts in
 * all.
 */
package app.monitor;

import android.net.Network;
import android.os.Message;

import cc.zenbefen.provisioning.utils.BaseConnector;
import cc.zenbefen.provisioning.utils.ProvisioningHttpClient;
import cc.zenbefen.provisioning.utils.ProvisioningManager;
import cc.zenbefen.provisioning.utils.model.ConfigResponse;
import cc.zenbefen.provisioning.utils.model.IPConfig;
import cc.zenbefen.provisioning.utils.model.ServerConfig;

import retrofit2.Call;
import network.WifiNetworkFinder;

import java.net.ConnectException;

public class ServerConfigState extends BaseConnector
{

    /**
     * Number of post results handled, counted before the status is checked.
     */
    private int retryCount = 0;

    private Call<ConfigResponse> pendingRequest;
    private ConfigResponseCallback configCallback;
    private ProvisioningHttpClient provisioner;

    /**
     * Drops a queued retry and detaches the callback, so a cancelled call cannot post 101.
     */
    private void cancelPending()
    {
        getHandler().removeMessages(100);
        if (pendingRequest != null)
        {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        if (configCallback != null)
        {
            configCallback.clearHandler();
            configCallback = null;
        }
    }

    private void sendConfig()
    {
        ProvisioningManager listener = getListener();
        if (listener == null)
        {
            notifyError(41);
            return;
        }

        ServerConfig serverConfig = listener.getServerConfig();
        if (serverConfig == null)
        {
            notifyError(41);
            return;
        }

        Network homeNetwork = WifiNetworkFinder.findConnectedWifiNetwork(listener.getConnectivityManager());
        if (homeNetwork == null)
        {
            // With no home network any attempt, a retry too, ends with 12.
            notifyError(12);
            return;
        }

        provisioner = ProvisioningHttpClient.create(homeNetwork, listener.getDeviceAddress());

        IPConfig ipConfig = listener.getIpConfig();
        // A config with dhcp unset is sent together with the server config; a null config, or one
        // with dhcp set, posts the server config alone.
        if (ipConfig != null && !ipConfig.dhcp)
        {
            pendingRequest = provisioner.postConfigWithIp(serverConfig, ipConfig);
        } else
        {
            pendingRequest = provisioner.postConfig(serverConfig);
        }
        pendingRequest.enqueue(configCallback = new ConfigResponseCallback(getHandler()));
    }

    @Override
    protected void reset()
    {
        super.reset();
        cancelPending();
        provisioner = null;
    }

    @Override
    public boolean handleMessage(Message message)
    {
        switch (message.what)
        {
            case 100:
            {
                sendConfig();
                return true;
            }
            case 101:
            {
                //check if retries exceeded
                retryCount++;

                if (message.arg1 == 200)
                {
                    notifyState(32);
                } else if (message.arg1 == 404)
                {
                    notifyError(41);
                } else if (retryCount < 4)
                {
                    // Results 1 to 3 retry. The fourth ends the attempts: a ConnectException from
                    // a failed call gives error 41, and any other final result gives state 32.
                    sendDelayed(100, 2 * 1000);
                } else
                {
                    if (message.obj instanceof ConnectException)
                    {
                        notifyError(41);
                    } else
                    {
                        notifyState(32);
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void setListener(ProvisioningManager listener)
    {
        super.setListener(listener);
        sendConfig();
    }
}
