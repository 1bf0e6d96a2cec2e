/*
 * Checks the device for an update, then uploads a firmware file built from the given AssetManager
 * and file name. setListener posts state 23 when no AssetManager was given; otherwise it sends the
 * update check, whose StringCallback result arrives as 999. A 200 starts the upload through
 * uploadFirmware with a ResponseCallback, and other results either retry or fail through
 * reportFailure. Message 101 ends the state with 52. reset cancels both calls and drops pending
 * 101 and 999 messages.
 */
package app.monitor;

import android.content.res.AssetManager;
import android.net.Network;
import android.os.Handler;
import android.os.Message;

import cc.zenbefen.provisioning.utils.BaseConnector;
import cc.zenbefen.provisioning.utils.ProvisioningHttpClient;
import cc.zenbefen.provisioning.utils.ProvisioningManager;

import retrofit2.Call;
import network.WifiNetworkFinder;

public class FirmwareFetchState extends BaseConnector
{

    private final AssetManager assets;
    private final String fileName;
    private final boolean allowFallback;
    /**
     * Number of update-check exceptions seen so far; reset and setListener zero it.
     */
    private int retryCount = 0;

    private Call<String> firstRequest;
    private ResponseCallback fileCallback;

    private Call<String> secondRequest;
    private StringCallback stringCallback;

    private ProvisioningHttpClient provisioner;

    public FirmwareFetchState(AssetManager assets, String fileName, boolean allowFallback)
    {
        this.assets = assets;
        this.fileName = fileName;
        this.allowFallback = allowFallback;
    }

    /**
     * Failure of the update check or of its setup ends with error 32 when allowFallback is true
     * and with state 26 when it is false.
     */
    private void reportFailure()
    {
        if (allowFallback)
        {
            notifyError(32);
        } else
        {
            notifyState(26);
        }
    }

    private void startPrimaryRequest()
    {
        ProvisioningManager listener = getListener();
        if (listener == null)
        {
            reportFailure();
            return;
        }
        Network homeNetwork = WifiNetworkFinder.findConnectedWifiNetwork(listener.getConnectivityManager());
        if (homeNetwork == null)
        {
            reportFailure();
            return;
        }

        // Reuses a client built by an earlier attempt, so retries through 201 keep the first
        // network and address.
        if (provisioner == null)
        {
            provisioner = ProvisioningHttpClient.create(homeNetwork, listener.getDeviceAddress());
        }

        firstRequest = provisioner.getUpdate();
        firstRequest.enqueue(stringCallback = new StringCallback(getHandler()));
    }

    /**
     * Every failure to set up the upload, whether a missing AssetManager, listener or Wi-Fi
     * network, ends with error 31.
     */
    private void startSecondaryRequest()
    {
        ProvisioningManager listener = getListener();
        if (assets == null || listener == null)
        {
            notifyError(31);
            return;
        }

        Network homeNetwork = WifiNetworkFinder.findConnectedWifiNetwork(listener.getConnectivityManager());
        if (homeNetwork == null)
        {
            notifyError(31);
            return;
        }

        if (provisioner == null)
        {
            provisioner = ProvisioningHttpClient.create(homeNetwork, listener.getDeviceAddress());
        }

        // An unreadable firmware asset ends with 31 too.
        try
        {
            secondRequest = provisioner.uploadFirmware(assets, fileName);
        } catch (IllegalStateException e)
        {
            notifyError(31);
            return;
        }
        secondRequest.enqueue(fileCallback = new ResponseCallback(getHandler()));
    }

    @Override
    protected void reset()
    {
        super.reset();

        Handler handler = getHandler();
        handler.removeMessages(101);
        handler.removeMessages(999);

        if (fileCallback != null)
        {
            fileCallback.clearHandler();
            fileCallback = null;
        }
        if (secondRequest != null)
        {
            secondRequest.cancel();
            secondRequest = null;
        }

        if (stringCallback != null)
        {
            stringCallback.clearHandler();
            stringCallback = null;
        }
        if (firstRequest != null)
        {
            firstRequest.cancel();
            firstRequest = null;
        }

        retryCount = 0;
    }

    @Override
    public boolean handleMessage(Message message)
    {
        switch (message.what)
        {
            case 101:
            {
                notifyState(52);
                return true;
            }
            case 201:
            {
                startPrimaryRequest();
                return true;
            }
            case 999:
            {
                // Only status 200 leads to the upload; a non-200 response without an exception
                // fails at once.
                if (message.arg1 == 200)
                {
                    startSecondaryRequest();
                } else if (message.obj instanceof Exception)
                {
                    // retryCount counts exceptions: the first three each post 201 after 3 seconds,
                    // and the fourth reports failure.
                    if (retryCount < 3)
                    {
                        retryCount++;
                        getHandler().sendEmptyMessageDelayed(201, 3 * 1000);
                    } else
                    {
                        reportFailure();
                    }
                } else
                {
                    reportFailure();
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

        retryCount = 0;
        if (assets == null)
        {
            // Posted rather than called directly, so state 23 is reported after setListener has
            // returned.
            getHandler().post(() ->
                    notifyState(23)
            );
        } else
        {
            startPrimaryRequest();
        }
    }

}
