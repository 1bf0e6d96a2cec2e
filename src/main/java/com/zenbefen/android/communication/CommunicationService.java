/*
 * Keeps one server connection for the app as an Android service. The static builders pack a
 * command into a SEND intent, which createAction turns into a LoginAction, RegisterAction or
 * ResetPasswordAction and sends. The transport reports back through the ConnectionListener
 * methods, which hand each event to the ServerHandler. On the main thread, onReadResponse and
 * onReadMessage look up the sent action and queue the raw reply on the ParserThread.
 * onServerResponse then removes the action, lets the registry's interceptor rewrite or drop the
 * reply, feeds the tile updater, the dashboards and the binder, and releases the action.
 */
package com.zenbefen.android.communication;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.IBinder;

import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.organization.OrganizationType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.CombinedResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.user.AddPushTokenAction;
import com.zenbefen.android.model.protocol.action.user.LoginAction;
import com.zenbefen.android.model.protocol.action.user.RegisterAction;
import com.zenbefen.android.model.protocol.action.user.ResetPasswordAction;

import java.util.HashMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.BaseApplication;
import app.base.ServiceHelper;
import app.billing.handler.ParserThread;
import app.communication.ServerActionInterceptor;
import app.communication.ServerActionRegistry;
import app.connection.ConnectionListener;
import app.transport.WebSocketTransport;
import app.widget.WelteRaUpdater;
import logging.Logger2;

/**
 * The bound service that keeps the server connection. Screens bind it (ServerBinder) to send
 * actions and hear replies; the sign-in, sign-up and password screens start it with the intents
 * below. Actions go to the WebSocketTransport, replies are parsed on the ParserThread and pass
 * the ServerActionRegistry's interceptors on the main thread before they reach the listeners.
 */
public class CommunicationService extends Service implements ConnectionListener {

    /**
     * Intent actions read by onStartCommand, where any other action or a null intent does nothing.
     * SEND stays private, so only createSendIntent builds it, always with an actionId extra.
     */
    public static final String LOGIN = "com.zenbefen.android.service.LOGIN";
    public static final String STOP = "com.zenbefen.android.service.STOP";
    public static final String RECONNECT = "com.zenbefen.android.service.RECONNECT";
    public static final String PUSH_TOKEN_REFRESH = "com.zenbefen.android.service.PUSH_TOKEN_REFRESH";
    private static final String SEND = "com.zenbefen.android.service.SEND";

    /**
     * Public so helpers such as UserRepository can reach them. All three are null until onCreate
     * sets them.
     */
    public BaseApplication application;
    public UserRepository userRepository;
    public WidgetDispatchers dashboards;

    private ServerBinder binder;
    private ServerHandler serverHandler;
    private ParserThread parserThread;
    private ServerActionRegistry registry;
    private final WelteRaUpdater welteRaUpdater = new WelteRaUpdater();
    /**
     * Receives this service as its ConnectionListener in onCreate, so its socket-thread callbacks
     * arrive in onError, onAck, onResponse and onResponseBody.
     */
    private WebSocketTransport transport;

    /**
     * The user's login goes in as the email extra and its password field as the hash extra. The
     * map is stored as a Serializable, which createAction casts back unchecked.
     */
    public static Intent createLoginIntent(Context context, String token, User user, HashMap<Integer, String> metaFieldValues) {
        return createSendIntent(context, Action.TOKEN_LOGIN, user.login).putExtra("hash", user.password)
                .putExtra("token", token).putExtra("metaFields", metaFieldValues);
    }

    public static Intent createPartnerLoginIntent(Context context, String token, User user, String ownerName,
                                                  OrganizationType orgType, HashMap<Integer, String> metaFieldValues) {
        // Putting actionId again replaces the TOKEN_LOGIN value from createLoginIntent, so
        // createAction takes the partner branch with ownerName and orgType.
        return createLoginIntent(context, token, user, metaFieldValues).putExtra("actionId", Action.PARTNER_TOKEN_LOGIN)
                .putExtra("ownerName", ownerName).putExtra("orgType", orgType);
    }

    public static Intent createRegisterIntent(Context context, String email) {
        return createSendIntent(context, Action.REGISTER, email);
    }

    public static Intent createRegisterIntent(Context context, String email, String password, OrganizationType partnerType) {
        return createRegisterIntent(context, email).putExtra("hash", User.createPasswordHash(password, email))
                .putExtra("orgType", partnerType);
    }

    public static Intent registerCompanyIntent(Context context, String email, String companyName, OrganizationType orgType) {
        return createSendIntent(context, Action.REGISTER_COMPANY, email).putExtra("companyName", companyName)
                .putExtra("orgType", orgType);
    }

    /**
     * The type extra is 0 here, 1 in createCheckResetTokenIntent (which sends no email) and 2 in
     * resetPasswordIntent. All three reach ResetPasswordAction through createAction's default
     * branch.
     */
    public static Intent createResetPasswordIntent(Context context, String email) {
        return createSendIntent(context, Action.RESET_PASSWORD, email).putExtra("type", 0);
    }

