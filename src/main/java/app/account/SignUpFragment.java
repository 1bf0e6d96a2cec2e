/*
 * Runs the company sign-up form: a company name field, an email field, a partner type picker fed
 * by the application's AppSettings, and a terms checkbox whose agreement text carries links to the
 * terms and privacy pages. Each input change calls updateSubmitButton, which enables submit only
 * when all four inputs are acceptable. A click captures the trimmed email and company name, sets
 * the submitting flag and starts CommunicationService with a register intent. The outcome comes
 * back through onResponse or onWidgetUpdate, which clear the flag and stop the service; success is
 * passed to the hosting AuthCallbacks activity, and failures are shown through it or on the email
 * field.
 */
package app.account;

import cc.zenbefen.widget.ThemeUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import app.picker.OptionsDialogFragment;

import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.ui.activity.WebViewActivity;
import cc.zenbefen.widget.ClickableSpanMovementMethod;
import cc.zenbefen.widget.block.StringValidator;
import cc.zenbefen.widget.block.TouchAreaExpander;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.organization.OrganizationType;
import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.RegisterResponse;

import org.apache.commons.lang3.ArrayUtils;

import app.binding5.FormBinding;
import app.filters.HostnameFilter;
import app.launcher.ResetPasswordStrings;
import app.launcher.ViewIds;
import app.util.DimenUtils;
import app.util.EmailValidator;
import app.util.ResponseMessages;
import app.base.BaseApplication;
import app.CoreApplication;

public class SignUpFragment extends ThemedScreenFragment implements OptionsDialogFragment.OnOptionSelectedListener {

    private FormBinding binding;
    /**
     * Chosen organization type, set by onOptionSelected or, when exactly one type is allowed, by
     * onViewCreated. While it is null, submit stays disabled and onSignUpClick returns early.
     */
    private OrganizationType partnerType;

    /**
     * Trimmed values captured when the request is sent, so onSignUpSucceeded reports what was
     * submitted even if the fields are edited meanwhile.
     */
    private String email;
    private String companyName;

    /**
     * True from the moment a register intent is started until a RegisterResponse arrives or a
     * widget update with status 0. This flag is what blocks a second submit, since text edits call
     * updateSubmitButton(false) and can re-enable the button mid-request.
     */
    private boolean submitting = false;

    /**
     * Lists the allowed types in array order, so the position passed to onOptionSelected indexes
     * the same array. With no settings or an empty list, no dialog is shown.
     */
    private void showPartnerTypePicker(View view) {
        CoreApplication coreApp = (CoreApplication) requireActivity().getApplication();
        AppSettings settings = coreApp.getAppSettings();
        if (settings != null) {
            OrganizationType [] allowedTypes = settings.getAllowedPartnerTypes();
            if (allowedTypes != null && allowedTypes.length != 0) {
                int size = allowedTypes.length;
                OptionsDialogFragment.DialogOption[] options = new OptionsDialogFragment.DialogOption[size];
                int i = 0;
                for (OrganizationType type : settings.getAllowedPartnerTypes()) {
                    options[i] = OptionsDialogFragment.DialogOption.withTitle(type.label);
                    i++;
                }
                OptionsDialogFragment.newInstanceWithTitle(ResetPasswordStrings.partnerType, options).show(getChildFragmentManager(), "types");
            }
        }
    }

    /**
     * Ticking or unticking the terms box only re-checks whether submit is allowed.
     */
    private void onTermsCheckedChanged(CompoundButton button, boolean checked) {
        updateSubmitButton(false);
    }

    /**
     * Does nothing when settings are not loaded or the link is empty, which are the same cases in
     * which onViewCreated hides this button.
     */
    private void onCopyTextClick(View view) {
        CoreApplication coreApp = (CoreApplication) requireActivity().getApplication();
        AppSettings settings = coreApp.getAppSettings();
        if (settings != null) {
            String copyLink = settings.getCopyTextLink();
            if (!TextUtils.isEmpty(copyLink)) {
                WebViewActivity.openUrl(view.getContext(), copyLink);
            }
        }
    }

    private void onSignUpClick(View view) {
        if (submitting) return;

        // Checks run in order: a request in flight, an error on the email field, an error on the
        // company field, then a missing type. Any one of them ends the click with nothing sent.
        if (binding.secondInput.getError() != null) {
            return;
        }

        if (binding.firstInput.getError() != null) {
            return;
        }

        if (partnerType == null) {
            return;
        }

        this.email = binding.secondInput.getText().trim();
        this.companyName = binding.firstInput.getText().trim();

        // The flag and the progress state are set before the service starts, so the button is
        // already disabled when the request leaves.
        this.submitting = true;
        updateSubmitButton(true);

        Intent intent = CommunicationService.registerCompanyIntent(view.getContext(), email, companyName, partnerType);
        requireActivity().startService(intent);
    }

