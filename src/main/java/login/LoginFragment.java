/*
 * Shows an email-and-password login form and drives a login attempt through the communication
 * service. attemptLogin validates the input, stores a new User on the application and sends a
 * LOGIN intent to CommunicationService. The server callbacks onResponse, onErrorResponse and
 * onWidgetUpdate then end the attempt: they either tell a LoginNavigationListener host that login
 * succeeded, or show an error and send a STOP intent. These callbacks share the loginPending and
 * errorShown flags, so callbacks arriving after the attempt has ended are ignored and an error
 * already shown is usually not shown again. Typed text survives recreation through the saved
 * state, and a network monitor lives from onViewCreated to onDestroyView.
 */
package login;

import network.NetworkMonitors;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.binding5.PasswordFormBinding;
import app.dialog2.MessageDialogFragment;
import app.dialog2.ServerAwareFragment;
import app.launcher.ResetPasswordStrings;
import app.menu.PercentWidthLayout;
import app.base.BaseApplication;
import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedEditText;
import app.ui.ThemedActivity;
import app.util.EmailValidator;
import app.util.ResponseMessages;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.zenbefen.android.model.protocol.response.widget.WelteRaResponse;
import com.google.android.material.snackbar.Snackbar;

import org.apache.commons.lang3.ArrayUtils;

public class LoginFragment extends ServerAwareFragment {

    /**
     * String resource ids accepted by isKnownErrorCode; onViewCreated shows the "message" argument
     * only when its id is in this array.
     */
    private static final int[] ignoredErrorCodes = new int[]{
            ResetPasswordStrings.error_no_connection,
            ResetPasswordStrings.message_session_expired,
            ResetPasswordStrings.message_password_changed,
            ResetPasswordStrings.message_account_deleted,
            ResetPasswordStrings.message_email_confirmed,
    };

    /**
     * Assigned in onCreateView; every handler below reads views through it, so none of them may
     * run before the view exists.
     */
    private PasswordFormBinding binding;
    /**
     * Created in onCreateView and given the current configuration and multi-window state in
     * onViewCreated and in both change callbacks.
     */
    private PercentWidthLayout layoutAdjuster;

    /**
     * Created in onViewCreated and stopped in onDestroyView; validateInput and onWidgetUpdate ask
     * it whether the device is online.
     */
    private NetworkMonitors.NetworkMonitorApi connection;