    public static Intent createCheckResetTokenIntent(Context context, String token) {
        return createSendIntent(context, Action.RESET_PASSWORD, null).putExtra("type", 1).putExtra("token", token);
    }

    public static Intent resetPasswordIntent(Context context, String email, String token, String password) {
        return createSendIntent(context, Action.RESET_PASSWORD, email).putExtra("type", 2).putExtra("token", token)
                .putExtra("hash", User.createPasswordHash(password, email));
    }

    /**
     * Every builder starts here, so each intent targets this service and carries actionId and
     * email, which may be null.
     */
    private static Intent createSendIntent(Context context, short actionId, String email) {
        return new Intent(context, CommunicationService.class).setAction(SEND).putExtra("actionId", actionId)
                .putExtra("email", email);
    }

    /**
     * The connection command an intent of createSendIntent asks for.
     */
    @SuppressWarnings("unchecked")
    private ServerAction createAction(Intent intent) {
        // Extras a builder did not set read as 0 or null. A missing actionId therefore reads as 0
        // and falls to the reset-password default.
        short actionId = intent.getShortExtra("actionId", (short) 0);
        String email = intent.getStringExtra("email");
        String hash = intent.getStringExtra("hash");
        String token = intent.getStringExtra("token");
        OrganizationType orgType = (OrganizationType) intent.getSerializableExtra("orgType");
        switch (actionId) {
            case Action.TOKEN_LOGIN:
            case Action.PARTNER_TOKEN_LOGIN:
                return new LoginAction(actionId, email, hash, application.getAppName(), null, token,
                        intent.getStringExtra("ownerName"), orgType,
                        (HashMap<Integer, String>) intent.getSerializableExtra("metaFields"));
            // REGISTER passes a hash and orgType in the partner slot. REGISTER_COMPANY passes no
            // hash and puts orgType after the company name.
            case Action.REGISTER:
                return new RegisterAction(actionId, email, hash, orgType, null, null, application.getAppName());
            case Action.REGISTER_COMPANY:
                return new RegisterAction(actionId, email, null, null, intent.getStringExtra("companyName"), orgType,
                        application.getAppName());
            default:
                return new ResetPasswordAction(intent.getIntExtra("type", 0), email, token, hash);
        }
    }

    @Override
    public void onCreate() {
        // Order matters: the handler exists before the binder and parser thread that take it. The
        // registry is filled by onSettingsLoaded before sendAction can consult it, and the parser
        // thread gets its communicator before start.
        super.onCreate();
        application = (BaseApplication) getApplication();
        userRepository = new UserRepository(this);
        dashboards = new WidgetDispatchers(this);
        serverHandler = new ServerHandler(this);
        binder = new ServerBinder(this);
        registry = new ServerActionRegistry();
        application.onSettingsLoaded(registry);
        parserThread = new ParserThread();
        parserThread.setCommunicator(serverHandler);
        parserThread.start();
        // Built with the user current at creation. onStartCommand, connect and reconnect set the
        // current user again before each use.
        transport = new WebSocketTransport(1, application.getCurrentUser(), application.getAppName(), this);
        transport.setRetryPolicy(application.createConfig());
        // The receiver field is initialised at construction, so it is ready here although declared
        // below. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenRefreshReceiver, new IntentFilter(PUSH_TOKEN_REFRESH));
    }

