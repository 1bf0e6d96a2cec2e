/*
 * Base activity that ties a screen to a bound server-communication service, to app-local push
 * broadcasts and to a themed toolbar. onStart binds the service, onServiceConnected registers this
 * activity as a response listener and sends the actions that sendOrQueue queued, and onStop
 * removes the listener and unbinds. Responses arrive in onResponse, onOnlineChanged and
 * onWidgetUpdate, go first to every listener in serverListeners, and are then handled here for
 * errors, forced logout and the progress dialog. The notification receiver is registered from
 * onResume to onPause, or from onStart to onStop in multi-window mode, and shows at most one push
 * dialog at a time under the "alert_push" tag.
 */
package app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.annotation.CallSuper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import app.AnimRes;
import app.CoreApplication;
import app.ViewIds;
import app.BaseApplication;
import app.dialog2.ProgressDialog;
import app.dialog2.PushModeDialogFragment;
import app.events2.ResponseListener;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.ui.activity.WebViewActivity;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;
import app.util.DimenUtils;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.ServerBinder;
import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.PushMessage;
import com.zenbefen.android.model.additional.PushMode;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.google.android.material.snackbar.Snackbar;
import com.zenbefen.android.model.protocol.Action;

import logging.Logger2;

import org.apache.commons.validator.routines.UrlValidator;

import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Subclasses change behaviour through overridable hooks: shouldRelogin, isProgressDialogEnabled,
 * usesCommunicationService, configureFilter and onOtherBroadcast.
 */
public abstract class AbstractActivity extends ThemedActivity implements ResponseListener {

    /**
     * Both fields are set by setupToolbar and stay null when the layout has no view with the
     * matching id, so every use checks for null first.
     */
    protected ThemedAppBarLayout appBarLayout;
    protected ThemedToolbar toolbar;

    /**
     * Receives the push-notification action and any further actions a subclass adds in
     * configureFilter.
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zenbefen.android.NOTIFICATION".equals(action)) {
                FragmentManager fm = getSupportFragmentManager();
                Fragment fragment = fm.findFragmentByTag("alert_push");
                // If a dialog is already showing under "alert_push", this push is ignored, so
                // alerts never stack.
                if (fragment == null) {
                    PushMessage pushMsg = intent.getParcelableExtra("pushMessage");
                    if (pushMsg != null && pushMsg.isValid()) {
                        PushMode pushMode = pushMsg.getMode();
                        // An AUTOMATION push goes to the automation alert only if this activity
                        // implements AutomationListener. Otherwise an AUTOMATION or DEVICES push
                        // goes to the device alert if the activity implements DevicesListener. A
                        // mode that matches no implemented listener shows nothing and leaves the
                        // result code untouched.
                        if (pushMode == PushMode.AUTOMATION && AbstractActivity.this instanceof PushModeDialogFragment.AutomationListener) {
                            showAutomationAlert(pushMsg);
                            // Sets the ordered-broadcast result code to 0 only after an alert is
                            // shown; the filter's priority of 100 places this receiver ahead of
                            // lower-priority receivers.
                            setResultCode(0);
                        } else if ((pushMode == PushMode.DEVICES || pushMode == PushMode.AUTOMATION) && AbstractActivity.this instanceof PushModeDialogFragment.DevicesListener) {
                            showDeviceAlert(pushMsg);
                            setResultCode(0);
                        } else if (pushMode == PushMode.CLIENT_INVITE && AbstractActivity.this instanceof PushModeDialogFragment.CynoRenListener) {
                            // Client invites are shown only when there is an account and it is a
                            // partner user; in every other case the push is dropped without a
                            // result code.
                            Account account = UserProfile.INSTANCE.getAccount();
                            if (account != null && account.isPartnerUser()) {
                                PushModeDialogFragment dialog = PushModeDialogFragment.createCynoRenDialog(pushMsg.getTitle(), pushMsg.getMessage(), pushMsg.getUserId(), pushMsg.getOrgId());
                                dialog.showSafely(fm, AbstractActivity.this.getBaseContext(), "alert_push");
                                setResultCode(0);
                            }
                        }
                    }
                }
            } else {
                // Any action other than the notification action can only come from
                // configureFilter, so it is handed to the subclass.
                onOtherBroadcast(intent);
            }
        }
    };

    /**
     * Keyboard-visibility listener on rootView. It is non-null only while attached, which lets
     * onMultiWindowModeChanged and onDestroy avoid adding it twice or removing one that is not
     * there.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Non-null only between onServiceConnected and either onStop or onServiceDisconnected; callers
     * check it before sending.
     */
    protected ServerBinder communicationService;
    /**
     * Holds actions requested while no service is connected; they are sent in insertion order and
     * then cleared on the next connection.
     */
    private final LinkedList<ServerAction> pendingActions = new LinkedList<>();
    /**
     * Holds the result of bindService, so onStop unbinds only a binding that was actually made.
     */
    private boolean serviceBound = false;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            communicationService = (ServerBinder) iBinder;
            // The listener is added before the queued actions are sent, so their responses reach
            // this activity.
            communicationService.addListener(AbstractActivity.this);
            //send all the pending actions
            for (ServerAction action : pendingActions) {
                communicationService.sendAction(action);
            }
            pendingActions.clear();

