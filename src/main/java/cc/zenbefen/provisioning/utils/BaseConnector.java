/*
 * Base for provisioning steps that report to a ProvisioningManager and schedule work through a
 * Handler, which calls back into the subclass's handleMessage. reset drops the listener and every
 * queued message, after which notifyError and notifyState do nothing until setListener is called
 * again.
 */
package cc.zenbefen.provisioning.utils;

import android.os.Handler;

import com.zenbefen.android.model.protocol.ServerResponse;

import app.wifi.scan.WifiScanner;

public abstract class BaseConnector implements Handler.Callback {

    /**
     * Created with the instance, so subclasses must be constructed on a thread that has a Looper.
     */
    private final Handler handler = new Handler(this);
    private ProvisioningManager listener;

    protected Handler getHandler() {
        return handler;
    }

    protected ProvisioningManager getListener() {
        return listener;
    }

    protected void reset() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    protected final void sendDelayed(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected final void notifyError(int code) {
        if (listener != null) {
            listener.setError(code);
        }
    }

    protected final void notifyState(int state) {
        if (listener != null) {
            listener.setState(state);
        }
    }

    protected void setListener(ProvisioningManager listener) {
        this.listener = listener;
    }

    public interface ResponseListener {

        void onResponse(ServerResponse response);

        void onConnectionChanged(boolean isConnected);

    }

    public interface ConnectorListener {

        void onWiFiStateChanged();

        void onScanResult(WifiScanner wifiScanner);

    }
}
