/*
 * Runs the board-info chain through the handler. setListener zeroes the counters and schedules
 * message 100 after 2 seconds; 100 builds a fresh client on the connected Wi-Fi network and sends
 * the request, which BoardInfoCallback answers with 101. Each request also tells the listener
 * which port it used through setHardwarePort. Message 101 ranks the info through the listener's
 * settings and either finishes, reports a mapped error, or starts an update check. StringCallback
 * answers that check with 999, and 201 repeats it. reset cancels both chains.
 */
package app.monitor;

import android.annotation.SuppressLint;
import android.net.Network;
import android.os.Message;

import cc.zenbefen.provisioning.utils.BaseConnector;
import cc.zenbefen.provisioning.utils.BoardInfoProcessor;
import cc.zenbefen.provisioning.utils.ProvisioningHttpClient;
import cc.zenbefen.provisioning.utils.ProvisioningManager;
import cc.zenbefen.provisioning.utils.model.BoardInfo;
import network.WifiNetworkFinder;

import retrofit2.Call;

import java.util.Locale;

/**
 * Requests board info without comparing SSIDs, alternating ports 80 and 11080 between attempts.
 * Failure to get usable info ends with notifyError(22).
 */
public class FallbackBoardSearchState extends BaseConnector
{

    /**
     * Number of board-info results handled so far. Its parity picks the port of the next request,
     * and more than 3 failures end the search.
     */
    private int attempts = 0;
    private int errorRetries = 0;

    /**
     * Chooses how a failed update check ends: error 32 when true, state 23 when false.
     */
    private boolean allowFallback = false;
    private Call<BoardInfo> boardRequest;
    private BoardInfoCallback boardCallback;
    private Call<String> stringRequest;
    private StringCallback stringCallback;
    private ProvisioningHttpClient provisioner;

    /**
     * Drops a queued 100, then clears the handler before cancelling, so the cancelled call's
     * onFailure cannot post 101 into a later search.
     */
    private void cancelBoardRequest()
    {
        getHandler().removeMessages(100);
        if (boardCallback != null)
        {
            boardCallback.clearHandler();
            boardCallback = null;
        }
        if (boardRequest != null)
        {
            boardRequest.cancel();
            boardRequest = null;
        }
    }

    private void cancelStringRequest()
    {
        getHandler().removeMessages(999);
        if (stringCallback != null)
        {
            stringCallback.clearHandler();
            stringCallback = null;
        }
        if (stringRequest != null)
        {
            stringRequest.cancel();
            stringRequest = null;
        }
    }
    
    /**
     * A missing listener ends with error 22. A missing Wi-Fi network only schedules message 100
     * again after 2 seconds, without counting an attempt, so the search waits for the network.
     */
    private void startBoardRequest()
    {
        ProvisioningManager listener = getListener();
        if (listener == null)
        {
            notifyError(22);
            return;
        }
        
        Network homeNetwork = WifiNetworkFinder.findConnectedWifiNetwork(listener.getConnectivityManager());
        if (homeNetwork == null)
        {
            sendDelayed(100, 2 * 1000);
            return;
        }
        
        String host = listener.getDeviceIp();
        
        //odd attempts use the alternative port
        if (attempts % 2 == 1)
        {
            host = String.format(Locale.ENGLISH, "%s:%d", host, 11080);
            listener.setHardwarePort(11080);
        } else
        {
            listener.setHardwarePort(80);
        }
        
        // A new client replaces the previous one on every attempt, because the host differs
        // between odd and even attempts.
        provisioner = ProvisioningHttpClient.create(homeNetwork, host);
        boardRequest = provisioner.getBoardInfo();
        boardRequest.enqueue(boardCallback = new BoardInfoCallback(getHandler()));
    }
    
    /**
     * Always builds a new client from getDeviceAddress rather than from the port-suffixed host. A
     * missing listener or Wi-Fi network ends with state 24.
     */
    private void startStringRequest()
    {
        ProvisioningManager listener = getListener();
        if (listener == null)
        {
            notifyState(24);
            return;
        }
        
        Network homeNetwork = WifiNetworkFinder.findConnectedWifiNetwork(listener.getConnectivityManager());
        if (homeNetwork == null)
        {
            notifyState(24);
            return;
        }
        
        provisioner = ProvisioningHttpClient.create(homeNetwork, listener.getDeviceAddress());
        stringRequest = provisioner.getUpdate();
        stringRequest.enqueue(stringCallback = new StringCallback(getHandler()));
    }
    
