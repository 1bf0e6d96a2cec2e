/*
 * Runs the password-reset flow. A view link or a QR scan supplies a token and an e-mail;
 * startLogin checks connectivity and starts CommunicationService with a check-reset-token intent;
 * onResponse then puts the new-password form, a failure screen or an error message into the single
 * fragment container. loginInProgress ties these steps together: it is set when the request
 * starts, cleared when a matching response arrives, and gates both error handling and the
 * automatic start in onResumeFragments. The scanner sits on the back stack under the name "qr",
 * and while that entry is on top the layout helper gets applyFull instead of its
 * configuration-based layout.
 */
package cc.zenbefen.login.activity;

import static androidx.lifecycle.Lifecycle.State.RESUMED;
import static app.launcher.ResetPasswordStrings.CONNECTION_ERROR_MESSAGE;
import static app.launcher.ResetPasswordStrings.GENERAL_ERROR_MESSAGE;
import static app.launcher.ResetPasswordStrings.TITLE_LOGIN;
import static app.launcher.ResetPasswordStrings.TITLE_NEW_PASSWORD;
import static app.launcher.ResetPasswordStrings.TITLE_RESET_FAILED;
import static app.launcher.ResetPasswordStrings.TITLE_RESET_PASSWORD;
import static app.launcher.ViewIds.FRAGMENT_CONTAINER;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.ResetPasswordResponse;

import app.binding5.ScrollPageBinding;
import app.dialog2.ConfirmDialogFragment;
import app.menu.PercentWidthLayout;
import app.menu.PermissionRationale;
import launcher.Animations;
import network.NetworkMonitors;
import app.login.LoginInfoFragment;
import app.login.LoginNavigator;
import app.login.ResetMessageFragment;
import app.login.ResetPasswordFragment;
import app.login.ResetPasswordEmailFragment;
import app.login.ResetPasswordInfoFragment;
import app.login.SupportEmailFragment;
import ui.scanner.BaseScanFragment;
import ui.scanner.ScannerFactory;
import ui.scanner.TokenLinkHandler;
import app.util.ResponseMessages;
import app.util.DimenUtils;

/**
 * Abstract, so a subclass supplies the concrete activity. onPositive receives the positive button
 * of a ConfirmDialogFragment and uses it to request the camera after the rationale.
 */
