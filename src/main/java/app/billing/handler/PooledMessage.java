/*
 * Reusable carrier that takes a response or body, plus the request action, from the enqueue
 * methods to the parser thread. It is drawn from a shared queue by obtainResponse or obtainBody
 * and must be recycled once after use.
 */
package app.billing.handler;

import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

class PooledMessage {

    /**
     * A ConcurrentLinkedQueue, so obtain and recycle can run on different threads without locking.
     */
    private static final AbstractQueue<PooledMessage> pool = new ConcurrentLinkedQueue<>();

    Response response;
    ResponseWithBody<?> body;
    ServerAction action;

    private PooledMessage() {
    }

    static PooledMessage obtainResponse(Response response, ServerAction action) {
        PooledMessage message = pool.poll();
        if (message == null) {
            message = new PooledMessage();
        }
        message.response = response;
        message.action = action;
        return message;
    }

    static PooledMessage obtainBody(ResponseWithBody<?> body, ServerAction action) {
        PooledMessage message = pool.poll();
        if (message == null) {
            message = new PooledMessage();
        }
        message.body = body;
        message.action = action;
        return message;
    }

    void recycle() {
        // Only a bodiless response is released here; a body is just dropped.
        if (response != null) response.release();
        response = null;
        body = null;
        action = null;

        pool.offer(this);
    }

}
