/*
 * Main-thread Handler that moves work for CommunicationService onto the Android main looper.
 * Package methods post typed messages from any thread, and handleMessage passes each one to the
 * matching service callback in the order posted. The integer fields arg1 and arg2 carry request
 * ids, flags and status codes, while obj carries the payload. Transport events reuse pooled
 * TransportEvent holders, which go back to the pool after dispatch. A pending stop can be
 * scheduled, replaced or cancelled, and only one SERVER_STOP message is kept in the queue at a
 * time.
 */
package com.zenbefen.android.communication;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

import logging.Logger2;

public final class ServerHandler extends Handler {

    private final CommunicationService service;

    ServerHandler(CommunicationService service) {
        // Bound to the main looper, so every service callback below runs on the main thread,
        // whichever thread posted the message.
        super(Looper.getMainLooper());
        this.service = service;
    }

    void cancelStop() {
        // Drops any SERVER_STOP still waiting in the queue, so the service keeps running.
        removeMessages(MessageTypes.SERVER_STOP);
    }

    void scheduleStop(long delayMillis) {
        // Removing first makes a new call replace the earlier deadline instead of adding a second
        // stop. For example, scheduleStop(30000) followed by scheduleStop(5000) leaves only the
        // 5-second stop.
        removeMessages(MessageTypes.SERVER_STOP);
        if (delayMillis > 0) {
            sendEmptyMessageDelayed(MessageTypes.SERVER_STOP, delayMillis);
        } else {
            // A zero or negative delay still goes through the queue, so stopServer runs after any
            // messages already posted ahead of it.
            sendEmptyMessage(MessageTypes.SERVER_STOP);
        }
    }

    /**
     * Calls are not deduplicated: each call queues its own SEND_ACTION, delivered after timeout
     * milliseconds.
     */
    public void sendActionDelayed(ServerAction action, long timeout) {
        Message message = obtainMessage(MessageTypes.SEND_ACTION, action);
        sendMessageDelayed(message, timeout);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MessageTypes.SEND_ACTION: {
                ServerAction action = (ServerAction) msg.obj;
                service.sendAction(action);
                break;
            }
            // The request id posted by sendRequestId is not read; this message only triggers
            // service.reconnect(false).
            case MessageTypes.REQUEST_ID: {
                service.reconnect(false);
                break;
            }
            case MessageTypes.TRANSPORT_EVENT: {
                if (msg.obj instanceof TransportEvent) {
                    TransportEvent event = (TransportEvent) msg.obj;
                    try {
                        service.onTransportEvent(event.type, event.value, event.extra);
                    } catch (Exception e) {
                        Logger2.logError("ServerService", "TransportEvent", e);
                    }
                    // The holder is recycled after the callback has read its three ints, and also
                    // when the callback threw, so it goes back to the pool for the next
                    // sendTransportEvent.
                    event.recycle();
                }
                break;
            }
            case MessageTypes.SERVER_STOP: {
                service.stopServer();
                break;
            }
            case MessageTypes.READ_RESPONSE: {
                Response response = (Response) msg.obj;
                try {
                    service.onReadResponse(msg.arg1, response);
                } catch (Exception e) {
                    Logger2.logError("ServerService", "READ_RESPONSE", e);
                }
                break;
            }
            case MessageTypes.READ_MESSAGE: {
                ResponseWithBody response = (ResponseWithBody) msg.obj;
                try {
                    service.onReadMessage(msg.arg1, response);
                } catch (Exception e) {
                    Logger2.logError("ServerService", "READ_MESSAGE", e);
                }
                break;
            }
            case MessageTypes.SERVER_RESPONSE: {
                ServerResponse response = (ServerResponse) msg.obj;
                try {
                    service.onServerResponse(msg.arg1, response);
                } catch (Exception e) {
                    Logger2.logError("ServerService", "SERVER_RESPONSE", e);
                }
                break;
            }
            case MessageTypes.CONNECTION_CHANGE: {
                try {
                    // sendConnectionChange encodes the flag in arg1 as 1 or 0.
                    service.onConnectionChange(msg.arg1 == 1);
                } catch (Exception e) {
                    Logger2.logError("ServerService", "CONNECTION_CHANGE", e);
                }
                break;
            }
            case MessageTypes.NETWORK_STATUS_CHANGE: {
                service.onNetworkStatusChange(msg.arg1);
                break;
            }
            case MessageTypes.PUSH_MESSAGE: {
                // A null payload is skipped because calling toString on it would throw.
                if (msg.obj != null) {
                    service.onPushMessage(msg.obj.toString());
                }
                break;
            }

        }
    }

    public void sendServerResponse(int requestId, ServerResponse response) {
        sendMessage(obtainMessage(MessageTypes.SERVER_RESPONSE, requestId, 0, response));
    }

    void sendRequestId(int requestId) {
        sendMessage(obtainMessage(MessageTypes.REQUEST_ID, requestId));
    }

    void sendTransportEvent(int type, int value, int extra) {
        sendMessage(obtainMessage(MessageTypes.TRANSPORT_EVENT, TransportEvent.obtain(type, value, extra)));
    }

    void sendConnectionChange(boolean connected) {
        sendMessage(obtainMessage(MessageTypes.CONNECTION_CHANGE, connected ? 1 : 0, 0));
    }

    void sendNetworkStatus(int status) {
        // arg2 is set to -1 and handleMessage never reads it.
        sendMessage(obtainMessage(MessageTypes.NETWORK_STATUS_CHANGE, status, -1));
    }

    void sendPushMessage(String message) {
        sendMessage(obtainMessage(MessageTypes.PUSH_MESSAGE, message));
    }

    void sendResponseWithBody(int requestId, ResponseWithBody<?> response) {
        sendMessage(obtainMessage(MessageTypes.READ_MESSAGE, requestId, 0, response));
    }

    void sendResponse(int requestId, Response response) {
        sendMessage(obtainMessage(MessageTypes.READ_RESPONSE, requestId, 0, response));
    }

    /**
     * These are the what codes for this handler. They must stay distinct because removeMessages
     * and the switch match on them alone, and a code with no case is ignored.
     */
    private static final class MessageTypes {
        static final int TRANSPORT_EVENT = 1;
        static final int REQUEST_ID = 2;
        static final int SERVER_RESPONSE = 11;
        static final int READ_RESPONSE = 12;
        static final int READ_MESSAGE = 13;
        static final int SEND_ACTION = 15;
        static final int CONNECTION_CHANGE = 21;
        static final int NETWORK_STATUS_CHANGE = 22;
        static final int SERVER_STOP = 23;
        static final int PUSH_MESSAGE = 51;
    }

    /**
     * Holder for the three ints of a transport event, pooled to avoid allocating an object for
     * every event.
     */
    private static final class TransportEvent {

        /**
         * The pool is concurrent because obtain runs on the posting thread while recycle runs on
         * the main thread. It only grows to the largest number of events in flight at once.
         */
        private static final AbstractQueue<TransportEvent> pool
                = new ConcurrentLinkedQueue<>();

        int type;
        int value;
        int extra;

        private TransportEvent(int type, int value, int extra) {
            this.type = type;
            this.value = value;
            this.extra = extra;
        }

        public static TransportEvent obtain(int type, int value, int extra) {
            // Reuses a pooled holder when one is available and otherwise allocates a new one;
            // either way, all three fields are overwritten.
            TransportEvent event = pool.poll();
            if (event == null) {
                event = new TransportEvent(type, value, extra);
            } else {
                event.type = type;
                event.value = value;
                event.extra = extra;
            }
            return event;
        }

        void recycle() {
            pool.offer(this);
        }

    }
}