    private final BroadcastReceiver tokenRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast token enters the push chain at its second step: the installation id is
            // fetched and then sent with this token.
            application.getServiceHelper().fetchInstallationId(context, new PushTokenCallback(intent.getStringExtra("token")));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Calls cancelStop, as onSessionStarted does, then returns the one binder made in
        // onCreate.
        serverHandler.cancelStop();
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (LOGIN.equals(action)) {
            transport.setUser(application.getCurrentUser());
            transport.connect();
        } else if (STOP.equals(action)) {
            stopServer();
        } else if (RECONNECT.equals(action)) {
            reconnect(true);
        } else if (SEND.equals(action)) {
            transport.setUser(application.getCurrentUser());
            sendAction(createAction(intent));
        }
        // Not sticky: after the process is killed, the system does not recreate the service with a
        // null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate: the receiver goes first so no refresh starts work, then the socket,
        // then the parser thread.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenRefreshReceiver);
        transport.disconnect();
        parserThread.quit();
        super.onDestroy();
    }

    public ServerHandler getServerHandler() {
        return serverHandler;
    }

    /**
     * The action's interceptor sees it first and may keep it from being sent.
     */
    public void sendAction(ServerAction action) {
        // An action with no interceptor is sent directly. An interceptor whose accept returns
        // false drops it unsent.
        ServerActionInterceptor interceptor = registry.getHandler(action.getActionId());
        if (interceptor == null || interceptor.accept(action, this)) {
            transport.onActionReceived(action);
        }
    }

    public void connect(String server) {
        transport.setUser(application.getCurrentUser());
        transport.reconnect(server);
    }

    /**
     * With force, the link is dropped and redone. Without it, connect runs only when the transport
     * is not ready. Example: a network change calls reconnect(false) and keeps a ready link, while
     * the RECONNECT intent calls reconnect(true) and always reconnects.
     */
    void reconnect(boolean force) {
        transport.setUser(application.getCurrentUser());
        if (force) {
            transport.disconnect();
        }
        if (force || !transport.isReady()) {
            transport.connect();
        }
    }

    void stopServer() {
        // Disconnects first, since stopSelf does not destroy the service while clients are still
        // bound.
        transport.disconnect();
        stopSelf();
    }

    public void setLoggedIn(boolean loggedIn) {
        binder.notifyConnectionChanged(loggedIn);
    }

    public void onLoginCompleted() {
        application.setReady(true);
        // Starts the push chain with a null token. The FCM token arrives in onSuccess, which
        // fetches the installation id; the second callback then sends
        // AddPushTokenAction(installationId, fcmToken).
        application.getServiceHelper().fetchFcmToken(this, new PushTokenCallback(null));
    }

    /** Sends the push token (fetched when token is null) with the installation id to the server. */
    private final class PushTokenCallback implements ServiceHelper.LaunchCallback {
        private final String token;

        PushTokenCallback(String token) {
            this.token = token;
        }

        @Override
        public void onSuccess(String value) {
            // A null token marks the first step, so value is the FCM token. Otherwise value is the
            // installation id, and token is the FCM or broadcast token kept from before.
            if (token == null) {
                application.getServiceHelper().fetchInstallationId(CommunicationService.this, new PushTokenCallback(value));
            } else {
                sendAction(new AddPushTokenAction(value, token));
            }
        }

        @Override
        public void onFailure(Exception ex) {
            Logger2.logError("CommunicationService", "push token", ex);
        }
    }

    public void onSessionStarted() {
        serverHandler.cancelStop();
    }

    public void onOrganizationChanged(int organizationId) {
        application.userPreferences.setLastOrganizationId(organizationId);
    }

    // ConnectionListener: called on the socket threads, handed to the main thread.

    @Override
    public void onError(int id, int code, int error) {
        serverHandler.sendTransportEvent(id, code, error);
    }

    @Override
    public void onAck(int connectionId) {
        serverHandler.sendConnectionChange(false);
    }

    @Override
    public void onResponse(int connectionId, Response response) {
        serverHandler.sendResponse(connectionId, response);
    }

    @Override
    public void onResponseBody(int connectionId, ResponseWithBody<?> response) {
        serverHandler.sendResponseWithBody(connectionId, response);
    }

    // ServerHandler: main thread.

    void onReadResponse(int connectionId, Response response) {
        // Looks the action up without removing it, because onServerResponse still needs it. An
        // unknown message id gives a null action and command id 0.
        ServerAction action = transport.getAction(response.getMessageId());
        short commandActionId = action == null ? 0 : action.getActionId();
        parserThread.enqueueResponse(connectionId, commandActionId, response, action);
    }

    void onReadMessage(int connectionId, ResponseWithBody<?> response) {
        // A message id of 0 marks a reply tied to no sent action, so no lookup is made.
        ServerAction action = response.getMessageId() == 0 ? null : transport.getAction(response.getMessageId());
        short commandActionId = action == null ? 0 : action.getActionId();
        parserThread.enqueueBody(connectionId, commandActionId, response, action);
    }

    /**
     * The reply's action leaves the store only here, after its interceptor has read it.
     */
    void onServerResponse(int connectionId, ServerResponse response) {
        // removeAction takes the action out of the transport's store, so it is released once, at
        // the end of this method.
        ServerAction action = response.getMessageId() == 0 ? null : transport.removeAction(response.getMessageId());
        ServerActionInterceptor interceptor = registry.getHandler(response.getActionId());
        if (interceptor != null) {
            // The interceptor may replace the reply or return null. A null reply skips all
            // dispatching below, but the action is still released.
            response = interceptor.transformResponse(response, action, this);
        }
        if (response != null && welteRaUpdater.isTileUpdateAction(response.getActionId())) {
            welteRaUpdater.onServerResponse(this, response, action);
        }
        if (response != null) {
            dashboards.dispatchResponse(response, action);
        }
        // Dashboards get a combined reply whole, while binder listeners get each part separately.
        if (response instanceof CombinedResponse) {
            for (ServerResponse part : ((CombinedResponse) response).getResponses()) {
                binder.notifyServerResponse(part);
            }
        } else if (response != null) {
            binder.notifyServerResponse(response);
        }
        if (action != null) {
            action.release();
        }
    }

    void onTransportEvent(int type, int value, int extra) {
        binder.notifyTransportEvent(type, value, extra);
    }

    void onConnectionChange(boolean connected) {
        binder.notifyConnectionChanged(connected);
    }

    void onNetworkStatusChange(int status) {
        // The status is ignored: any change ensures a connection without forcing one.
        reconnect(false);
    }

    void onPushMessage(String message) {
        Logger2.getLoggerFactory().getLogger("CommunicationService").debug("push message {}", message);
    }
}
