/*
 * Waits for a sign that the connection or device is back and reports state 42 when one arrives.
 * Setting the listener arms a 45 second timer; if message 100 fires first, error 13 is reported. A
 * LoginResponse, a server connection, or an online status change for the id returned by
 * getCurrentDeviceId each report state 42.
 */
package app.monitor;

import android.os.Message;

import cc.zenbefen.provisioning.utils.BaseConnector;
import cc.zenbefen.provisioning.utils.ProvisioningManager;

import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceStatusChangedResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;

public class LoginStateWorker extends BaseConnector implements BaseConnector.ResponseListener {

    private int getCurrentDeviceId() {
        ProvisioningManager listener = getListener();
        // Without a listener -1 is returned and compared against device ids from status changes.
        if (listener == null) {
            return -1;
        }

        return listener.getRetryLimit();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            notifyError(13);
            return true;
        }
        return false;
    }

    @Override
    protected void setListener(ProvisioningManager listener) {
        super.setListener(listener);
        // Message 100 fires after 45000 ms and is then handled by handleMessage.
        sendDelayed(100, 45000L);
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        if (connected) {
            notifyState(42);
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        if (response instanceof LoginResponse) {
            notifyState(42);
        } else if (response instanceof DeviceStatusChangedResponse) {
            DeviceStatusChangedResponse statusChangedResponse = (DeviceStatusChangedResponse) response;
            // Only a status change that is online and for the tracked id counts.
            if (statusChangedResponse.getDeviceId() == getCurrentDeviceId() && statusChangedResponse.isOnline()) {
                notifyState(42);
            }
        }
    }
}
