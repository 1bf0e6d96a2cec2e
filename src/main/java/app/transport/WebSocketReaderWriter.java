/*
 * Runs one WebSocket session on a worker from its own five-thread pool. connect() stores the
 * settings and submits run(), which builds or reuses a WebSocketFactory, opens a wss socket, waits
 * out CONNECTING and then writes queued ServerActions, treating the first one as the login and
 * holding back the rest until its reply arrives. Incoming frames arrive through the listener
 * overrides, which split off a 3-byte header (command id, message id) and report responses through
 * SocketCallbacks. Reader and writer share pendingLoginId, loggedIn and running and coordinate
 * with wait/notifyAll on lock; socket state changes also notify it. stop() swaps in no-op
 * callbacks, clears running and disconnects via the pool.
 */
package app.transport;

import android.net.TrafficStats;

import com.zenbefen.android.model.protocol.BinaryMessageBase;
import com.zenbefen.android.model.protocol.CommandHelper;
import com.zenbefen.android.model.protocol.MessageBase;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithProjectId;
import com.zenbefen.android.model.protocol.ServerAction;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

import java.io.IOException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;

import app.connection.BaseConnection;
import app.connection.LimitChecker;

import network.SslConfig;
import network.SslConfigProvider;

import logging.Logger2;

import com.neovisionaries.ws.client.WebSocketAdapter;

import app.util.ByteBufferUtils;
import app.util.Decompressor;

final class WebSocketReaderWriter extends WebSocketAdapter implements Runnable {

    private static final Logger logger = Logger2.getLoggerFactory().getLogger("WebSocketExecutor");
    /**
     * Installed by stop() so events raised while the socket closes are dropped rather than sent to
     * the old owner.
     */
    private static final SocketCallbacks NO_OP_CALLBACKS = new NoOpCallbacks();

    private WebSocket socket;
    /**
     * Volatile because connect() and stop() write it from the caller's thread while pool and
     * socket threads read it.
     */
    private volatile SocketCallbacks callbacks = NO_OP_CALLBACKS;
    private WebSocketFactory socketFactory;
    private SslConfigProvider sslContextFactory;
    private String host;
    private String url;

    /**
     * Per-command size check for message bodies, capped at 10 * 1024 * 1024 = 10,485,760 bytes; a
     * body it rejects is dropped and the connection closed.
     */
    private final LimitChecker frameBuffer = new LimitChecker(10 * 1024 * 1024);
    /**
     * Holds the 3-byte frame header: one unsigned byte command id followed by an unsigned short
     * message id.
     */
    private final ByteBuffer headerBuffer = ByteBuffer.allocate(3);
    /**
     * Holds the 4-byte response code at payload offsets 3 to 6, read as a big-endian int
     * (ByteBuffer's default order).
     */
    private final ByteBuffer payloadHeaderBuffer = ByteBuffer.allocate(4);
    /**
     * Action ids start at 1, so they never collide with the -1 that pendingLoginId uses for
     * "nothing pending".
     */
    private final AtomicInteger actionIdCounter = new AtomicInteger(1);

    private final CommandHelper commandHelper = CommandHelper.getWebSocketHeaderHelper();

    /**
     * Message id of the login action still awaiting its reply, or -1 when none is pending.
     */
    private volatile int pendingLoginId = -1;
    private volatile boolean loggedIn = false;
    private volatile boolean running = true;

    private final BlockingQueue<ServerAction> actionQueue;
    private final Object lock;

