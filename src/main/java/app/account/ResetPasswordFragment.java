/*
 * Shows one required text field and a button. Once the field passes validation and a stored email
 * is present, the entered text goes to the hosting AuthCallbacks activity through onPasswordReset.
 * onViewCreated reads the email from saved state or creation arguments, and onSaveInstanceState
 * writes it back; if it is empty, a message dialog is shown instead. The keyboard action and the
 * button both go through attemptReset, and the keyboard is shown on every resume.
 */
package app.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import app.binding5.PasswordScrollBinding;
import app.dialog2.MessageDialogFragment;
import app.launcher.ResetPasswordStrings;
import app.launcher.ViewIds;
import app.util.DimenUtils;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedTextView;

public class ResetPasswordFragment extends ThemedScreenFragment {

    /**
     * Set in onViewCreated and only checked for emptiness before the reset is sent.
     */
    private String email;
    private PasswordScrollBinding binding;

    /**
     * Returns true for the Go, Done and unspecified actions so the editor treats them as handled.
     * The reset runs only when there is no key event or on key down, so a hardware Enter triggers
     * it once rather than on both down and up.
     */
    private boolean handleImeAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_NULL) {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                attemptReset();
            }
            return true;
        }
        return false;
    }

    private void handleResetClick(View view) {
        attemptReset();
    }

    /**
     * Only the email is passed in; onSaveInstanceState keeps it under the same key.
     */
    public static ResetPasswordFragment newInstance(String email) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("email", email);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void attemptReset() {
        // Если есть ошибка, то пропускаем выполнение
        if (binding.password.validate() != null) {
            return;
        }

        DimenUtils.hideKeyboard(requireContext(), binding.password.getEditText());

        // A null or empty email shows a message dialog instead of calling back.
        if (TextUtils.isEmpty(email)) {
            MessageDialogFragment dialog =
                    MessageDialogFragment.newInstanceWithResId(ResetPasswordStrings.resetEmailMissing);
            dialog.showMessage(getChildFragmentManager());
        } else {
            FragmentActivity activity = requireActivity();
            if (activity instanceof AuthCallbacks) {
                AuthCallbacks authCallbacks = (AuthCallbacks) activity;
                // The argument is the text typed into the password field.
                authCallbacks.onPasswordReset(binding.password.getText());
            }
        }
    }

    @Override
    public void onOnlineChanged(boolean online) {
    }

    @Override
    protected int getRootId() {
        return binding.scrollView.getId();
    }

    @NonNull
    @Override
    protected ConstraintLayout getRootLayout() {
        return binding.getRoot();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = PasswordScrollBinding.inflate(inflater, container, false);

        binding.password.setEmptyError(getString(ResetPasswordStrings.errorPasswordEmpty));
        // Cleared right after setting the empty-field error so the screen opens with no error
        // shown.
        binding.password.clearError();
        binding.password.setRequired(true);

        binding.password.getEditText().setHint(ResetPasswordStrings.hintPassword);
        // Go is one of the actions handleImeAction accepts, so the keyboard button submits the
        // form.
        binding.password.getEditText().setImeOptions(EditorInfo.IME_ACTION_GO);
        binding.password.getEditText()
                        .setImeActionLabel(getString(ResetPasswordStrings.actionSubmit), EditorInfo.IME_ACTION_GO);
        binding.password.getEditText()
                        .setOnEditorActionListener(this::handleImeAction);

        binding.button.setOnClickListener(this::handleResetClick);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = requireActivity();
        // The keyboard is shown on every resume, aimed at the password field.
        DimenUtils.showKeyboard(binding.password.getEditText(), activity.getWindow());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("email", email);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        if (state != null) {
            email = state.getString("email");
        }
    }

    @Override
    protected void applyExtraTheme(@NonNull View root, @NonNull AppTheme theme) {
        super.applyExtraTheme(root, theme);

        TextView title = root.findViewById(ViewIds.title);
        ThemeUtils.applyTextStyle(title,
                theme,
                theme.getTextStyle(theme.login.resetTitleTextStyle));

        TextView message = root.findViewById(ViewIds.message);
        ThemeUtils.applyTextStyle(message,
                theme,
                theme.getTextStyle(theme.login.resetMessageTextStyle));
    }

}