    /**
     * True from the LOGIN intent in attemptLogin until a callback ends the attempt; the error
     * callbacks ignore anything that arrives while it is false.
     */
    private boolean loginPending = false;
    /**
     * Set when an error for the current attempt is shown, so that later failures do not show a
     * second one; attemptLogin clears it.
     */
    private boolean errorShown = false;

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.login;
    }

    // Only messages from this list may be shown when passed in the arguments.
    static boolean isKnownErrorCode(int errorCode) {
        return ArrayUtils.contains(ignoredErrorCodes, errorCode);
    }

    /**
     * Fills the "login" and "message" keys that onViewCreated reads on first creation;
     * messageResId is shown only if isKnownErrorCode accepts it.
     */
    public static LoginFragment newInstance(String email, int messageResId) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle(2);
        args.putString("login", email);
        args.putInt("message", messageResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PasswordFormBinding.inflate(inflater, container, false);

        binding.toolbar.applyNavigationIcon();
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().onBackPressed();
            }
        });
        binding.toolbar.setTitle(ResetPasswordStrings.action_log_in);

        binding.usernameInput.setExternalValidation(true);
        ThemedEditText editText = binding.usernameInput.getEditText();
        editText.setHint(ResetPasswordStrings.hint_email);
        editText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setTrailingText(getString(ResetPasswordStrings.action_forgot_password), AlertLevel.PRIMARY);
        // A tap on the trailing "Forgot password?" asks the host for the reset screen.
        editText.setOnTouchListener((v, event) -> {
            // The tap counts only on finger-up inside the end compound padding, that is, where x
            // is at least the width minus getTotalPaddingEnd, and only when the host implements
            // LoginNavigationListener; other touches return false and reach the field normally.
            if (event.getAction() == android.view.MotionEvent.ACTION_UP && event.getX() >= v.getWidth() - ((TextView) v).getTotalPaddingEnd()
                    && requireActivity() instanceof LoginNavigationListener) {
                String login = binding.usernameInput.getText();
                ((LoginNavigationListener) requireActivity()).onPasswordResetRequested(EmailValidator.isValidEmail(login) ? login : null);
                return true;
            }
            return false;
        });

        EditText passwordEditText = binding.passwordInput.getEditText();
        passwordEditText.setHint(ResetPasswordStrings.hint_password);
        passwordEditText.setImeActionLabel(getString(ResetPasswordStrings.action_log_in), EditorInfo.IME_ACTION_GO);
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter on a hardware keyboard arrives as IME_NULL, so it also submits.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_NULL) {
                    // The button is disabled while a login is pending, so the key does nothing
                    // then, but it is still consumed.
                    if (binding.nextButton.isEnabled()) {
                        attemptLogin();
                    }
                    return true;
                }
                return false;
            }
        });

        binding.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        binding.errorText.setVisibility(View.GONE);

        // Opens registration and prefills it with the typed login only when that login is a valid
        // email; otherwise it passes null.
        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String login = binding.usernameInput.getText();

                if (EmailValidator.isValidEmail(login)) {
                    openRegistration(login);
                } else {
                    openRegistration(null);
                }
            }
        });

        // The top system inset becomes the app bar's top padding and the bottom inset becomes the
        // content's bottom padding; the insets are returned unchanged.
        binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                int topPadding = insets.getSystemWindowInsetTop();
                binding.appBar.setPadding(0, topPadding, 0, 0);

                int bottomPadding = insets.getSystemWindowInsetBottom();
                binding.contentLayout.setPaddingRelative(0, 0, 0, bottomPadding);

                return insets;
            }
        });

        layoutAdjuster = new PercentWidthLayout(binding.formLayout, binding.scrollView.getId());

        return binding.getRoot();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The multi-window state is read from the activity here, but onMultiWindowModeChanged
        // passes the value it receives instead.
        layoutAdjuster.onConfigurationChanged(getLifecycle(), newConfig, ((ThemedActivity) requireActivity()).isInMultiWindow());
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        layoutAdjuster.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), isInMultiWindowMode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Asks the framework to dispatch insets again so the listener set in onCreateView runs for
        // this view.
        ViewCompat.requestApplyInsets(view);

        layoutAdjuster.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), ((ThemedActivity) requireActivity()).isInMultiWindow());

        // Created here because validateInput and onWidgetUpdate need it before any login; it is
        // stopped in onDestroyView.
        connection = NetworkMonitors.create(requireContext());

        // Saved state wins over the arguments, so after recreation the text the user typed
        // replaces the initial values.
        Bundle params = savedInstanceState;
        if (params == null) {
            params = getArguments();
        }

        if (params != null) {
            String login = params.getString("login");
            // With no login given, the current user's login on the application is used.
            if (login == null) {
                BaseApplication application = (BaseApplication) requireActivity().getApplication();
                User user = application.getCurrentUser();
                login = user.login;
            }
            binding.usernameInput.setText(login);
            // "psw" exists only in saved state, so on first creation this sets null.
            binding.passwordInput.setText(params.getString("psw"));

            // onSaveInstanceState does not store "message", so the argument error is shown on
            // first creation only; after recreation the lookup returns -1 and nothing is shown.
            int errorCode = params.getInt("message", -1);
            if (errorCode != -1 && isKnownErrorCode(errorCode)) {
                showErrorResId(errorCode);
            }
        }

        // Places the cursor at the end of both restored texts.
        binding.usernameInput.getEditText().setSelection(binding.usernameInput.getText().length());
        binding.passwordInput.getEditText().setSelection(binding.passwordInput.getText().length());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both values are read back by onViewCreated when the fragment is recreated.
        outState.putString("login", binding.usernameInput.getText());
        outState.putString("psw", binding.passwordInput.getText());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the create call in onViewCreated, so the monitor lives exactly as long as the
        // view.
        connection.stop(requireContext());
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        handleResponse(response);
    }

    @Override
    public void onErrorResponse(short errorCode, short messageId, String message) {
        // For errorCode 2 a pending attempt always ends with the message, even when errorShown is
        // already set, and errorShown is marked.
        if (errorCode == 2) {
            if (loginPending) {
                errorShown = true;
                loginPending = false;
                showErrorMessage(message);
                stopCommunication();
            }
        } else if (errorCode == 3) {
            // errorCode 3 is left entirely to the base class, and the login flags are not touched.
            super.onErrorResponse(errorCode, messageId, message);
        } else {
            // Any other code ends a pending attempt only if no error has been shown for it yet.
            if (loginPending && !errorShown) {
                loginPending = false;
                showErrorMessage(message);
                stopCommunication();
            }
        }
    }

    @Override
    public void onWidgetUpdate(int messageId, int status, int errorCode) {
        if (loginPending) {
            // Only status 0 with an errorCode other than 1004 and 1005 ends the attempt;
            // everything else leaves it pending.
            if (status == 0 && !errorShown && errorCode != 1005 && errorCode != 1004) {
                errorShown = true;
                loginPending = false;
                stopCommunication();
                // When the device is offline the no-connection message is shown instead of the
                // message mapped from errorCode.
                if (connection.isConnected()) {
                    showErrorResId(ResponseMessages.getErrorStringRes(errorCode));
                } else {
                    showErrorResId(ResetPasswordStrings.error_no_connection);
                }
            }
        }
    }

    /**
     * A successful LoginResponse only clears the error. The attempt stays pending until a
     * WelteRaResponse arrives. That counts as success even when it failed, and its failure
     * only shows a snackbar.
     */
    protected void handleResponse(ServerResponse response) {
        boolean isSuccess = response.isSuccess();

        BaseApplication application = (BaseApplication) requireActivity().getApplication();
        // A failed LoginResponse resets the user and shows the dialog, but does not clear
        // loginPending.
        if (response instanceof LoginResponse) {
            if (isSuccess) {
                clearError();
            } else {
                application.resetUser();
                showErrorDialog(response, application);
                // errorShown is set only after the dialog call, because showErrorDialog returns
                // early when it is already true.
                errorShown = true;
            }
        } else if (response instanceof WelteRaResponse) {
            // The host is told that login succeeded whatever isSuccess says; a failure here only
            // adds a snackbar.
            notifyLoginSucceeded();

            if (!response.isSuccess()) {
                showSnackbar(ResponseMessages.getResponseMessageForApp(application, response));
            }
            loginPending = false;
        } else if (loginPending && !response.isSuccess()) {
            if (!errorShown) {
                loginPending = false;
                showErrorDialog(response, application);
            }
        }
    }

    private void showErrorDialog(ServerResponse response, BaseApplication application) {
        // Guards against a second dialog for the same attempt; it skips stopCommunication as well.
        if (errorShown) {
            return;
        }

        // Stopping first resets the user and re-enables the button before the dialog appears.
        stopCommunication();
        MessageDialogFragment.newInstanceWithTitle(
                getString(ResetPasswordStrings.action_log_in),
                ResponseMessages.getResponseMessageForApp(application, response)
        ).showMessage(getChildFragmentManager());
    }

    private void stopCommunication() {
        ((BaseApplication) requireActivity().getApplication()).resetUser();
        // Each error path that ends an attempt comes here: it clears the user set by attemptLogin
        // and sends the STOP action to the same service that received LOGIN.
        Intent stopIntent = new Intent(requireContext(), CommunicationService.class);
        stopIntent.setAction("com.zenbefen.android.service.STOP");
        requireActivity().startService(stopIntent);

        // Restores the button that attemptLogin disabled, which also re-enables submitting from
        // the keyboard.
        enableLoginButton();
    }

    protected void clearError() {
        binding.errorText.setText("");
        binding.errorText.setVisibility(View.GONE);
    }

    protected void enableLoginButton() {
        binding.nextButton.setText(ResetPasswordStrings.action_log_in);
        binding.nextButton.setEnabled(true);
    }

    protected void disableLoginButton() {
        // The disabled state both shows progress and blocks resubmitting through the button or the
        // keyboard action.
        binding.nextButton.setText(ResetPasswordStrings.logging_in);
        binding.nextButton.setEnabled(false);
    }

    protected void notifyLoginSucceeded() {
        if (requireActivity() instanceof LoginNavigationListener) {
            ((LoginNavigationListener) requireActivity()).onLoginSucceeded();
        }
    }

    protected void openRegistration(String login) {
        if (requireActivity() instanceof LoginNavigationListener) {
            ((LoginNavigationListener) requireActivity()).onSignUpRequested(login);
        }
    }

    protected void showErrorResId(int messageResId) {
        binding.errorText.setText(messageResId);
        binding.errorText.setVisibility(View.VISIBLE);
    }

    protected void showErrorMessage(String message) {
        binding.errorText.setText(message);
        binding.errorText.setVisibility(View.VISIBLE);
    }

    protected void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of the password field is used because the keyboard is dismissed right
        // after submitting from it.
        if (imm != null) {
            imm.hideSoftInputFromWindow(binding.passwordInput.getWindowToken(), 0);
        }
    }

    protected void attemptLogin() {
        String login = binding.usernameInput.getText();
        String password = binding.passwordInput.getText();

        // Validation shows its own message, so a failed check returns with no other state changed.
        if (!validateInput(login, password)) {
            return;
        }

        clearError();
        // Clearing the flag lets errors from the new attempt be shown even if the previous attempt
        // showed one.
        errorShown = false;

        BaseApplication application = (BaseApplication) requireActivity().getApplication();
        // The new user takes the server and port from the user preferences and replaces the
        // application's current user.
        application.setUser(User.createUser(login, password, true, application.userPreferences.getServer(), application.userPreferences.getPort()));

        // The flag is set before the intent is sent so that any callback the request triggers
        // finds the attempt pending.
        loginPending = true;
        Intent loginIntent = new Intent(requireContext(), CommunicationService.class);
        loginIntent.setAction("com.zenbefen.android.service.LOGIN");
        requireActivity().startService(loginIntent);

        disableLoginButton();

        hideKeyboard();
    }

    protected boolean validateInput(String loginEmail, String password) {
        // Only the first failing check shows a message; for example, offline with empty fields
        // shows only the no-connection error.
        if (!connection.isConnected()) {
            showErrorResId(ResetPasswordStrings.error_no_connection);
            return false;
        }

        if (TextUtils.isEmpty(loginEmail)) {
            showErrorResId(ResetPasswordStrings.error_email_empty);
            return false;
        }

        if (!EmailValidator.isValidEmail(loginEmail)) {
            showErrorResId(ResetPasswordStrings.error_email_invalid);
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            showErrorResId(ResetPasswordStrings.error_password_empty);
            return false;
        }

        return true;
    }

    protected void showSnackbar(String message) {
        // The snackbar is anchored to formLayout with the long duration and is styled before it is
        // shown.
        Snackbar snackbar = Snackbar.make(binding.formLayout, message, Snackbar.LENGTH_LONG);
        ThemeUtils.styleSnackbar(snackbar);
        snackbar.show();
    }

}