    /**
     * Runs run() and the disconnect task from stop(). Once shutdownPool has run, execute() rejects
     * new work, so each instance serves a single connection; WebSocketTransport builds a fresh one
     * per start.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(5);

    WebSocketReaderWriter(BlockingQueue<ServerAction> actionQueue) {
        this.actionQueue = actionQueue;
        this.lock = new Object();
    }

    /**
     * Expects headerBuffer flipped over the first 3 bytes of payload, and payload to be the whole
     * frame including that header. A command id of 0 is a status reply: for bytes 00 00 05 00 00
     * 00 C8 the command is 0, the message id 5 and the code 0xC8 = 200.
     */
    private void parseAndDispatch(final SocketCallbacks callbacks, final ByteBuffer headerBuffer, final byte[] payload) throws IOException {
        short commandId = ByteBufferUtils.readUnsignedByte(headerBuffer);
        int messageId = ByteBufferUtils.readUnsignedShort(headerBuffer);

        // command 0 is a response carrying a status code
        if (commandId == 0) {
            // A status reply needs the 3 header bytes plus the 4-byte code.
            if (payload.length < 7) {
                logger.error("response too short: length={}", payload.length);
                return;
            }
            payloadHeaderBuffer.clear();
            payloadHeaderBuffer.put(payload, 3, 4);//skip 3 bytes and read 4 bytes
            payloadHeaderBuffer.flip();
            int responseCode = payloadHeaderBuffer.getInt();

            // The reply matching the pending login id decides the login: only code 200 counts as
            // success. pendingLoginId is cleared first so a later message reusing the id is not
            // taken as a second login reply.
            if (messageId == pendingLoginId) {
                logger.debug("parseAndSend loginMessage code={}", responseCode);
                //process sync messages
                pendingLoginId = -1;
                loggedIn = responseCode == 200;
                callbacks.onLoginResult(loggedIn);

                if (!loggedIn && socket != null) {
                    socket.disconnect();
                }

                // Wakes runWriteLoop, which waits on lock until loggedIn is set or the socket
                // leaves OPEN.
                synchronized (lock) {
                    lock.notifyAll();
                }
            }

            // Code 18 carries an extra int at payload bytes 7 to 10, passed on through
            // ResponseWithProjectId.
            if (responseCode == 18) {
                callbacks.onResponse(ResponseWithProjectId.obtain(messageId, responseCode, ByteBuffer.wrap(payload, 7, 4).getInt()));
            } else {
                callbacks.onResponse(Response.obtain(messageId, responseCode));
            }
        } else {
            // The body is everything after the 3-byte header, so a bare 3-byte message gives an
            // empty body.
            int bodySize = payload.length - 3;

            if (frameBuffer.isWithinLimit(commandId, bodySize)) {
                final byte[] bodyBytes = new byte[bodySize];
                System.arraycopy(payload, 3, bodyBytes, 0, bodySize);

                // Legacy commands carry compressed binary bodies that Decompressor inflates; all
                // others are decoded as a string in the platform default charset.
                if (BaseConnection.isLegacyCommand(commandId)) {
                    callbacks.onResponseBody(new BinaryMessageBase(commandId, messageId, Decompressor.inflate(bodyBytes)));
                } else {
                    callbacks.onResponseBody(MessageBase.obtain(commandId, messageId,
                                                         new String(bodyBytes)));
                }
            } else {
                if (socket != null) {
                    socket.disconnect();
                }
            }

            // A non-zero command can also answer the login: the login succeeds only if that
            // command passes isAuthCommand. This runs even when the body was dropped for size.
            if (messageId == pendingLoginId) {
                //process sync messages
                pendingLoginId = -1;
                loggedIn = BaseConnection.isAuthCommand(commandId);

                callbacks.onLoginResult(loggedIn);

                if (!loggedIn && socket != null) {
                    socket.disconnect();
                }

                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }
    }

    /**
     * Two-stage shutdown: refuse new tasks and wait 500 ms, then interrupt running tasks and wait
     * another 500 ms before giving up with a warning. If the waiting thread is interrupted, the
     * pool is cancelled again and the thread's interrupt flag is restored. A null pool is ignored.
     */
    private static void shutdownPool(ExecutorService pool) {
        // Disable new tasks from being submitted
        if (pool != null) {
            pool.shutdown();
            try {
                // Wait a while for existing tasks to terminate
                if (!pool.awaitTermination(500, TimeUnit.MILLISECONDS)) {
                    pool.shutdownNow(); // Cancel currently executing tasks
                    // Wait a while for tasks to respond to being cancelled
                    if (!pool.awaitTermination(500, TimeUnit.MILLISECONDS)) {
                        logger.warn("Pool didn't terminate!");
                    }
                }
            } catch (InterruptedException ie) {
                logger.warn("stopThreadPool", ie);
                // (Re-)Cancel if current thread also interrupted
                pool.shutdownNow();

                // Preserve interrupt status
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Blocks until the first action is queued; if interrupted it returns without writing anything.
     * For an auth command, pendingLoginId is set before sendBinary so a reply handled on the
     * reading thread can already match it. If the first action is not an auth command, no reply
     * can set loggedIn, and runWriteLoop waits until the socket leaves OPEN or running is cleared.
     */
    private void writeLoginAction(final SocketCallbacks callbacks, final WebSocket socket) {
        final ServerAction action;
        try {
            action = actionQueue.take();
        } catch (InterruptedException e) {
            return;
        }

        final int id = actionIdCounter.getAndIncrement();
        action.setId(id);

        if (BaseConnection.isAuthCommand(action.getActionId())) {
            pendingLoginId = action.getId();
            //notify as it isn't processed in read loop
            synchronized (lock) {
                // Wakes any thread waiting on lock so it re-checks its loop condition.
                lock.notifyAll();
            }
        }

        // The owner hears of the action before it is encoded and sent; WebSocketTransport records
        // it with addAction.
        callbacks.onActionSent(action);

        final byte[] writeData = commandHelper.getBytes(action);

        logger.debug("write as id={} action={} bytes={}", id, action, writeData);

        socket.sendBinary(writeData);
    }

    /**
     * Same as writeLoginAction without login tracking: take() blocks until an action is queued,
     * and an interrupt makes it return so the caller's loop re-checks its condition.
     */
    private void writeAction(final SocketCallbacks callbacks, final WebSocket socket) {
        final ServerAction action;
        try {
            action = actionQueue.take();
        } catch (InterruptedException e) {
            return;
        }

        final int id = actionIdCounter.getAndIncrement();
        action.setId(id);

        callbacks.onActionSent(action);

        final byte[] writeData = commandHelper.getBytes(action);

        logger.debug("write as id={} action={} bytes={}", id, action, writeData);

        socket.sendBinary(writeData);
    }

    /**
     * The login must be the first action written. Every exit path, including exceptions, runs
     * socket.disconnect() in finally.
     */
    private void runWriteLoop(final WebSocket socket) {
        logger.debug("write start");
        try {
            // Reset so a value left from an earlier login cannot skip the wait below.
            loggedIn = false;
            logger.debug("trying login");
            writeLoginAction(callbacks, socket);

            // The loop guards against wakeups from onStateChanged. It ends on a successful login,
            // when running is cleared, when the socket leaves OPEN, or on an interrupt.
            synchronized (lock) {
                while (!loggedIn && running && socket.getState() == WebSocketState.OPEN) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        //can be interrupted by stop
                        break;
                    }
                }
            }

            logger.debug("login passed: result={} running={}", loggedIn, running);

            // take() blocks inside writeAction, so a cleared running flag is only noticed after
            // the next action arrives or the thread is interrupted, for example by shutdownNow
            // from onDisconnected.
            while (loggedIn && running && socket.getState() == WebSocketState.OPEN) {
                writeAction(callbacks, socket);
            }
        } catch (Exception e) {
            Logger2.reportError("WebSocketReaderWriter", "Error writing socket.", e);
            logger.error("Error writing socket.", e);
        } finally {
            logger.debug("write end");
            if (socket != null) {
                socket.disconnect();
            }
        }
    }

    @Override
    public void handleCallbackError(WebSocket websocket, Throwable cause) {
        // callback threw an exception
        logger.error("handleCallbackError", cause);
    }

    /**
     * Connect to a realServer by WebSocket and send a Commands to the realServer repeatedly.
     */
    void connect(final SocketCallbacks callbacks, SslConfigProvider sslContextFactory, WebSocketFactory socketFactory, String url, String host) {
        // save for further usage
        this.sslContextFactory = sslContextFactory;
        // Stored before execute() so run() on the pool thread sees these values.
        this.callbacks = callbacks;
        this.socketFactory = socketFactory;
        this.url = url;
        this.host = host;

        running = true;

        // Fails with RejectedExecutionException if an earlier disconnect already shut the pool
        // down.
        executor.execute(this);
    }

    @Override
    public void onConnected(WebSocket socket, Map<String, List<String>> headers) throws SocketException {
        logger.info("onConnected: headers = {}", headers);
        if (callbacks != null) {
            callbacks.onConnected();
        }
        TrafficStats.tagSocket(socket.getSocket());
    }

    @Override
    public void onUnexpectedError(WebSocket websocket, WebSocketException cause) {
        logger.error("onUnexpectedError", cause);
    }

    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
        logger.info("onDisconnected: clientCloseFrame = {}, closedByServer = {}", clientCloseFrame, closedByServer);

        shutdownPool(executor);

        if (callbacks != null) {
            callbacks.onDisconnected();
        }
    }

    @Override
    public void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) {
        logger.info("onFrameError: frame = {}", frame);
    }

