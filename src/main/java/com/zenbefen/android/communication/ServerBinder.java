/*
 * Binder that components bound to CommunicationService use to register ResponseListener callbacks
 * and to pass ServerAction objects on to the service. The service calls the package-private notify
 * methods, which walk the listener queue and send each event to every registered listener in
 * insertion order. The listener queue is the only state here, and both registration calls and
 * notification loops use it.
 */
package com.zenbefen.android.communication;

import android.os.Binder;

import app.events2.ResponseListener;

import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;

import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;

import logging.Logger2;

public final class ServerBinder extends Binder {

    private final Logger logger = Logger2.getLoggerFactory().getLogger("CommunicationService.ServerBinder");

    private final CommunicationService service;
    /**
     * A LinkedBlockingQueue is thread-safe and its iterator is weakly consistent. A listener added
     * or removed while a notify loop runs therefore does not cause a
     * ConcurrentModificationException.
     */
    final LinkedBlockingQueue<ResponseListener> listeners = new LinkedBlockingQueue<>();

    public ServerBinder(CommunicationService service) {
        this.service = service;
    }

    public void addListener(ResponseListener listener) {
        // Registering the same listener twice does nothing, so each listener gets each event once.
        if (listeners.contains(listener)) {
            return;
        }

        logger.debug("addOnServerResponseListener: clazz={}", listener.getClass().getSimpleName());
        listeners.add(listener);
    }

    public void removeListener(ResponseListener listener) {
        if (!listeners.contains(listener)) {
            return;
        }

        logger.debug("removeOnServerResponseListener: clazz={}", listener.getClass().getSimpleName());
        listeners.remove(listener);
    }

    public void sendAction(ServerAction action) {
        service.sendAction(action);
    }

    void notifyConnectionChanged(boolean online) {
        for (ResponseListener listener : listeners) {
            listener.onOnlineChanged(online);
        }
    }

    void notifyServerResponse(ServerResponse serverResponse) {
        for (ResponseListener listener : listeners) {
            // Each listener is called inside its own try, so an exception from one listener is
            // logged and the remaining listeners still receive the response.
            try {
                listener.onResponse(serverResponse);
            } catch (Exception e) {
                Logger2.logError("ServerService", "updateOnServerResponse", e);
            }
        }
    }

    void notifyTransportEvent(int type, int value, int extra) {
        for (ResponseListener listener : listeners) {
            listener.onWidgetUpdate(type, value, extra);
        }
    }
}