public abstract class ResetPasswordActivity extends LoginBaseActivity implements LoginNavigator,
        ConfirmDialogFragment.PositiveListener {

    /**
     * Created in onCreate and stopped in onDestroy; startLogin asks it for connectivity before
     * sending any request.
     */
    private NetworkMonitors.NetworkMonitorApi connectionManager;

    /**
     * email and token come from the link or from a scan, and onMessageAction starts only when both
     * are non-null. They are not written to the instance state, so after recreation both stay null
     * until a scan supplies them.
     */
    private String email;
    private String token;
    /**
     * Wraps the root view and the scroll view; every back-stack, configuration and multi-window
     * change goes through it.
     */
    private PercentWidthLayout backStackHelper;

    /**
     * True from startLogin until a type-1 reset response or a failed response is handled; a
     * connection error in onWidgetUpdate does not clear it.
     */
    private boolean loginInProgress = false;
    /**
     * Set when the camera grant arrives while the activity is not resumed; onResumeFragments then
     * starts the scanner and clears it.
     */
    private boolean pendingQrScan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScrollPageBinding binding = ScrollPageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        hideActionBarIfLandscape();

        connectionManager = NetworkMonitors.create(this);

        // On recreation the intent is not read again; the restored fragments stay as they are.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String action = intent.getAction();

            if (Intent.ACTION_VIEW.equals(action)) {
                Uri data = intent.getData();
                if (data != null) {
                    // Either parameter can be missing, and a null in either makes onMessageAction
                    // a no-op.
                    token = data.getQueryParameter("token");
                    email = data.getQueryParameter("email");
                    if (email != null) {
                        // Correct decoding
                        email = email.replace(' ', '+');
                    }
                } else {
                    // A view intent without data falls back to the e-mail prompt.
                    onDismiss();
                }
            } else {
                // Any other launch shows the e-mail prompt, prefilled with the optional "email"
                // extra.
                email = intent.getStringExtra("email");
                onDismiss();
            }
        }

        backStackHelper = new PercentWidthLayout(binding.getRoot(), binding.scrollView.getId());

        // update the layout on any back stack change
        FragmentManager fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(this::updateBackStackState);

        // resume listeners for the qr fragment if it is on the back stack
        Fragment rootFragment = fm.findFragmentByTag("qr");
        // instanceof is false for null, so nothing is attached when no scanner fragment was
        // restored.
        if (rootFragment instanceof BaseScanFragment) {
            // add scanner listener that parses the token and starts the login
            ((BaseScanFragment) rootFragment).addListener(new QrResultHandler(getBaseContext()));
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // A link read in onCreate starts the login once, while no screen is shown yet; later
        // resumes do not replay the token.
        if (getSupportFragmentManager().findFragmentById(FRAGMENT_CONTAINER) == null && !loginInProgress) {
            onMessageAction();
        }

        // Starting the scan here keeps its commit() inside a resumed activity; a commit after the
        // state is saved throws.
        if (pendingQrScan) {
            startQrScanner();
            pendingQrScan = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        connectionManager.stop(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        FragmentManager fm = getSupportFragmentManager();
        // When the topmost back-stack entry is named "qr", the scanner gets applyFull and the
        // configuration-based layout is skipped; the flag passed says whether the lifecycle is at
        // least RESUMED.
        if (fm.getBackStackEntryCount() > 0 && "qr".equals(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName())) {
            backStackHelper.applyFull(getLifecycle().getCurrentState().isAtLeast(RESUMED));
            return;
        }

        // Otherwise the layout follows the new configuration and whether the device counts as a
        // tablet or large screen.
        backStackHelper.onConfigurationChanged(getLifecycle(), newConfig, isInXLScreen());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // Same rule as in onConfigurationChanged, run once after creation with the current
        // configuration.
        if (fm.getBackStackEntryCount() > 0 && "qr".equals(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName())) {
            backStackHelper.applyFull(getLifecycle().getCurrentState().isAtLeast(RESUMED));
            return;
        }

        backStackHelper.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(),
                isInXLScreen());
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);

        FragmentManager fm = getSupportFragmentManager();
        // Same rule again, so entering or leaving multi-window mode does not break the full layout
        // of the scanner.
        if (fm.getBackStackEntryCount() > 0 && "qr".equals(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName())) {
            backStackHelper.applyFull(getLifecycle().getCurrentState().isAtLeast(RESUMED));
            return;
        }

        backStackHelper.onConfigurationChanged(getLifecycle(), newConfig, isInXLScreen());
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof ResetPasswordResponse) {
            ResetPasswordResponse resetPasswordResponse = (ResetPasswordResponse) response;
            // Only type 1 is handled; a reset response of any other type leaves the screen and
            // loginInProgress unchanged.
            if (resetPasswordResponse.getType() == 1) {
                dismissProgressDialog();

                // On success the form is built from the email and token held in the fields; on
                // failure LoginInfoFragment is shown under the reset-failed title.
                if (response.isSuccess()) {
                    showNewPasswordForm();
                } else {
                    showResetFailed();
                }

                loginInProgress = false;
            }
        } else if (!response.isSuccess() && loginInProgress) {
            showErrorResponse(response);
            loginInProgress = false;
        }
    }

    @Override
    public void onWidgetUpdate(int tabId, int dataStreamId, int deviceId) {
        // A stream id of 0 during a check shows the connection error. loginInProgress stays true,
        // so a later failed response still reaches showErrorResponse.
        if (loginInProgress && dataStreamId == 0) {
            dismissProgressDialog();
            getSupportFragmentManager().beginTransaction().replace(FRAGMENT_CONTAINER,
                    ResetMessageFragment.newInstance(CONNECTION_ERROR_MESSAGE)).commitNow();
            hideKeyboard();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the login name that startLogin set for the current user, so a pause during a
        // running check leaves it null.
        getAppSettings().getCurrentUser().login = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(Animations.ENTER_BACK_ANIM, Animations.EXIT_ANIM);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 100 is the request code used in openSupportScreen and onPositive. An empty result array
        // (a cancelled request) or a denial does nothing.
        if (requestCode == 100) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only exactly RESUMED starts the scanner at once; any other state defers it
                    // through pendingQrScan.
                    if (getLifecycle().getCurrentState() == RESUMED) {
                        startQrScanner();
                    } else {
                        pendingQrScan = true;
                    }
                }
            }
        }
    }

    @Override
    public void onMessageAction() {
        if (token != null && email != null) {
            startLogin(token, email);
        }
    }

    /**
     * Reached through onMessage whatever the action; it drops the progress dialog and shows
     * SupportEmailFragment under the login title.
     */
    public void showLoginForm() {
        dismissProgressDialog();
        setTitle(TITLE_LOGIN);
        getSupportFragmentManager().beginTransaction().replace(FRAGMENT_CONTAINER, new SupportEmailFragment()).commitNow();
        hideKeyboard();
    }

    public void showNewPasswordForm() {
        dismissProgressDialog();
        setTitle(TITLE_NEW_PASSWORD);
        // Passes the stored email and token on, so both must have been set by the link or by
        // applyResetLink.
        getSupportFragmentManager().beginTransaction().replace(FRAGMENT_CONTAINER,
                ResetPasswordFragment.newInstance(email, token)).commitNow();
    }

    public void showCheckEmailFragment(String email) {
        dismissProgressDialog();
        setTitle(TITLE_LOGIN);
        getSupportFragmentManager().beginTransaction().replace(FRAGMENT_CONTAINER,
                ResetPasswordInfoFragment.newInstance(email)).commitNow();
        hideKeyboard();
    }

    public void showEmailPrompt() {
        dismissProgressDialog();
        setTitle(TITLE_RESET_PASSWORD);
        getSupportFragmentManager().beginTransaction().replace(FRAGMENT_CONTAINER,
                ResetPasswordEmailFragment.newInstance(email)).commitNow();
    }

    /**
     * The scanner is added over the current screen rather than replacing it, so the pop in
     * applyResetLink or a back press returns to that screen. The tag and back-stack name "qr" are
     * what onCreate and the layout checks look for.
     */
    public void startQrScanner() {
        setTitle(TITLE_RESET_PASSWORD);
        // create the scanner fragment
        BaseScanFragment fragment = ScannerFactory.create(getBaseContext());
        // add scanner listener that parses the token and starts the login
        fragment.addListener(new QrResultHandler(getBaseContext()));

        getSupportFragmentManager().beginTransaction()
                .add(FRAGMENT_CONTAINER, fragment, "qr").addToBackStack("qr").commit();
    }

    public void showResetFailed() {
        dismissProgressDialog();
        setTitle(TITLE_RESET_FAILED);
        getSupportFragmentManager().beginTransaction().replace(FRAGMENT_CONTAINER, new LoginInfoFragment()).commitNow();
        hideKeyboard();
    }

    public void showErrorResponse(ServerResponse response) {
        dismissProgressDialog();
        // The message resource is chosen from the response by ResponseMessages.
        int messageId = ResponseMessages.getResponseStringRes(response);
        getSupportFragmentManager().beginTransaction().replace(FRAGMENT_CONTAINER,
                ResetMessageFragment.newInstance(messageId)).commitNow();
        hideKeyboard();
    }

    public void showGeneralError() {
        dismissProgressDialog();
        getSupportFragmentManager().beginTransaction().replace(FRAGMENT_CONTAINER,
                ResetMessageFragment.newInstance(GENERAL_ERROR_MESSAGE)).commitNow();
        hideKeyboard();
    }

    @Override
    public void onDismiss() {
        // The prompt is prefilled with the email field, which is null when no link or extra
        // supplied one.
        showEmailPrompt();
    }

    @Override
    public void showProgress() {
        showProgressDialog();
        hideKeyboard();
    }

    @Override
    public void hideProgress() {
        dismissProgressDialog();
    }

    @Override
    public void onResetSucceeded(String email) {
        // The e-mail passed in, not the stored field, is shown in the check-your-mail screen.
        showCheckEmailFragment(email);
    }

    @Override
    public void onMessage(String action) {
        showLoginForm();
    }

    @Override
    public void openSupportScreen() {
        // Check qr permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // When shouldShowRationale returns true, nothing is requested here; the request then
            // comes from onPositive with the same "rationale_camera" action.
            if (!PermissionRationale.shouldShowRationale(
                    "rationale_camera", this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]
                                {Manifest.permission.CAMERA},
                        100);
            }
        } else {
            startQrScanner();
        }
    }

    @Override
    public void onPositive(String action) {
        // Any other action from the dialog is ignored.
        if ("rationale_camera".equals(action)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    100);
        }
    }

    /**
     * Called from QrResultHandler with a scanned token and e-mail; email must be non-null, since
     * replace is called on it.
     */
    protected void applyResetLink(String token, String email) {
        this.token = token;
        // Correct decoding
        this.email = email.replace(' ', '+');

        // startLogin gets the corrected e-mail; for example a scanned "a b" is sent as "a+b", and
        // that value is also stored as the user's login.
        startLogin(token, this.email);

        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack(); // remove qr fragment
    }

    /**
     * When offline only the general error is shown and loginInProgress stays false. Otherwise the
     * flag is set before the service is started, so the response is handled as part of this check.
     */
    private void startLogin(String token, String email) {
        if (!connectionManager.isConnected()) {
            showGeneralError();
            return;
        }

        loginInProgress = true;
        getAppSettings().getCurrentUser().login = email;
        startService(CommunicationService.createCheckResetTokenIntent(this, token));
        showProgressDialog();
    }

    /**
     * Runs after every back-stack change and applies the same "qr" rule as the configuration
     * callbacks.
     */
    private void updateBackStackState() {
        FragmentManager fm = this.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0 && "qr".equals(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName())) {
            backStackHelper.applyFull(getLifecycle().getCurrentState().isAtLeast(RESUMED));
            return;
        }

        backStackHelper.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), isInXLScreen());
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while it accepts text and a view has focus, since the window
        // token comes from that view.
        if (imm != null && imm.isAcceptingText()) {
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /*
     * Scan handler.
     */
    private boolean isInXLScreen() {
        // True for a tablet or a large-screen configuration; the helper uses this to choose its
        // layout.
        return DimenUtils.isTablet(this) || DimenUtils.isLargeScreen(getResources().getConfiguration());
    }

    private void hideActionBarIfLandscape() {
        // Checked once in onCreate; onConfigurationChanged does not call it, so a rotation there
        // does not show or hide the bar.
        if (getSupportActionBar() != null
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Static, so it holds no activity; it reaches the activity through the fragment that reported
     * the scan.
     */
    private static class QrResultHandler extends TokenLinkHandler {

        public QrResultHandler(Context context) {
            super(context);
        }

        @Override
        protected void onTokenReceived(String token, String email, Fragment fragment) {
            FragmentActivity activity = fragment.getActivity();
            // getActivity is null for a detached fragment, so such a result is dropped, and so is
            // a result from a host of any other type.
            if (activity instanceof ResetPasswordActivity) {
                ((ResetPasswordActivity) activity).applyResetLink(token, email);
            }
        }
    }
}
