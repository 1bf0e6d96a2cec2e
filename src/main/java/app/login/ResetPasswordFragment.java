/*
 * Collects a new password and sends it, together with the email and token passed to newInstance,
 * as a reset request to CommunicationService. submit sets submitPending, shows progress and locks
 * the button. The outcome arrives later through onResponse or onWidgetUpdate, which hide progress,
 * restore the button and show any error in the password field. Only a ResetPasswordResponse of
 * type 2 clears submitPending and, on success, reports onResetSucceeded to the host. email and
 * token are read from the arguments in onViewCreated, so submit depends on the view having been
 * created first.
 */
package app.login;

import cc.zenbefen.widget.ThemeUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.base.BaseApplication;
import app.binding5.PasswordBinding;
import app.launcher.ResetPasswordStrings;
import app.util.ResponseMessages;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.PasswordThemedEditText;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.ResetPasswordResponse;

public class ResetPasswordFragment extends LoginBaseFragment {

    /**
     * Both are set from the fragment arguments in onViewCreated. They stay null until then, or if
     * newInstance was not used.
     */
    private String email;
    private String token;

    private PasswordBinding binding;

    public static ResetPasswordFragment newInstance(String email, String token) {
        ResetPasswordFragment f = new ResetPasswordFragment();

        Bundle args = new Bundle(2);
        args.putString("email", email);
        args.putString("token", token);
        f.setArguments(args);

        return f;
    }

    /**
     * Called from the button and from the keyboard action. A non-null result from validate means
     * the input failed, and nothing is sent.
     */
    private void submit() {
        if (binding.passwordLayout.validate() != null) {
            return;
        }

        String password = binding.passwordLayout.getText();

        binding.passwordLayout.clearError();
        // Set before the request starts so the update and response callbacks know a submission is
        // outstanding.
        submitPending = true;

        // The request below also stores email as the current user's login through an assignment
        // inside the argument list, and passes that same value as the request's email.
        Activity activity = requireActivity();
        if (activity instanceof LoginNavigator) {
            ((LoginNavigator) activity).showProgress();
        }

        //send reset
        activity.startService(CommunicationService.resetPasswordIntent(
                activity,
                ((BaseApplication) activity.getApplication()).getCurrentUser().login = email,
                token,
                password
        ));

        // The disabled button blocks a second tap from sending another request until
        // setLoading(false) re-enables it.
        setLoading(true);
    }

    /**
     * true shows the loading label, disables the button and dims it to half opacity. false
     * restores the idle label, the enabled state and full opacity.
     */
    private void setLoading(boolean value) {
        if (value) {
            binding.button.setText(ResetPasswordStrings.submitButtonLoading);
            binding.button.setEnabled(false);
            binding.button.setAlpha(0.5f);
        } else {
            binding.button.setText(ResetPasswordStrings.submitButtonIdle);
            binding.button.setEnabled(true);
            binding.button.setAlpha(1f);
        }
    }

    /**
     * Ignored unless a submission is pending. While pending, every update ends the loading state
     * and shows the generic request error, but the host's progress is hidden only for codes 1005,
     * 1001, 1002 and 2003. submitPending stays set here, so a later response is still handled.
     */
    @Override
    public void onWidgetUpdate(final int dataPin, final int what, final int code) {
        //any error cases
        if (submitPending) {
            if (code == 1005
                    || code == 1001
                    || code == 1002
                    || code == 2003) {
                if (getActivity() instanceof LoginNavigator) {
                    ((LoginNavigator) getActivity()).hideProgress();
                }
            }
            setLoading(false);
            binding.passwordLayout.setError(ResetPasswordStrings.requestError);
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // Only type 2 is treated as the reset result. Other ResetPasswordResponse types are
        // ignored entirely, even while a submission is pending.
        if (response instanceof ResetPasswordResponse) {
            if (((ResetPasswordResponse) response).getType() == 2) {
                if (getActivity() instanceof LoginNavigator) {
                    ((LoginNavigator) getActivity()).hideProgress();
                }
                if (response.isSuccess()) {
                    if (getActivity() instanceof LoginNavigator) {
                        ((LoginNavigator) getActivity()).onResetSucceeded(email);
                    }
                } else {
                    setLoading(false);
                    String message = ((ResetPasswordResponse) response).getErrorMessage();
                    // A null or empty server message falls back to the generic reset error string.
                    if (TextUtils.isEmpty(message)) {
                        binding.passwordLayout.setError(ResetPasswordStrings.resetErrorFallback);
                    } else {
                        binding.passwordLayout.setError(message);
                    }
                }
                submitPending = false;
            }
        } else {
            // Any other response arriving during a pending submission is treated as a failure. Its
            // message, chosen by ResponseMessages, is shown in the password field, and
            // submitPending is left set.
            if (submitPending) {
                if (getActivity() instanceof LoginNavigator) {
                    ((LoginNavigator) getActivity()).hideProgress();
                }
                if (response.getCode() == 6
                        && getActivity() instanceof LoginNavigator) {
                    ((LoginNavigator) getActivity()).hideProgress();
                }

                setLoading(false);
                binding.passwordLayout.setError(ResponseMessages.getResponseMessageForFragment(ResetPasswordFragment.this, response));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = PasswordBinding.inflate(inflater, container, false);

        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        binding.passwordLayout.setEmptyError(getString(ResetPasswordStrings.passwordEmptyError));
        binding.passwordLayout.setup();
        binding.passwordLayout.setRequired(true);
        binding.passwordLayout.getEditText().setHint(ResetPasswordStrings.passwordHint);
        // Any password edit ends the loading state, so the button becomes usable again.
        binding.passwordLayout.getEditText().setOnPasswordChangeListener(passwordListener);
        binding.passwordLayout.getEditText().setImeActionLabel(getString(ResetPasswordStrings.imeActionLabel), EditorInfo.IME_ACTION_GO);
        binding.passwordLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft keyboards report GO or DONE with a null event. Hardware Enter arrives as
                // IME_NULL with separate down and up events, so only the down event submits, which
                // avoids a double submit. Returning true consumes the action in every one of these
                // cases.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_NULL) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        submit();
                    }
                    return true;
                }
                return false;
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both branches toggle the soft keyboard with SHOW_FORCED. The else branch only adds
        // requestFocus, so the field ends up focused either way.
        if (binding.passwordLayout.isFocused()) {
            InputMethodManager imm = (InputMethodManager) binding.passwordLayout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else {
            binding.passwordLayout.requestFocus();
            InputMethodManager imm = (InputMethodManager) binding.passwordLayout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The button starts in its idle state each time the view is created.
        setLoading(false);

        //extract params
        Bundle args = getArguments();
        if (args != null) {
            email = args.getString("email");
            token = args.getString("token");
        }
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        //text format
        ThemeUtils.applyTextStyle(binding.titleText, appTheme, appTheme.getTextStyle(appTheme.login.resetMessageTextStyle));
    }

    /**
     * Field initializers run at construction, before onCreateView, so this listener already exists
     * when it is attached there.
     */
    private final PasswordThemedEditText.OnPasswordChangeListener passwordListener = new PasswordThemedEditText.OnPasswordChangeListener() {
        @Override
        public void onPasswordChanged(int code) {
            setLoading(false);
        }
    };

    /**
     * True from submit until a type 2 ResetPasswordResponse arrives. It gates both result
     * callbacks.
     */
    private boolean submitPending = false;
}
