/*
 * Collects an email address, asks CommunicationService to send a password reset for it, and
 * reports the outcome through the hosting LoginNavigator. The send button is enabled only while
 * the text passes EmailValidator. Pressing it checks the network, records the address in email and
 * on the current user, shows progress and starts the service. The resetRequested flag ties later
 * callbacks to that request: the connection-lost and generic-failure handling show errors and stop
 * the service only while a reset is pending, and a ResetPasswordResponse clears the flag.
 */
package app.login;

import cc.zenbefen.widget.ThemeUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.base.BaseApplication;
import app.binding5.InputBinding;
import app.launcher.ResetPasswordStrings;
import app.util.DimenUtils;
import app.util.EmailValidator;
import app.util.ResponseMessages;

import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.ResetPasswordResponse;

public class ResetPasswordEmailFragment extends LoginBaseFragment {

    private InputBinding binding;

    /**
     * Address captured when the button is pressed and passed to onMessage when the reset succeeds;
     * it stays null until then.
     */
    private String email;

    /**
     * Set on the button press and cleared when a ResetPasswordResponse arrives; onWidgetUpdate and
     * the non-reset branch of onResponse act only while it is true.
     */
    private boolean resetRequested = false;

    /**
     * Create instance of this fragment
     */
    public static ResetPasswordEmailFragment newInstance(String email) {
        ResetPasswordEmailFragment fragment = new ResetPasswordEmailFragment();
        Bundle args = new Bundle();
        args.putString("email", email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onWidgetUpdate(int reason, int state, int progress) {
        // A state of 0 while a reset is pending shows the connection-lost error and stops
        // CommunicationService; any other state, or no pending request, is ignored.
        if (resetRequested && state == 0) {
            binding.errorText.setVisibility(View.VISIBLE);
            binding.errorText.setText(ResetPasswordStrings.error_connection_lost);
            requireActivity().stopService(new Intent(getActivity(), CommunicationService.class));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = InputBinding.inflate(inflater, container, false);

        binding.inputLayout.getEditText().setLabel(
                getString(ResetPasswordStrings.prompt_email), AlertLevel.PRIMARY);
        binding.inputLayout.getEditText().setHint(ResetPasswordStrings.hint_email);
        binding.inputLayout.getEditText().setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        binding.inputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the button always follows the current text: a valid
                // address gives an enabled button at full opacity, anything else a disabled one at
                // half opacity.
                if (EmailValidator.isValidEmail(s.toString())) {
                    binding.button.setEnabled(true);
                    binding.button.setAlpha(1.0F);
                } else {
                    binding.button.setEnabled(false);
                    binding.button.setAlpha(0.5F);
                }
            }
        });

        // One listener is shared by the hint text and the icon; both open the support screen when
        // the host is a LoginNavigator.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof LoginNavigator) {
                    ((LoginNavigator) activity).openSupportScreen();
                }
            }
        };
        binding.hintText.setOnClickListener(clickListener);
        binding.icon.setOnClickListener(clickListener);

        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network no request starts and resetRequested is left as it was, so the
                // user can press again once connected.
                if (!DimenUtils.isNetworkAvailable(v.getContext())) {
                    binding.errorText.setVisibility(View.VISIBLE);
                    binding.errorText.setText(ResetPasswordStrings.error_no_network);
                    return;
                }

                binding.errorText.setVisibility(View.GONE);
                resetRequested = true;
                // The address is read from the field rather than from the arguments, so edits made
                // after prefilling are what get sent.
                email = binding.inputLayout.getEditText().getText().toString();

                Activity activity = requireActivity();
                if (activity instanceof LoginNavigator) {
                    ((LoginNavigator) activity).showProgress();
                }

                ((BaseApplication) activity.getApplication()).getCurrentUser().login = email;
                // The address is stored on the current user first, then the service is started
                // with a reset intent built for the same address.
                activity.startService(CommunicationService.createResetPasswordIntent(activity, email));

                // The button stays disabled while sending; only the failure branch for type 0 and
                // the non-reset branch of onResponse restore the reset label and re-enable it.
                binding.button.setText(ResetPasswordStrings.action_sending);
                binding.button.setEnabled(false);
                binding.button.setAlpha(0.5F);
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is raised only when the fragment is visible, so a resumed but hidden
        // instance does not take input focus.
        if (isVisible()) {
            DimenUtils.showKeyboard(binding.inputLayout.getEditText(), requireActivity().getWindow());
        }
    }

    @Override
    public void onViewCreated(final View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            binding.inputLayout.getEditText().setText(bundle.getString("email"));
            // The cursor goes to the end of the prefilled address; the setText above also fires
            // the watcher, so a valid prefilled address enables the button straight away.
            binding.inputLayout.getEditText().setSelection(binding.inputLayout.getEditText().getText().length());
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof ResetPasswordResponse) {
            if (getActivity() instanceof LoginNavigator) {
                ((LoginNavigator) getActivity()).hideProgress();
            }

            // Only type 0 is handled further; other types just hide progress and clear
            // resetRequested. On success the host gets the sent address through onMessage; on
            // failure the button returns to the reset label and an error is shown.
            if (((ResetPasswordResponse) response).getType() == 0) {
                if (response.isSuccess()) {
                    if (getActivity() instanceof LoginNavigator) {
                        ((LoginNavigator) getActivity()).onMessage(email);
                    }
                } else {
                    binding.button.setText(ResetPasswordStrings.action_reset_password);
                    binding.button.setEnabled(true);
                    binding.button.setAlpha(1.0F);

                    binding.errorText.setVisibility(View.VISIBLE);
                    String message = ((ResetPasswordResponse) response).getErrorMessage();
                    // A non-empty server message is shown as is. Otherwise code 6 selects
                    // error_reset_rejected and any other code error_reset_failed; for example, an
                    // empty message with code 5 shows error_reset_failed.
                    if (TextUtils.isEmpty(message)) {
                        if (response.getCode() == 6) {
                            binding.errorText.setText(ResetPasswordStrings.error_reset_rejected);
                        } else {
                            binding.errorText.setText(ResetPasswordStrings.error_reset_failed);
                        }
                    } else {
                        binding.errorText.setText(message);
                    }
                }
            }
            resetRequested = false;
        } else {
            // Any other response restores the button even when no reset is pending; hiding
            // progress, showing an error and stopping the service happen only while one is.
            binding.button.setText(ResetPasswordStrings.action_reset_password);
            binding.button.setEnabled(true);
            binding.button.setAlpha(1.0F);

            if (resetRequested) {
                if (getActivity() instanceof LoginNavigator) {
                    ((LoginNavigator) getActivity()).hideProgress();
                }

                if (!response.isSuccess()) {
                    binding.errorText.setVisibility(View.VISIBLE);
                    binding.errorText.setText(ResponseMessages.getResponseStringRes(response));
                }

                requireActivity().stopService(new Intent(getActivity(), CommunicationService.class));
            }
        }
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme theme) {
        super.applyExtraTheme(rootView, theme);

        // The body and hint text share the login reset text style; the hint and icon are then
        // recolored with the content color, and SRC_IN keeps only the icon's shape filled with
        // that color.
        TextStyle textStyle = theme.getTextStyle(theme.login.resetMessageTextStyle);
        ThemeUtils.applyTextStyle(binding.text, theme, textStyle);
        ThemeUtils.applyTextStyle(binding.hintText, theme, textStyle);

        int color = theme.getContentColor();
        binding.hintText.setTextColor(color);

        binding.icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

}
