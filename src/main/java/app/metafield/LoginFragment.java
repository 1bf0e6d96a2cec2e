/*
 * Password-change screen with two fields checked against the signed-in user's stored password.
 * createBinding reads the current user from the application and hashes typed text with
 * User.createPasswordHash and the user's login. The first field accepts only text whose hash
 * equals the stored password, and the second only text whose hash differs from it. A watcher on
 * the first field shows the second field while the first matches and hides it otherwise.
 * getPasswordValue validates in that order and returns the current password, or null.
 */
package app.metafield;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.block.Validator;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.auth.User;

import app.base.BaseApplication;
import generated.Strings;
import app.ui.binding4.PasswordScreenBinding;
import app.util.DimenUtils;

public class LoginFragment extends TextFieldFragment<PasswordScreenBinding> {

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    // Accepts input whose hash equals the stored password hash, or, when matches is false, differs from it.
    private static final class PasswordValidator implements Validator {

        private final String login;
        private final String password;

        /**
         * True for the current-password check, and false for the new-password check, which must
         * not equal the old password.
         */
        private final boolean matches;

        public PasswordValidator(String login, String password, boolean matches) {
            this.login = login;
            this.password = password;

            this.matches = matches;
        }

        @Override
        public boolean matches(String value) {
            // Both branches hash value with login before comparing, so typed text is only ever
            // compared to password as a hash; TextUtils.equals also treats two nulls as equal.
            return matches ?
                    TextUtils.equals(User.createPasswordHash(value, login), password) :
                    !TextUtils.equals(User.createPasswordHash(value, login), password);
        }
    }

    // Reports after each edit whether the typed text hashes to the stored password.
    private static abstract class PasswordWatcher implements TextWatcher {

        private final String login;
        private final String password;

        public PasswordWatcher(String login, String password) {
            this.login = login;
            this.password = password;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit and hashes the whole text each time, so the result always
            // reflects the full current input.
            String value = User.createPasswordHash(s.toString(), login);
            onMatchChanged(TextUtils.equals(value, password));
        }

        protected abstract void onMatchChanged(boolean matches);
    }

    @Override
    protected int getLayoutResId() {
        return binding.scrollView.getId();
    }

    @Override
    protected ConstraintLayout getLayoutContainer() {
        return binding.getRoot();
    }

    @Override
    protected ThemedToolbar getToolbar() {
        return binding.toolbar;
    }

    @Override
    protected IconView getIcon() {
        return binding.iconView;
    }

    @Override
    public String getFieldValue() {
        // The new-password text, so that is what the base saves into outState.
        return binding.confirmPasswordLayout.getText();
    }

    /**
     * Left empty, so neither saved state nor arguments are ever written back into either password
     * field.
     */
    @Override
    protected void setFieldValue(String value) {
        //not set
    }

    @Override
    public ThemedEditText getEditText() {
        // The current-password field, which onResume focuses for the keyboard.
        return binding.passwordLayout.getEditText();
    }

    @Override
    protected PasswordScreenBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        final PasswordScreenBinding screen = PasswordScreenBinding.inflate(inflater, container, false);

        // Needs an attached activity, so createBinding may only run while the fragment is
        // attached; user.login and user.password feed every check below.
        User user = ((BaseApplication) requireActivity().getApplication()).getCurrentUser();

        screen.passwordLayout.setRequired(true);
        screen.passwordLayout.setEmptyError(getString(Strings.errorEmptyPassword));
        screen.passwordLayout.setValidator(new PasswordValidator(user.login, user.password, true));
        screen.passwordLayout.setInvalidError(getString(Strings.errorWrongPassword));
        screen.passwordLayout.getEditText().setHint(Strings.hintCurrentPassword);

        // Visibility is changed only when it differs, so a run of edits with the same outcome
        // leaves the layout untouched.
        screen.passwordLayout.getEditText().addTextChangedListener(new PasswordWatcher(user.login, user.password){
            @Override
            protected void onMatchChanged(final boolean matches) {
                // GONE rather than INVISIBLE lets the layout close the gap when the current
                // password stops matching.
                int visibility = matches ? View.VISIBLE : View.GONE;
                if (visibility != screen.confirmPasswordLayout.getVisibility()) {
                    screen.confirmPasswordLayout.setVisibility(visibility);
                }
            }
        });

        screen.confirmPasswordLayout.setRequired(true);
        screen.confirmPasswordLayout.setEmptyError(getString(Strings.errorEmptyNewPassword));
        screen.confirmPasswordLayout.getEditText().setHint(Strings.hintNewPassword);
        // With matches false, a new password whose hash equals the stored one is rejected, so
        // reusing the old password gets the same-password error.
        screen.confirmPasswordLayout.setValidator(new PasswordValidator(user.login, user.password, false));
        screen.confirmPasswordLayout.setInvalidError(getString(Strings.errorSamePassword));
        // Starts with no error shown, although the field is required.
        screen.confirmPasswordLayout.clearError();

        screen.toolbar.setIconFontNavigationIcon();
        screen.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });

        screen.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View root, WindowInsets insets) {
                screen.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                screen.contentLayout.setPadding(screen.contentLayout.getPaddingLeft(),
                        screen.contentLayout.getPaddingTop(),
                        screen.contentLayout.getPaddingRight(),
                        insets.getSystemWindowInsetBottom()
                                + DimenUtils.dpToPx(16.0F, root.getContext()));
                return insets;
            }
        });
        return screen;
    }

    /**
     * Tries the already validated text first, then validates and retries. If the current password
     * still fails, it also validates the new-password field so both layouts run their checks, and
     * returns null. The value returned is the current password, not the new one.
     */
    public String getPasswordValue() {
        String password = binding.passwordLayout.getValidatedText();
        if (password != null) {
            return password;
        }

        binding.passwordLayout.validate();
        password = binding.passwordLayout.getValidatedText();
        if (password != null) {
            return password;
        }

        binding.confirmPasswordLayout.validate();
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // There is no field object to load first, and the base's restore calls the empty
        // setFieldValue, so running super first is harmless here.
        super.onViewCreated(view, savedInstanceState);

        ViewCompat.requestApplyInsets(view);

        binding.toolbar.setTitle(getString(Strings.titleChangePassword));
    }
}
