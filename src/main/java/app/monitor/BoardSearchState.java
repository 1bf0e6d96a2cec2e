/*
 * Finds the board that answers at the listener's device address over the connected Wi-Fi network
 * and turns its board info into a provisioning state or error. setListener schedules message 100
 * after 2 seconds. Message 100 sends the board-info request, and its BoardInfoCallback answers
 * with 101. Message 101 ranks the info through the listener's settings and, depending on SSID and
 * rank, either finishes at once or starts an update check; StringCallback answers that check with
 * 999, and 201 repeats it. Both request chains share one ProvisioningHttpClient, and reset cancels
 * both chains and clears the counters.
 */
package app.monitor;

import android.annotation.SuppressLint;
import android.net.Network;
import android.os.Message;
import android.text.TextUtils;

import cc.zenbefen.provisioning.utils.BaseConnector;
import cc.zenbefen.provisioning.utils.BoardInfoProcessor;
import cc.zenbefen.provisioning.utils.ProvisioningHttpClient;
import cc.zenbefen.provisioning.utils.ProvisioningManager;
import cc.zenbefen.provisioning.utils.model.BoardInfo;
import network.WifiNetworkFinder;

import retrofit2.Call;

public class BoardSearchState extends BaseConnector
{

    /**
     * Compared with the board's SSID in message 101. A match leads to state 25, state 26 or error
     * 31, while any other SSID leads to state 23 or to the update check.
     */
    private final String targetSsid;
    /**
     * Number of board-info results handled so far, successful or not; retries stop once it passes
     * 3.
     */
    private int attempts = 0;
    /**
     * Number of update-check retries made after a failed call; at most 3 are made.
     */
    private int errorRetries = 0;

    private boolean allowFallback = false;
    private Call<BoardInfo> boardRequest;
    private BoardInfoCallback boardCallback;
    private Call<String> stringRequest;
    private StringCallback stringCallback;
    private ProvisioningHttpClient provisioner;

    public BoardSearchState(String targetSsid)
    {
        this.targetSsid = targetSsid;
    }

    /**
     * Removes a queued message 100, then detaches the callback before cancelling the call, because
     * a cancelled Retrofit call can still report onFailure. With its handler cleared, that report
     * posts no stray 101.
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
     * With no listener the search ends with error 22, and with no connected Wi-Fi network it ends
     * with error 12; neither case is retried.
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
            notifyError(12);
            return;
        }

        // The client is built on the first request and reused by retries and by startStringRequest
        // until reset clears it.
        if (provisioner == null)
        {
            provisioner = ProvisioningHttpClient.create(homeNetwork, listener.getDeviceAddress());
        }

        boardRequest = provisioner.getBoardInfo();
        boardRequest.enqueue(boardCallback = new BoardInfoCallback(getHandler()));
    }

    /**
     * Builds a client only if no board request has built one. A missing listener or Wi-Fi network
     * ends the check with state 24, the same result as a successful check.
     */
    private void startStringRequest()
    {
        if (provisioner == null)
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
        }

        stringRequest = provisioner.getUpdate();
        stringRequest.enqueue(stringCallback = new StringCallback(getHandler()));
    }

    @Override
    protected void reset()
    {
        super.reset();

        // Both chains are cancelled before the counters are zeroed, so no late 101 or 999 from the
        // old requests counts against a new search.
        cancelBoardRequest();
        cancelStringRequest();

        attempts = 0;
        errorRetries = 0;
        provisioner = null;
    }

    @Override
    public boolean handleMessage(Message message)
    {
        switch (message.what)
        {
            case 100:
            {
                // Cancelling first keeps a single board request in flight even if 100 arrives
                // while one is pending.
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
                        notifyState(53);
                        return true;
                    }

                    BoardInfoProcessor settings = listener.getSettings();
                    if (settings == null)
                    {
                        notifyState(53);
                        return true;
                    }

                    // SSID matched: every rank ends the search here without an update check. Ranks
                    // 11, 21 and 22 also store the board info; other ranks only report the mapped
                    // error.
                    if (TextUtils.equals(boardInfo.getSsid(), targetSsid))
                    {
                        int rank = settings.getRank(boardInfo);
                        if (rank == 11)
                        {
                            listener.setHardwareInfo(boardInfo);

                            notifyState(25);
                        } else if (rank == 21)
                        {
                            listener.setHardwareInfo(boardInfo);

                            notifyState(26);
                        } else if (rank == 22)
                        {
                            listener.setHardwareInfo(boardInfo);

                            notifyError(31);
                        } else
                        {
                            notifyError(mapErrorCode(rank));
                        }
                        return true;
                    }

                    // SSID differs: rank 11 ends with state 23, while ranks 21 and 22 store the
                    // info and start the update check, whose message 999 decides the outcome.
                    int rank = settings.getRank(boardInfo);
                    if (rank == 11)
                    {
                        listener.setHardwareInfo(boardInfo);
                        notifyState(23);
                    } else if (rank == 21)
                    {
                        listener.setHardwareInfo(boardInfo);

                        // allowFallback decides the result if the update check fails:
                        // notifyError(32) when true, notifyState(23) when false.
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
                    // No usable body means a null body or a failed call. With attempts at 1, 2 or
                    // 3, another request follows after 2 seconds; the fourth failure brings
                    // attempts to 4 and ends with state 53, so at most four requests are sent.
                    if (attempts <= 3)
                    {
                        //wait 2 secs before next attempt
                        sendDelayed(100, 2 * 1000);
                    } else
                    {
                        notifyState(53);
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
                // Status 200 ends with state 24. A failed call retries through 201 every 2 seconds
                // while errorRetries is below 3, so up to four checks run. A non-200 response is
                // not retried and goes straight to the allowFallback decision.
                if (message.arg1 == 200)
                {
                    notifyState(24);
                } else if (message.obj instanceof Throwable)
                {
                    //check if we should retry
                    if (errorRetries < 3)
                    {
                        errorRetries++;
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

        // The first board request goes out 2 seconds after the listener is set, through the same
        // message 100 that retries use.
        sendDelayed(100, 2 * 1000);
    }

    /**
     * Turns a rank other than 11, 21 or 22 into an error code. Ranks 31 to 35 map to 23 to 27 in
     * order, so rank 33 gives error 25; any other value gives 21.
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