            // Shows the dialog only while the activity is resumed, because showing a dialog
            // fragment after the state is saved throws; onResumeFragments handles the case where
            // the connection comes first.
            if (isProgressDialogEnabled()) {
                if (!getAppSettings().isReady() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    showProgressDialog();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this only when the service connection is lost; for an ordinary unbind,
            // onStop clears the field itself.
            communicationService = null;
        }
    };

    /**
     * A concurrent queue, so listeners can be added or removed while a dispatch loop iterates it;
     * its iterator is weakly consistent and never throws ConcurrentModificationException. A
     * listener added twice is notified twice.
     */
    private final LinkedBlockingQueue<ResponseListener> serverListeners = new LinkedBlockingQueue<>();

    private void onNavigationBackClick(View view) {
        onBackPressed();
    }

    private void onNavigationCloseClick(View view) {
        onBackPressed();
    }

    //Utility

    public static void sendActionToActivity(ServerAction action, Fragment fragment) {
        // A detached fragment returns null, so the action is dropped, as it is for any host that
        // is not an AbstractActivity.
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof AbstractActivity) {
            ((AbstractActivity) activity).sendOrQueue(action);
        }
    }

    /**
     * Sends at once when the service is connected; otherwise the action is queued and sent by
     * onServiceConnected.
     */
    public void sendOrQueue(ServerAction action) {
        if (communicationService != null) {
            communicationService.sendAction(action);
        } else {
            pendingActions.add(action);
        }
    }

    /**
     * onResponse reads this hook for a LoginResponse with code 20; returning false keeps the user
     * logged in on this screen.
     */
    protected boolean shouldRelogin() {
        return true;
    }

    /**
     * This hook controls both showing and dismissing the progress dialog that is displayed while
     * the application is not ready.
     */
    protected boolean isProgressDialogEnabled() {
        return true;
    }

    //Navigation
    protected void setupBackNavigation() {
        setNavigationListener(this::onNavigationBackClick);
    }

    /**
     * Does nothing until setupToolbar has found a toolbar, so call it only after the toolbar
     * exists.
     */
    protected void setNavigationListener(View.OnClickListener clickListener) {
        if (toolbar == null) {
            return;
        }

        // Back navigation uses applyNavigationIcon and close navigation uses the icon-font icon;
        // both handlers just call onBackPressed.
        toolbar.applyNavigationIcon();
        toolbar.setNavigationOnClickListener(clickListener);
    }

    protected void setupCloseNavigation() {
        setCloseNavigationListener(this::onNavigationCloseClick);
    }

    protected void setCloseNavigationListener(View.OnClickListener clickListener) {
        if (toolbar == null) {
            return;
        }

        toolbar.setIconFontNavigationIcon();
        toolbar.setNavigationOnClickListener(clickListener);
    }

    protected void showProgressDialog() {
        // The tag check means calls from both onServiceConnected and onResumeFragments still show
        // only one dialog.
        if (getSupportFragmentManager().findFragmentByTag("progressDialog") != null) {
            return;
        }
        ProgressDialog dialogFragment = new ProgressDialog();
        dialogFragment.show(getSupportFragmentManager(), "progressDialog");
    }

    //Theme

    @Override
    protected void applyHeaderStyle(AppTheme appTheme) {
        super.applyHeaderStyle(appTheme);
        if (toolbar != null) {
            toolbar.onThemeLoaded(appTheme);
        }
    }

    @Override
    protected int getIconTint() {
        // When a toolbar exists, the icon tint follows its icon colour, so navigation icons match
        // the header.
        if (toolbar != null) {
            return toolbar.getIconColor();
        }
        return super.getIconTint();
    }

    @CallSuper
    protected void onLayoutChanged(boolean opened) {
        // Sent as a local broadcast, so code in this process can react to the keyboard opening or
        // closing without a reference to this activity.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("com.zenbefen.android.ACTION_KEYBOARD_STATE_CHANGED").putExtra("is_showing", opened));
    }

    @Override
    protected void attachInsetsListener() {
        // Looks up the toolbar and app bar before the superclass applies insets, so
        // applyInsetsPadding can already pad the app bar.
        setupToolbar();
        super.attachInsetsListener();

        if (rootView != null) {
            // The keyboard listener is skipped in multi-window mode, and onMultiWindowModeChanged
            // attaches it if the window returns to full screen. Below API 24 there is no
            // multi-window mode, so the listener is always attached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!isInMultiWindowMode()) {
                    layoutListener = DimenUtils.createLayoutListener(this, rootView, this::onLayoutChanged);
                    rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                }
            } else {
                layoutListener = DimenUtils.createLayoutListener(this, rootView, this::onLayoutChanged);
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        }
    }

    @Override
    protected void applyInsetsPadding(View rootView, WindowInsets windowInsets) {
        super.applyInsetsPadding(rootView, windowInsets);
        if (appBarLayout != null) {
            // Only the top system inset is applied to the app bar, which moves the toolbar below
            // the status bar; for example, a 24 px inset gives 24 px of top padding and zero on
            // the other sides.
            appBarLayout.setPadding(0, windowInsets.getSystemWindowInsetTop(), 0, 0);
        }
    }

    @Override
    protected void setIconTint(int iconTint) {
        super.setIconTint(iconTint);
        if (toolbar != null) {
            Drawable closeIcon = toolbar.getNavigationIcon();
            if (closeIcon != null) {
                // mutate gives this icon its own state, so the colour filter does not tint other
                // drawables loaded from the same resource.
                closeIcon = closeIcon.mutate();
                closeIcon.setColorFilter(iconTint, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    //Properties

    public void addServerListener(ResponseListener listener) {
        // Listeners receive every response, online change and widget update this activity
        // dispatches; nothing here empties the queue, so the owners must remove them.
        serverListeners.add(listener);
    }

    public void removeServerListener(ResponseListener listener) {
        serverListeners.remove(listener);
    }

    //Network

    protected boolean usesCommunicationService() {
        // When this returns false, onStart never binds, communicationService stays null, and
        // sendOrQueue only queues.
        return true;
    }

    public boolean hasNetwork() {
        return DimenUtils.isNetworkAvailable(getBaseContext());
    }

    //Notifications

    protected void configureFilter(IntentFilter intentFilter) {}

    protected void onOtherBroadcast(Intent intent) {}

    protected void unregisterNotifications() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example on a second unregister; the exception is logged instead of
            // crashing the app.
            unregisterReceiver(notificationReceiver);
        } catch (IllegalArgumentException iae) {
            Logger2.logError("AbstractActivity", "unregisterReceiver", iae);
        }

        if (usesCommunicationService() && communicationService != null) {
            communicationService.removeListener(this);
        }
    }

    protected void registerNotifications() {
        IntentFilter intentFilter = new IntentFilter("com.zenbefen.android.NOTIFICATION");
        // Subclass actions are added to the same filter before the priority is set, and they reach
        // onOtherBroadcast.
        configureFilter(intentFilter);
        intentFilter.setPriority(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // RECEIVER_NOT_EXPORTED restricts delivery to broadcasts sent by this app.
            registerReceiver(notificationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, intentFilter);
        }

        // After a pause with the service still bound, this adds the response listener again; on
        // the first start, onServiceConnected adds it instead.
        if (usesCommunicationService() && communicationService != null) {
            communicationService.addListener(this);
        }
    }

    public CoreApplication getAppSettings() {
        // The application object must be a CoreApplication; any other Application subclass makes
        // this cast throw.
        return (CoreApplication) getApplication();
    }

    //Progress Dialog

    protected void dismissProgressDialog() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment dialogFragment = fm.findFragmentByTag("progressDialog");
        if (dialogFragment != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(dialogFragment);
            // commitNowAllowingStateLoss removes the dialog synchronously, even after the state is
            // saved, so a later showProgressDialog finds the tag gone.
            transaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onWidgetUpdate(int dashId, int widgetId, int updatedWidgetId) {
        for (ResponseListener listener : serverListeners) {
            listener.onWidgetUpdate(dashId, widgetId, updatedWidgetId);
        }
    }

    protected void setupToolbar() {
        // Uses shared view ids; a layout without these views leaves the fields null and disables
        // the toolbar features.
        appBarLayout = (ThemedAppBarLayout) findViewById(ViewIds.appBarLayoutId);

        toolbar = (ThemedToolbar) findViewById(ViewIds.toolbarId);
        if (toolbar != null) {
            toolbar.setTitle(getTitle());
            setSupportActionBar(toolbar);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the launcher flow that onResume starts. A result of 1, which
        // ResultActivity.finishWithRetry returns, goes through onDisconnected and finishes this
        // activity. RESULT_OK keeps it open, and any other result, including RESULT_CANCELED,
        // finishes it.
        if (requestCode == 1) {
            if (resultCode == 1) {
                onDisconnected();
            } else if (resultCode != Activity.RESULT_OK) {
                finish();
            }
        }
    }

    //Lifecycle

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rootView != null && layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Keyboard detection is off in multi-window mode; when full screen returns, the null check
        // prevents a second listener from being attached.
        if (isInMultiWindowMode) {
            if (rootView != null && layoutListener != null) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                layoutListener = null;
            }
        } else {
            if (rootView != null && layoutListener == null) {
                layoutListener = DimenUtils.createLayoutListener(this, rootView, this::onLayoutChanged);
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the application data store on every pause.
        getAppSettings().saveDataStore();

        // In multi-window mode the receiver stays registered through the pause and is removed in
        // onStop, so a visible but unfocused window keeps getting push alerts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInMultiWindowMode()) {
                unregisterNotifications();
            }
        } else {
            unregisterNotifications();
        }
    }

    @CallSuper
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        CoreApplication app = getAppSettings();

        // The keep-screen-on preference defaults to true when it is not set.
        if (app.getUiPrefs().getBoolean("keep_screen_on", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        invalidateOptionsMenu();
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInMultiWindowMode()) {
                registerNotifications();
            }
        } else {
            registerNotifications();
        }

        CoreApplication app = getAppSettings();
        // While the application reports itself enabled, every resume starts the launcher flow with
        // request code 1, and onActivityResult handles the result.
        if (app.isEnabled()) {
            Intent intent = app.createLauncherIntent(this);
            startActivityForResult(intent, 1);
        }
    }

    @CallSuper
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        BaseApplication app = getAppSettings();
        if (usesCommunicationService()) {
            // Covers the case where the service connected before the resume but the application is
            // still not ready.
            if (!app.isReady() && isProgressDialogEnabled() && communicationService != null) {
                showProgressDialog();
            }
        }
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();

        if (usesCommunicationService()) {
            // BIND_AUTO_CREATE starts the service if it is not running; if bindService returns
            // false, serviceBound stays false and onStop skips the unbind.
            serviceBound = bindService(
                    new Intent(this, CommunicationService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);
        }

        // Checked on every start, so a changed preference takes effect when the user returns;
        // onPostCreate only ever adds the flag.
        if (getAppSettings().getUiPrefs().getBoolean("keep_screen_on", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Multi-window counterpart of the registration in onResume, paired with the unregistration
        // in onStop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            registerNotifications();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            unregisterNotifications();
        }

        if (serviceBound) {
            if (communicationService != null) {
                communicationService.removeListener(this);
            }
            unbindService(serviceConnection);
            // An explicit unbind does not trigger onServiceDisconnected, so the field is cleared
            // here and sendOrQueue queues until the next connection.
            communicationService = null;
        }
    }

    //Server replies

    @Override
    public void onDisconnected() {
        // Also reached from onActivityResult when the launcher flow returns 1; by default it
        // closes the screen.
        finish();
    }

    @Override
    public void onOnlineChanged(boolean online) {
        for (ResponseListener listener : serverListeners) {
            listener.onOnlineChanged(online);
        }

        // Going online dismisses any progress dialog; going offline never shows one.
        if (online && isProgressDialogEnabled()) {
            dismissProgressDialog();
        }
    }

    protected void showAutomationAlert(PushMessage pushMessage) {
        // Shown under "alert_push", so the receiver's tag check suppresses further pushes while
        // this dialog is up.
        PushModeDialogFragment.createAutomationDialog(pushMessage.getTitle(), pushMessage.getMessage(), pushMessage.getAutomationId(), pushMessage.getOrgId(), true)
                .showSafely(getSupportFragmentManager(), getBaseContext(), "alert_push");
    }

    protected void showDeviceAlert(PushMessage pushMessage) {
        PushModeDialogFragment.createDevicesDialog(pushMessage.getTitle(), pushMessage.getMessage(), pushMessage.getDeviceId(), pushMessage.getOrgId(), true)
                .showSafely(getSupportFragmentManager(), getBaseContext(), "alert_push");
    }

    //Utility

    protected void showErrorSnackbar(short serverActionId, short errorCode, String errorMessage) {
        // Shows nothing when the message is null or empty, or when rootView is missing.
        if (!TextUtils.isEmpty(errorMessage)) {
            if (rootView != null) {
                final Snackbar snackbar = Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_LONG);
                ThemeUtils.styleSnackbar(snackbar);
                snackbar.show();
            }
        }
    }

    @CallSuper
    @Override
    public void onResponse(ServerResponse serverResponse) {
        // Listeners see every response, errors included, before this activity handles it.
        for (ResponseListener listener : serverListeners) {
            listener.onResponse(serverResponse);
        }

        // The branches are checked in order and only one runs, so an error response shows only a
        // snackbar even if its action id is SELF_DELETE_USER.
        if (serverResponse instanceof ErrorServerResponse) {
            ErrorServerResponse errorServerResponse = (ErrorServerResponse) serverResponse;
            showErrorSnackbar(
                    errorServerResponse.getActionId(),
                    errorServerResponse.getErrorCode(),
                    errorServerResponse.getErrorMessage()
            );
        } else if (serverResponse.getActionId() == Action.SELF_DELETE_USER) {
            CoreApplication app = getAppSettings();
            // Logs out and opens the main screen; this call also goes through the startActivity
            // override below.
            app.logout();
            startActivity(app.createMainIntent());
        } else if (serverResponse instanceof LoginResponse) {
            // Code 20 on a login response logs the user out unless the subclass opts out through
            // shouldRelogin.
            if (serverResponse.getCode() == 20 && shouldRelogin()) {
                CoreApplication app = getAppSettings();
                app.logout();
                startActivity(app.createMainIntent());
            }
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // setupToolbar copies the title only once, so later title changes are also applied to the
        // toolbar here.
        if (toolbar != null) {
            toolbar.setTitle(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    //Navigation

    @Override
    public void startActivity(Intent intent) {
        // VIEW links that UrlValidator supports open in WebViewActivity. Unsupported links and Play
        // Store links go to the system. A VIEW intent without data passes through unchanged.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                boolean supported = UrlValidator.getInstance().isValid(uri.toString());
                // For example, a tel: URI fails UrlValidator's default scheme check (http, https,
                // ftp), so the system handles it.
                if (!supported || uri.toString().startsWith("https://play.google.com")) {
                    super.startActivity(intent);
                } else {
                    WebViewActivity.openUrl(this, uri.toString());
                }
            } else {
                super.startActivity(intent);
            }
        } else if (intent.getComponent() != null
                && WebViewActivity.class.getName().equals(intent.getComponent().getClassName())) {
            // An explicit WebViewActivity launch gets the open-enter animation while the current
            // screen stays in place.
            super.startActivity(intent);
            overridePendingTransition(AnimRes.openEnter, AnimRes.stay);
        } else {
            super.startActivity(intent);
        }
    }
}