    @Override
    public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) {
        logger.error("onSendError", cause);
    }

    @Override
    public void onError(WebSocket websocket, WebSocketException cause) {
        Logger2.reportError("WebSocketReaderWriter", "onError", cause);
        if (callbacks != null) {
            callbacks.onError(cause);
        }
    }

    @Override
    public void onSendingHandshake(WebSocket socket, String requestLine, List<String[]> headers) {
        logger.info("onSendingHandshake: headers = {}, requestLine = {}", headers, requestLine);
    }

    @Override
    public void onStateChanged(WebSocket websocket, final WebSocketState newState) {
        logger.info("onStateChanged: newState = {}", newState);
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void onBinaryMessage(WebSocket websocket, byte[] binary) {
        if (callbacks == null) return;

        logger.debug("onBinaryMessage");

        if (binary == null || binary.length < 3) {
            logger.error("onBinaryMessage: message too short");
            return;
        }

        headerBuffer.clear();
        headerBuffer.put(binary, 0, 3);
        headerBuffer.flip();

        try {
            parseAndDispatch(callbacks, headerBuffer, binary);
        } catch (IOException e) {
            logger.error("onBinaryMessage", e);
        }
    }

    @Override
    public void onTextMessage(WebSocket websocket, byte[] binary) {
        if (callbacks == null) return;

        logger.debug("onTextMessage");

        if (binary == null || binary.length < 3) {
            logger.error("onTextMessage: message too short");
            return;
        }

        headerBuffer.clear();
        headerBuffer.put(binary, 0, 3);
        headerBuffer.flip();

        try {
            parseAndDispatch(callbacks, headerBuffer, binary);
        } catch (IOException e) {
            logger.error("onTextMessage", e);
        }
    }

    @Override
    public void onFrame(WebSocket websocket, WebSocketFrame frame) {
    }
    @Override
    public void onSendingFrame(WebSocket websocket, WebSocketFrame frame) {
    }
    @Override
    public void onFrameSent(WebSocket websocket, WebSocketFrame frame) {
    }
    @Override
    public void onFrameUnsent(WebSocket websocket, WebSocketFrame frame) {
    }

    /**
     * Returns a task only while socket.getState() reports OPEN. A null result makes stop() shut the pool
     * directly.
     */
    private Runnable createFlushTask() {
        // No socket yet, for example when stop() runs before run() created one.
        if (socket == null) {
            return null;
        }

        if (socket.getState() == WebSocketState.OPEN) {
            return () -> closeConnection();
        }

        return null;
    }

    /**
     * With a socket, disconnecting leads to onDisconnected, which shuts the pool; without one, the
     * pool is shut here.
     */
    private void closeConnection() {
        if (socket != null) {
            socket.disconnect();
        } else {
            shutdownPool(executor);
        }
    }

    @Override
    public void run() {
        // Tags traffic from this worker thread for TrafficStats accounting.
        TrafficStats.setThreadStatsTag(11000);

        logger.debug("connect to {}", url);

        // Connecting needs either a ready factory or an SSL config provider to build one.
        if (socketFactory == null && sslContextFactory == null) {
            callbacks.onConnectFailed(false);
            return;
        }

        // A new factory uses the SslConfig for the host, sets its SSLContext only when a trust
        // manager is present, and times connections out after 45 seconds. It is then reported so
        // WebSocketTransport can reuse it for the same host.
        if (socketFactory == null) {
            SslConfig sslConfig;
            try {
                sslConfig = sslContextFactory.getSslConfig(host);
            } catch (Exception e) {
                logger.error("Could not init SSLEngine. {}", e.getMessage(), e);
                Logger2.reportError("WebSocketReaderWriter", "initContext", e);

                callbacks.onConnectFailed(false);
                return;
            }

            socketFactory = new WebSocketFactory();
            if (sslConfig.trustManager != null) {
                socketFactory.setSSLContext(sslConfig.sslContext);
            }

            socketFactory.setConnectionTimeout(45000);

            callbacks.onSocketFactoryCreated(socketFactory, host);
        }

        String fullUrl = "wss://" + url + "/mobilews";
        try {
            socket = socketFactory.createSocket(fullUrl);
        } catch (IOException cause) {
            Logger2.reportError("WebSocketReaderWriter", "createSocket", cause);

            String message = cause.getMessage();
            // An auth failure is recognised only by "Permission denied" appearing in the exception
            // message.
            boolean authFailed = message != null && message.contains("Permission denied");
            callbacks.onConnectFailed(authFailed);

            shutdownPool(executor);
            return;
        }

        socket.addExtension("permessage-deflate");
        socket.addListener(this);
        socket.setDirectTextMessage(true);

        //free
        this.socketFactory = null;
        sslContextFactory = null;

        try {
            socket.connect();
        } catch (WebSocketException cause) {
            Logger2.reportError("WebSocketReaderWriter", "connect", cause);

            String message = cause.getMessage();
            boolean authFailed = message != null && message.contains("Permission denied");
            callbacks.onConnectFailed(authFailed);

            shutdownPool(executor);
            return;
        }

        // Re-checks the state after each wakeup from onStateChanged. An interrupt is swallowed, so
        // only a state change ends the wait.
        while (this.socket.getState() == WebSocketState.CONNECTING) {
            synchronized (lock) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    //can be interrupted by stop
                }
            }
        }

        // Any state other than OPEN after connecting is reported as a non-auth failure.
        if (socket.getState() == WebSocketState.OPEN) {
            runWriteLoop(socket);
        } else {
            logger.error("Not opened");

            callbacks.onConnectFailed(false);
            shutdownPool(executor);
        }

        TrafficStats.clearThreadStatsTag();
    }

    void stop() {
        //execute disconnect after executing task that closes connection but we need to kill connection reference
        callbacks = NO_OP_CALLBACKS;
        running = false;

        Runnable task = createFlushTask();
        if (task != null) {
            try {
                executor.execute(task);
            } catch (RejectedExecutionException e) {
                shutdownPool(executor);
            }
        } else {
            shutdownPool(executor);
        }
    }

}
