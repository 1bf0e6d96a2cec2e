/*
 * Shows an email sign-up form whose register button is enabled only for a valid email with the
 * agreement checkbox ticked, and sends the request by starting CommunicationService with a
 * register intent. The requestInProgress flag and the saved email link each request to its
 * outcome: onResponse, or onWidgetUpdate with code 0, clears the flag and stops the service. Which
 * panels appear depends on the AppSettings client and partner sign-up flags. That choice is
 * applied to the views in onViewCreated and again to each ConstraintSet in configureSet, so
 * rotation keeps it. Agreement and contact texts get clickable spans, and cancellation and
 * outcomes go to the host when it implements AuthCallbacks.
 */
package app.account;

import cc.zenbefen.widget.ThemeUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.BaseApplication;
import app.binding5.DetailsBinding;
import app.launcher.LayoutIds;
import app.launcher.ResetPasswordStrings;
import app.launcher.ViewIds;
import app.menu.ConstraintSetSwitcher;
import app.menu.ResponsiveLayout;
import app.util.DimenUtils;
import app.util.EmailValidator;
import app.util.IntentHelper;
import app.util.ResponseMessages;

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
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.RegisterResponse;
import com.zenbefen.android.utils.icons.IconFontDrawable;

import androidx.core.graphics.ColorUtils;
import androidx.transition.TransitionManager;

/**
 * Register fragment
 */
public class RegisterFragment extends ThemedScreenFragment {

    /**
     * Set in onCreateView; the view-touching methods below read through it and so assume the view
     * exists.
     */
    private DetailsBinding binding;

    /**
     * Address captured when the request is sent, so the success message names the submitted
     * address even if the field was edited while waiting.
     */
    private String email;
    /**
     * True from requestRegister until a RegisterResponse or a widget update with code 0 arrives;
     * it blocks a second request meanwhile.
     */
    private boolean requestInProgress = false;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Helpers
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private void requestRegister() {
        // Ignores repeat taps while a request is pending, and input that currently shows a
        // validation error.
        if (requestInProgress) return;
        if (binding.input.getError() != null) return;

        email = binding.input.getText();

        requestInProgress = true;

        // Disables the button and shows the in-progress label before the service starts, so the
        // form cannot send again from the UI.
        updateRegisterButton(true);

        Activity activity = requireActivity();
        // The result arrives later through onResponse as a RegisterResponse.
        activity.startService(CommunicationService.createRegisterIntent(getContext(), email));
    }