    private void updateSubmitButton(boolean showProgress) {
        if (showProgress) {
            binding.button.setText(ResetPasswordStrings.actionInProgress);
            binding.button.setEnabled(false);
            binding.button.setAlpha(0.5f);
        } else {
            binding.button.setText(ResetPasswordStrings.actionSubmit);
            // Example: a valid email, company Acme, a chosen type and an unticked box give a
            // disabled button at alpha 0.5. The company check uses the untrimmed text, so three
            // spaces count as not empty here.
            boolean valid = EmailValidator.isValidEmail(binding.secondInput.getText())
                    && !binding.firstInput.getText().isEmpty() && partnerType != null && binding.checkBox.isChecked();
            if (valid) {
                binding.button.setEnabled(true);
                binding.button.setAlpha(1f);
            } else {
                binding.button.setEnabled(false);
                binding.button.setAlpha(0.5f);
            }
        }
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

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FormBinding.inflate(inflater, container, false);

        binding.firstInput.setRequired(true);
        // The company name is required and must be 3 to 100 symbols long.
        binding.firstInput.setMaxSymbols(100);
        binding.firstInput.setMinSymbols(3);
        InputFilter[] filters = binding.firstInput.getEditText().getFilters();
        // HostnameFilter is appended to the field's existing filters instead of replacing them, so
        // earlier filters keep working.
        binding.firstInput.getEditText().setFilters(ArrayUtils.add(filters, new HostnameFilter()));
        binding.firstInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the company name re-checks the submit button.
                updateSubmitButton(false);
            }
        });

        binding.picker.setOnClickListener(this::showPartnerTypePicker);
        binding.picker.setPrompt(getString(ResetPasswordStrings.partnerTypePrompt), AlertLevel.PRIMARY);

        binding.secondInput.setRequired(true);
        binding.secondInput.setValidator(new StringValidator());
        binding.secondInput.setInvalidError(getString(ResetPasswordStrings.errorInvalidEmail));

        ThemedEditText editText = binding.secondInput.getEditText();
        editText.setHint(ResetPasswordStrings.hintEmail);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editText.setLabel(getString(ResetPasswordStrings.emailLabel),
                AlertLevel.PRIMARY);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the email re-checks the submit button.
                updateSubmitButton(false);
            }
        });

        binding.checkBox.setOnCheckedChangeListener(this::onTermsCheckedChanged);
        String termsText = getString(ResetPasswordStrings.termsAgreement);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(termsText);
        String forTerms = getString(ResetPasswordStrings.termsOfUse);
        // Only the first occurrence of the phrase in the agreement text becomes a link. Example: a
        // 12-character phrase starting at index 13 gets a span from 13 to 25, end exclusive. If
        // the phrase is absent or the URL is empty, the text stays plain.
        int index = termsText.indexOf(forTerms);
        if (index >= 0) {
            BaseApplication baseApp = (BaseApplication) requireActivity().getApplication();
            String userAgreementUrl = baseApp.getTermsUrl();
            if (!TextUtils.isEmpty(userAgreementUrl)) {
                spanBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        Context context = view.getContext();
                        WebViewActivity.openUrl(context,
                                userAgreementUrl,
                                context.getString(ResetPasswordStrings.termsOfUse));
                    }
                }, index, index + forTerms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        forTerms = getString(ResetPasswordStrings.privacyPolicy);
        // The same search is repeated for the privacy phrase; both spans sit on one builder, so
        // both links can appear in the same text.
        index = termsText.indexOf(forTerms);
        if (index >= 0) {
            BaseApplication baseApp = (BaseApplication) requireActivity().getApplication();
            String privacyUrl = baseApp.getPrivacyUrl();
            if (!TextUtils.isEmpty(privacyUrl)) {
                spanBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        Context context = view.getContext();
                        WebViewActivity.openUrl(view.getContext(),
                                privacyUrl,
                                context.getString(ResetPasswordStrings.privacyPolicy));
                    }
                }, index, index + forTerms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        binding.title.setText(spanBuilder);
        binding.title.setLinksClickable(true);
        // ClickableSpan taps reach onClick only when the TextView has a movement method, which is
        // set here.
        binding.title.setMovementMethod(ClickableSpanMovementMethod.create());
        // Posted rather than run now, because during onCreateView the views have not been laid
        // out; it receives the checkbox, the root and 10dp converted to pixels.
        binding.getRoot().post(new TouchAreaExpander(binding.checkBox,
                binding.getRoot(),
                DimenUtils.dpToPx(10.0f, requireContext())));

        binding.textButton.setOnClickListener(this::onCopyTextClick);

        binding.button.setOnClickListener(this::onSignUpClick);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = requireActivity();
        // The keyboard opens on the company field on every resume.
        DimenUtils.showKeyboard(binding.firstInput.getEditText(), activity.getWindow());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CoreApplication coreApp = (CoreApplication) requireActivity().getApplication();
        AppSettings settings = coreApp.getAppSettings();
        if (settings != null) {
            OrganizationType [] allowedTypes = settings.getAllowedPartnerTypes();
            // With exactly one allowed type, that type is chosen up front and the picker is
            // hidden; with several, the user must pick one before submit can be enabled.
            if (allowedTypes != null && allowedTypes.length == 1) {
                this.partnerType = allowedTypes[0];
                binding.picker.setVisibility(View.GONE);
            }
            String copyText = settings.getCopyTextLink();
            if (TextUtils.isEmpty(copyText)) {
                binding.textButton.setVisibility(View.GONE);
            }
        } else {
            // Without settings, the copy-text button is hidden, since onCopyTextClick would do
            // nothing.
            binding.textButton.setVisibility(View.GONE);
        }

        // Sets the initial button state after any single-type preselection, so a lone allowed type
        // already counts toward enabling submit.
        updateSubmitButton(false);
    }

    @Override
    protected void applyExtraTheme(@NonNull View root, @NonNull AppTheme theme) {
        super.applyExtraTheme(root, theme);

        TextStyle titleStyle = theme.getTextStyle(theme.login.resetTitleTextStyle);

        TextView textView = root.findViewById(ViewIds.title);
        ThemeUtils.applyTextStyle(textView, theme, titleStyle);
        ThemeUtils.applyTextStyle(binding.title, theme,
                theme.getTextStyle(theme.provisioning.getCheckBoxTextStyle()));
        // The fixed 16sp size is applied after the style, so it overrides whatever size the style
        // carried.
        binding.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
    }

    @Override
    public void onOptionSelected(int position) {
        CoreApplication coreApp = (CoreApplication) requireActivity().getApplication();
        AppSettings settings = coreApp.getAppSettings();
        if (settings != null) {
            OrganizationType [] allowedTypes = settings.getAllowedPartnerTypes();
            if (allowedTypes != null && allowedTypes.length != 0) {
                // position comes from the picker built in showPartnerTypePicker, which listed this
                // same array in the same order.
                OrganizationType type = allowedTypes[position];
                this.partnerType = type;
                binding.picker.setText(type.label);
                updateSubmitButton(false);
            }
        }
    }

    @Override
    public void onOnlineChanged(boolean isOnline) {
    }

    @Override
    public void onWidgetUpdate(int dashId, int status, int count) {
        super.onWidgetUpdate(dashId, status, count);
        // Acts only while a request is in flight: it restores the button, clears the flag and
        // stops the service.
        if (this.submitting && status == 0) {
            updateSubmitButton(false);
            this.submitting = false;
            requireActivity().stopService(new Intent(getActivity(), CommunicationService.class));
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        if (response instanceof RegisterResponse) {
            // On success only the callback runs; the button keeps its progress state.
            if (response.isSuccess()) {
                if (getActivity() instanceof AuthCallbacks) {
                    ((AuthCallbacks) getActivity()).onSignUpSucceeded(this.email, this.companyName, this.partnerType);
                }
            } else {
                String message = ((AbstractErrorServerResponse)response).getErrorMessage();
                if (message == null) {
                    message = ResponseMessages.getResponseMessageForFragment(this, response);
                }
                // Code 4 goes to showServerError. Other codes go to showErrorMessage, or become an
                // error on the email field when the activity is not AuthCallbacks. Both branches
                // restore the button.
                if (response.getCode() == 4) {
                    if (getActivity() instanceof AuthCallbacks) {
                        ((AuthCallbacks) getActivity()).showServerError(message);
                    }
                    updateSubmitButton(false);
                } else {
                    if (getActivity() instanceof AuthCallbacks) {
                        ((AuthCallbacks) getActivity()).showErrorMessage(message);
                    } else {
                        binding.secondInput.setError(message);
                    }
                    updateSubmitButton(false);
                }
            }
            // Any RegisterResponse, success or failure, ends the request and stops
            // CommunicationService.
            this.submitting = false;
            requireActivity().stopService(new Intent(getActivity(), CommunicationService.class));
        }
    }
}
