/*
 * Waits for the server to report the provisioned device as connected, while a Wi-Fi scan checks
 * whether the hardware's BSSID is still visible. setListener starts the scanner and schedules a
 * GetDeviceAction request after 3 seconds (message 101) and two 90-second fallbacks (102 and 103).
 * onResponse handles device, login and status-change responses, either ending with state 43 or
 * polling again after 3 seconds. bssidFound, set by onScanResult, decides which error the
 * fallbacks report.
 */
package app.monitor;

import android.net.wifi.ScanResult;
import android.os.Message;
import android.text.TextUtils;

import cc.zenbefen.provisioning.utils.BaseConnector;
import cc.zenbefen.provisioning.utils.ProvisioningManager;
import cc.zenbefen.provisioning.utils.ServerActionHandler;

import app.wifi.scan.WifiScanner;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceAction;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceStatusChangedResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;

public class WifiScanState extends BaseConnector
        implements BaseConnector.ResponseListener,
        BaseConnector.ConnectorListener
{

    /**
     * True only while the latest scan results contain the hardware BSSID; each onScanResult
     * overwrites it.
     */
    private boolean bssidFound = false;

    /**
     * Returns listener.getRetryLimit(), the same value sent in GetDeviceAction, so responses are
     * matched against the id that was requested; returns -1 without a listener.
     */
    private int getTargetDeviceId()
    {
        ProvisioningManager listener = getListener();
        if (listener == null) return -1;
        return listener.getRetryLimit();
    }

    @Override
    public void onScanResult(WifiScanner scanner)
    {
        ProvisioningManager listener = getListener();
        if (listener == null) return;

        // Without a hardware BSSID the flag keeps its previous value.
        String hwBssid = listener.getHardwareBssid();
        if (hwBssid == null) return;

        for (ScanResult scanResult : scanner.getScanResults())
        {
            if (TextUtils.equals(scanResult.BSSID, hwBssid))
            {
                bssidFound = true;
                return;
            }
        }
        bssidFound = false;
    }

    @Override
    protected void reset()
    {
        ProvisioningManager listener = getListener();
        if (listener != null)
        {
            WifiScanner scanner = listener.getStateWatcher();
            if (scanner != null) scanner.stopScan();
        }

        bssidFound = false;
        super.reset();
    }

    @Override
    public boolean handleMessage(Message message)
    {
        // Message 101 asks the server for the device. The reply comes back through onResponse,
        // which schedules the next 101 when needed.
        if (message.what == 101)
        {
            ProvisioningManager listener = getListener();
            if (listener != null)
            {
                ServerActionHandler serverActionHandler = listener.getCredentials();
                if (serverActionHandler != null)
                {
                    serverActionHandler.handle(new GetDeviceAction(listener.getRetryLimit(), true));
                }
            }
            return true;
        }

        switch (message.what)
        {
            case 102:
            {
                // After 90 seconds without state 43, reports error 52 when the BSSID was in the
                // last scan and 51 when it was not.
                notifyError(bssidFound ? 52 : 51);
                return true;
            }
            case 103:
            {
                // A second check at the same 90-second mark, which reports only the case where the
                // BSSID was seen.
                if (bssidFound) notifyError(52);
                return true;
            }
        }

        return false;
    }

    @Override
    protected void setListener(ProvisioningManager listener)
    {
        super.setListener(listener);

        bssidFound = false;

        //Fallback in 1.5min if we can't get any result
        sendDelayed(102, 90 * 1000);
        sendDelayed(101, 3 * 1000);
        sendDelayed(103, 90 * 1000);

        WifiScanner scanner = listener.getStateWatcher();
        if (scanner != null)
        {
            scanner.clearResults();
            scanner.startScan();
        }
    }

    @Override
    public void onWiFiStateChanged()
    {
        //nothing
    }

    @Override
    public void onConnectionChanged(boolean connected)
    {
        //nothing
    }

    @Override
    public void onResponse(ServerResponse response)
    {
        if (response instanceof DeviceResponse)
        {
            int deviceId = ((DeviceResponse) response).getDeviceId();
            // Responses for other devices are ignored and schedule nothing.
            if (deviceId == getTargetDeviceId())
            {
                if (response.isSuccess())
                {
                    long timestamp = 0;

                    ProvisioningManager listener = getListener();
                    if (listener != null)
                        timestamp = listener.getTimestamp();

                    Device device = UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(deviceId);
                    // With a positive timestamp, only a connect time later than it ends with state
                    // 43. An equal or older time, or no stored device, polls again after 3
                    // seconds; for example, timestamp 1000 with connect time 1000 keeps polling.
                    if (timestamp > 0)
                    {
                        if (device != null)
                        {
                            if (device.getConnectTime() > timestamp)
                            {
                                notifyState(43);

                            } else
                            {
                                //still old
                                sendDelayed(101, 3 * 1000);
                            }
                        } else
                        {
                            //Wait for new one
                            sendDelayed(101, 3 * 1000);
                        }
                    } else
                    {
                        // Without a timestamp, polling continues only while the device is offline
                        // with connect time 0. Any other case, including a missing device, ends
                        // with state 43.
                        if (device != null && device.getConnectTime() == 0
                                && device.getStatus() == Status.OFFLINE)
                        {
                            sendDelayed(101, 3 * 1000);
                        } else
                        {
                            notifyState(43);
                        }
                    }
                } else
                {
                    // An unsuccessful device response polls again after 3 seconds.
                    sendDelayed(101, 3 * 1000);
                }
            }
        } else if (response instanceof LoginResponse)
        {
            // A login response restarts polling after 3 seconds.
            sendDelayed(101, 3 * 1000);
        } else if (response instanceof DeviceStatusChangedResponse)
        {
            DeviceStatusChangedResponse dscResponse = (DeviceStatusChangedResponse) response;
            // An online event for the target device requests its details at once instead of
            // waiting for the next 101.
            if (dscResponse.getDeviceId() == getTargetDeviceId() && dscResponse.isOnline())
            {
                ProvisioningManager listener = getListener();
                if (listener != null)
                {
                    ServerActionHandler serverActionHandler = listener.getCredentials();
                    if (serverActionHandler != null)
                    {
                        serverActionHandler.handle(new GetDeviceAction(listener.getRetryLimit(), true));
                    }
                }
            }
        }
    }
}