    @Override
    protected void reset()
    {
        super.reset();
        
        cancelBoardRequest();
        cancelStringRequest();
        
        attempts = 0;
        errorRetries = 0;
        provisioner = null;
        // allowFallback is cleared too, so a new search starts with state 23 as the failure
        // outcome of the update check.
        allowFallback = false;
    }
    
    @Override
    public boolean handleMessage(Message message)
    {
        switch (message.what)
        {
            case 100:
            {
                cancelBoardRequest();
                startBoardRequest();
                return true;
            }
            case 101:
            {
                attempts++;
                if (message.obj instanceof BoardInfo)
                {
                    BoardInfo boardInfo = (BoardInfo) message.obj;
                    
                    ProvisioningManager listener = getListener();
                    if (listener == null)
                    {
                        notifyError(22);
                        return true;
                    }
                    
                    BoardInfoProcessor settings = listener.getSettings();
                    if (settings == null)
                    {
                        notifyError(22);
                        return true;
                    }

                    // There is no SSID check here. Rank 11 stores the info and ends with state 23,
                    // ranks 21 and 22 store it and start the update check, and other ranks report
                    // a mapped error.
                    int rank = settings.getRank(boardInfo);
                    if (rank == 11)
                    {
                        listener.setHardwareInfo(boardInfo);

                        notifyState(23);
                    } else if (rank == 21)
                    {
                        listener.setHardwareInfo(boardInfo);

                        allowFallback = false;
                        startStringRequest();
                    } else if (rank == 22)
                    {
                        listener.setHardwareInfo(boardInfo);

                        allowFallback = true;
                        startStringRequest();
                    } else
                    {
                        notifyError(mapErrorCode(rank));
                    }

                } else
                {
                    // Null body or failed call: with attempts at 1 to 3, another request follows
                    // after 2 seconds; the fourth failure ends with error 22.
                    if (attempts <= 3)
                    {
                        //wait 2 secs before next attempt
                        sendDelayed(100, 2 * 1000);
                    } else
                    {
                        notifyError(22);
                    }
                }
                return true;
            }
            case 201:
            {
                cancelStringRequest();
                startStringRequest();
                return true;
            }
            case 999:
            {
                // Status 200 ends with state 24. Failed calls get up to 3 retries through 201,
                // spaced 2 seconds apart. A non-200 response goes straight to the allowFallback
                // choice.
                if (message.arg1 == 200)
                {
                    notifyState(24);
                } else if (message.obj instanceof Throwable)
                {
                    //check if we should retry
                    if (errorRetries < 3)
                    {
                        errorRetries ++;
                        getHandler().sendEmptyMessageDelayed(201, 2 * 1000);
                    } else
                    {
                        if (allowFallback)
                        {
                            notifyError(32);
                        } else
                        {
                            notifyState(23);
                        }
                    }
                } else
                {
                    if (allowFallback)
                    {
                        notifyError(32);
                    } else
                    {
                        notifyState(23);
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
        
        // The counters are zeroed here as well as in reset, so the first request uses port 80.
        attempts = 0;
        errorRetries = 0;
        allowFallback = false;
        
        sendDelayed(100, 2 * 1000);
    }

    /**
     * The same mapping as in BoardSearchState: 31 to 35 become 23 to 27, so 34 gives 26, and any
     * other value gives 21.
     */
    @SuppressLint("SwitchIntDef")
    private static int mapErrorCode(int initialFlag)
    {
        switch (initialFlag)
        {
            case 31:
            {
                return 23;
            }
            case 32:
            {
                return 24;
            }
            case 33:
            {
                return 25;
            }
            case 34:
            {
                return 26;
            }
            case 35:
            {
                return 27;
            }
            default:
            {
                return 21;
            }
        }
    }
    
}
