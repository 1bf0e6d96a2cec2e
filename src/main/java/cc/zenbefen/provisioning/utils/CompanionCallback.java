/*
 * Bridges CompanionDeviceManager callbacks to the screen that asked for them: set supplies the
 * Activity and Handler, and clear drops them, after which both callbacks do nothing. A found
 * device opens the system chooser through startIntentSenderForResult with request code 37, so the
 * choice comes back through that activity's result path. A failure posts empty message 201 to the
 * handler.
 */
package cc.zenbefen.provisioning.utils;

import android.app.Activity;
import android.companion.CompanionDeviceManager;
import android.content.IntentSender;
import android.os.Handler;

import logging.Logger2;

final class CompanionCallback extends CompanionDeviceManager.Callback {

    private Activity activity;
    private Handler handler;

    public void clear() {
        this.activity = null;
        this.handler = null;
    }

    public void set(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onDeviceFound(IntentSender chooserLauncher) {
        Logger2.getLoggerFactory().getLogger("ConnectorCompanionDeviceManagerCallback").debug("onDeviceFound");
        if (activity != null) {
            try {
                activity.startIntentSenderForResult(chooserLauncher, 37, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                // A chooser that cannot be launched is only logged, and no message reaches the
                // handler.
                Logger2.logError("PrefixCompanionCallback", "", e);
            }
        }
    }

    @Override
    public void onFailure(CharSequence error) {
        Logger2.getLoggerFactory().getLogger("ConnectorCompanionDeviceManagerCallback").debug("onFailure");
        if (handler != null) {
            handler.sendEmptyMessage(201);
        }
    }
}