    private WindowInsets onApplyInsets(View v, WindowInsets insets) {
        // Bottom insets above 72dp are taken as the soft keyboard rather than a navigation bar.
        // For example, at density 3 the threshold is 216px, so a 126px bar is padded for, while a
        // 900px keyboard returns early and the earlier padding stays.
        float keyboardBottomThreshold = DimenUtils.dpToPx(72, requireContext());
        if (insets.getSystemWindowInsetBottom() > keyboardBottomThreshold) return insets;

        // labelOne's bottom padding becomes its top padding plus the inset; for example, 24px top
        // and a 126px inset give 150px.
        binding.labelOne.setPaddingRelative(binding.labelOne.getPaddingStart(),
                binding.labelOne.getPaddingTop(),
                binding.labelOne.getPaddingEnd(),
                binding.labelOne.getPaddingTop() + insets.getSystemWindowInsetBottom());

        // Both panels get exactly the inset as bottom padding, replacing their previous value, so
        // repeated calls do not add up.
        binding.panelThree.setPaddingRelative(binding.panelThree.getPaddingStart(),
                binding.panelThree.getPaddingTop(),
                binding.panelThree.getPaddingEnd(),
                insets.getSystemWindowInsetBottom());

        binding.panelTwo.setPaddingRelative(binding.panelTwo.getPaddingStart(),
                binding.panelTwo.getPaddingTop(),
                binding.panelTwo.getPaddingEnd(),
                insets.getSystemWindowInsetBottom());

        return insets;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // UI Handling
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private void onBackClicked(View view) {
        // Cancelling is delegated to the host; if the host does not implement AuthCallbacks, the
        // button does nothing.
        if (requireActivity() instanceof AuthCallbacks) {
            ((AuthCallbacks) requireActivity()).onCancel();
        }
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // IME_NULL covers Enter from a hardware keyboard. These actions are consumed even when the
        // button is disabled, so the editor's default handling does not run for them.
        if (actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_NULL) {
            if (binding.button.isEnabled()) requestRegister();
            return true;
        }

        return false;
    }

    private void onTermsToggled(CompoundButton button, boolean isOn) {
        // The checkbox is half of the enable rule, so the button is re-evaluated on every toggle.
        updateRegisterButton(false);
    }

    private void onRegisterClicked(View view) {
        requestRegister();
    }

    /**
     * Pass true while a request is pending; false recomputes the idle state from the current input
     * and checkbox.
     */
    private void updateRegisterButton(boolean inProgress) {
        if (inProgress) {
            binding.button.setText(ResetPasswordStrings.registerInProgress);
            binding.button.setEnabled(false);
            binding.button.setAlpha(0.5f);
        } else {
            binding.button.setText(ResetPasswordStrings.actionRegister);

            // Enabled only when the text passes EmailValidator and the agreement is ticked. For
            // example, a valid address with the box unticked stays disabled at alpha 0.5.
            if (EmailValidator.isValidEmail(binding.input.getText()) && binding.checkBox.isChecked()) {
                binding.button.setEnabled(true);
                binding.button.setAlpha(1.0f);
            } else {
                binding.button.setEnabled(false);
                binding.button.setAlpha(0.5f);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Layout
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected ResponsiveLayout createLayoutController() {
        // Switches panelOne between the two register layouts; configureSet runs for each set
        // before it is applied.
        return new ConstraintSetSwitcher(binding.panelOne, LayoutIds.registerLayout, LayoutIds.registerLayoutAlt) {

            @Override
            protected void configureSet(ConstraintSet set, int orientation) {
                super.configureSet(set, orientation);

                // Repeats the visibility choice from onViewCreated inside the set, because
                // applying a ConstraintSet also applies the visibilities it holds and would
                // otherwise undo them. The two blocks must stay identical.
                BaseApplication app = (BaseApplication) requireActivity().getApplication();
                AppSettings settings = app.getAppSettings();
                // Without settings, both sign-up panels are hidden and only labelTwo shows.
                if (settings == null) {
                    set.setVisibility(binding.panelThree.getId(), View.GONE);
                    set.setVisibility(binding.panelTwo.getId(), View.GONE);
                    set.setVisibility(binding.labelTwo.getId(), View.VISIBLE);
                } else {
                    if (settings.isClientSignUp()) {
                        set.setVisibility(binding.panelThree.getId(), View.VISIBLE);
                        set.setVisibility(binding.labelTwo.getId(), View.GONE);
                    } else {
                        set.setVisibility(binding.panelThree.getId(), View.GONE);
                        set.setVisibility(binding.labelTwo.getId(), View.VISIBLE);
                    }
                    if (settings.isPartnerSignUp()) {
                        set.setVisibility(binding.panelTwo.getId(), View.VISIBLE);
                    } else {
                        set.setVisibility(binding.panelTwo.getId(), View.GONE);
                    }
                }

                // panelThree must be a ConstraintLayout. Its current constraints are cloned so
                // that only labelOne's vertical bias changes: centred (0.5) in landscape and
                // top-aligned (0.0) in portrait.
                ConstraintSet oldSet = new ConstraintSet();
                oldSet.clone(binding.panelThree);
                oldSet.setVerticalBias(binding.labelOne.getId(), orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.5f : 0.0f);
                // Started before applyTo so the bias change animates instead of jumping.
                TransitionManager.beginDelayedTransition(binding.panelThree);
                oldSet.applyTo(binding.panelThree);
            }
        };
    }

    @Override
    protected View.OnApplyWindowInsetsListener createInsetsListener() {
        // Replaces the base listener, which pads only bottomContainer, with the per-view padding
        // of onApplyInsets.
        return (v, insets) -> onApplyInsets(v, insets);
    }

    @Override
    protected int getRootId() {
        // The base createLayoutController, the only shown reader of this and getRootLayout, is
        // overridden above, so -1 and null are returned.
        return -1;
    }

    @Override
    protected ConstraintLayout getRootLayout() {
        return null;
    }

    /**
     * Connectivity changes leave this screen unchanged.
     */
    @Override
    public void onOnlineChanged(boolean online) {
    }

    @Override
    public void onWidgetUpdate(int widgetId, int code, int value) {
        super.onWidgetUpdate(widgetId, code, value);
        if (requestInProgress) {
            // A code of 0 while a request is pending ends it the same way a response does: the
            // button is restored, the flag cleared and the service stopped.
            if (code == 0) {
                updateRegisterButton(false);

                requestInProgress = false;
                requireActivity().stopService(new Intent(getActivity(), CommunicationService.class));
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only listeners and texts are wired here; settings-driven visibility is applied in
        // onViewCreated.
        binding = DetailsBinding.inflate(inflater, container, false);

        // textButton acts as the cancel action through onBackClicked.
        binding.textButton.setOnClickListener(this::onBackClicked);

        // requestRegister refuses to send while this input reports an error, so the validator, the
        // invalid-email message and the required flag here drive that check.
        binding.input.setValidator(new StringValidator());
        binding.input.setInvalidError(getString(ResetPasswordStrings.errorInvalidEmail));
        binding.input.setTitle(getString(ResetPasswordStrings.emailTitle));
        binding.input.setRequired(true);

        ThemedEditText inputText = binding.input.getEditText();
        inputText.setHint(ResetPasswordStrings.emailHint);
        // The email variation requests an email-oriented keyboard.
        inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        inputText.setHelperText(getString(ResetPasswordStrings.emailHelperText), AlertLevel.PRIMARY);
        // Labels the GO action, which onEditorAction treats as submit.
        inputText.setImeActionLabel(getString(ResetPasswordStrings.imeActionRegister), EditorInfo.IME_ACTION_GO);
        inputText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs the email check that enables the button.
                updateRegisterButton(false);
            }

        });
        inputText.setOnEditorActionListener((view, actionId, event) -> onEditorAction(view, actionId, event));

        binding.checkBox.setOnCheckedChangeListener((button, checked) -> onTermsToggled(button, checked));

        String fullText = getString(ResetPasswordStrings.agreementText);
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
        String subText = getString(ResetPasswordStrings.termsLink);
        int index = fullText.indexOf(subText);
        if (index >= 0) {
            BaseApplication app = (BaseApplication) requireActivity().getApplication();
            String url = app.getTermsUrl();
            // An empty or missing terms URL leaves the phrase as plain text.
            if (!TextUtils.isEmpty(url)) {
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Context context = widget.getContext();
                        // Opens the URL in WebViewActivity, passing the link text along.
                        WebViewActivity.openUrl(context, url, context.getString(ResetPasswordStrings.termsLink));
                    }
                };

                builder.setSpan(span, index, index + subText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // The privacy phrase is searched in the original text, so the two links are found
        // independently and either may be missing.
        subText = getString(ResetPasswordStrings.privacyLink);
        index = fullText.indexOf(subText);
        if (index >= 0) {
            BaseApplication app = (BaseApplication) requireActivity().getApplication();
            String url = app.getPrivacyUrl();
            if (!TextUtils.isEmpty(url)) {
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Context context = widget.getContext();
                        WebViewActivity.openUrl(context, url, context.getString(ResetPasswordStrings.privacyLink));
                    }
                };

                builder.setSpan(span, index, index + subText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        binding.title.setText(builder);
        binding.title.setLinksClickable(true);
        // Without a movement method the spans do not react to taps.
        binding.title.setMovementMethod(ClickableSpanMovementMethod.create());
        // Posted because the checkbox has no size while the view is being inflated; its touch area
        // is widened by 10dp.
        binding.getRoot().post(new TouchAreaExpander(binding.checkBox, binding.getRoot(), DimenUtils.dpToPx(10, requireContext())));

        binding.button.setOnClickListener(this::onRegisterClicked);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // super installs the insets listener and builds the layout controller, whose configureSet
        // repeats the visibility rules below.
        super.onViewCreated(view, savedInstanceState);

        BaseApplication app = (BaseApplication) requireActivity().getApplication();
        AppSettings settings = app.getAppSettings();
        if (settings == null) {
            binding.panelThree.setVisibility(View.GONE);
            binding.panelTwo.setVisibility(View.GONE);
            binding.labelTwo.setVisibility(View.VISIBLE);
        } else {
            if (settings.isClientSignUp()) {
                binding.panelThree.setVisibility(View.VISIBLE);
                binding.labelTwo.setVisibility(View.GONE);
            } else {
                binding.panelThree.setVisibility(View.GONE);
                binding.labelTwo.setVisibility(View.VISIBLE);
            }
            if (settings.isPartnerSignUp()) {
                binding.panelTwo.setVisibility(View.VISIBLE);
                // The partner text comes from settings; the action label falls back to a bundled
                // string when settings give none.
                binding.labelThree.setText(settings.getPartnerSignUpText());
                if (TextUtils.isEmpty(settings.getPartnerSignUpActionLinkText())) {
                    binding.textButton.setText(ResetPasswordStrings.partnerSignUpAction);
                } else {
                    binding.textButton.setText(settings.getPartnerSignUpActionLinkText());
                }

                String fontName;
                Configuration config = getResources().getConfiguration();
                // The forward icon is chosen by layout direction so it points the reading way in
                // right-to-left locales too.
                if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                    fontName = getString(ResetPasswordStrings.iconNextLtr);
                } else {
                    fontName = getString(ResetPasswordStrings.iconNextRtl);
                }
                // Tinted with the button's own text colour list so the icon follows its states.
                IconFontDrawable icon = IconFontDrawable.builder(requireContext())
                        .setIcon(fontName)
                        .setColor(binding.textButton.getTextColors())
                        .setSize(12)
                        .build();
                // Placed at the relative end, so it sits after the text in either direction.
                binding.textButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);
            } else {
                binding.panelTwo.setVisibility(View.GONE);
            }
        }

        // Computes the initial button state from whatever the field and checkbox hold now.
        updateRegisterButton(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is raised only when neither labelTwo nor the partner panel is visible.
        if (binding.labelTwo.getVisibility() != View.VISIBLE &&
                binding.panelTwo.getVisibility() != View.VISIBLE) {
            DimenUtils.showKeyboard(binding.input.getEditText(), requireActivity().getWindow());
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // AppTheme
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        TextStyle textStyle = appTheme.getTextStyle(appTheme.login.resetTitleTextStyle);
        // titleText is looked up on the passed view, not through the binding.
        TextView textView = view.findViewById(ViewIds.titleText);
        ThemeUtils.applyTextStyle(textView, appTheme, textStyle);

        textStyle = appTheme.getTextStyle(appTheme.provisioning.getCheckBoxTextStyle());
        ThemeUtils.applyTextStyle(binding.title, appTheme, textStyle);
        // The agreement text takes the checkbox style, but its size is then fixed at 16sp,
        // overriding that style.
        binding.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        textStyle = appTheme.getTextStyle(appTheme.login.resetTitleTextStyle);
        ThemeUtils.applyTextStyle(binding.labelTwo, appTheme, textStyle);

        BaseApplication app = (BaseApplication) requireActivity().getApplication();
        AppSettings settings = app.getAppSettings();
        // The contact link is added only when settings exist, the contact email is valid, and
        // labelTwo's text contains the contactLink string.
        if (settings != null && EmailValidator.isValidEmail(settings.getContactEmail())) {
            String contactText = binding.labelTwo.getText().toString();
            int index = contactText.indexOf(getString(ResetPasswordStrings.contactLink));
            if (index >= 0) {
                SpannableStringBuilder note = new SpannableStringBuilder(contactText);
                String contactEmail = settings.getContactEmail();
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View v) {
                        Context context = v.getContext();
                        // Starts an email to the contact address, passing the link text and an
                        // empty string.
                        IntentHelper.sendEmail(context, contactEmail, context.getString(ResetPasswordStrings.contactLink), "");
                    }
                };
                note.setSpan(clickableSpan, index, index + getString(ResetPasswordStrings.contactLink).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Centring runs from the link's start to the end of the text; for example, a link
                // at 20 in 45 characters covers 20 to 45.
                note.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), index, contactText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                binding.labelTwo.setText(note);
                binding.labelTwo.setMovementMethod(ClickableSpanMovementMethod.create());
            }
        }

        textStyle = appTheme.getTextStyle(appTheme.header.getTextStyle());
        ThemeUtils.applyTextStyle(binding.labelFour, appTheme, textStyle);
        // labelFour takes the header style, but its colour is then replaced with the reset title
        // style's colour.
        binding.labelFour.setTextColor(appTheme.parseColor(appTheme.getTextStyle(appTheme.login.resetTitleTextStyle)));

        textStyle = appTheme.getTextStyle(appTheme.login.resetMessageTextStyle);
        ThemeUtils.applyTextStyle(binding.labelThree, appTheme, textStyle);

        // Alpha 50 out of 255 gives the partner panel about 20% of the secondary colour.
        binding.panelTwo.setBackgroundColor(ColorUtils.setAlphaComponent(appTheme.getSecondaryColor(), 50));
    }

    @Override
    public void onResponse(@NonNull ServerResponse response) {
        super.onResponse(response);

        // Only a RegisterResponse is handled here; other responses reach the base class only.
        if (response instanceof RegisterResponse) {
            if (response.isSuccess()) {
                // On success the host shows a message for the address saved in requestRegister.
                if (getActivity() instanceof AuthCallbacks) {
                    ((AuthCallbacks) getActivity()).showMessage(email);
                }
            } else {
                RegisterResponse registerResponse = (RegisterResponse) response;
                String message = registerResponse.getErrorMessage();
                // A server-supplied message wins; otherwise a generic one is derived from the
                // response.
                if (message == null) {
                    message = ResponseMessages.getResponseMessageForFragment(this, response);
                }

                // Code 4 goes to showServerError. Any other failure goes to showErrorMessage, or
                // to an inline field error when the host lacks AuthCallbacks.
                if (response.getCode() == 4) {
                    if (getActivity() instanceof AuthCallbacks) {
                        ((AuthCallbacks) getActivity()).showServerError(message);
                    }
                } else {
                    if (getActivity() instanceof AuthCallbacks) {
                        ((AuthCallbacks) getActivity()).showErrorMessage(message);
                    } else {
                        binding.input.setError(message);
                        updateRegisterButton(false);
                    }
                }
                updateRegisterButton(false);
            }

            // Every RegisterResponse, success or failure, ends the request and stops the service.
            requestInProgress = false;
            requireActivity().stopService(new Intent(getActivity(), CommunicationService.class));
        }
    }

}
