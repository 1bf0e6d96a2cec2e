/*
 * Offers a resend of the registration request after a countdown, plus a button that opens an email
 * app. The countdown measures wall-clock time from a timestamp that is passed in or saved. A
 * Handler-posted runnable rechecks it once a second; ticks stop on pause and are recomputed on
 * resume. Resending starts CommunicationService. The returning RegisterResponse or widget update
 * clears the sending flag, stops the service, and either restarts the countdown or shows an error
 * snackbar. handler and resendSeconds are set in onViewCreated, which must run before any timer
 * method.
 */
package app.account;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding5.ThemedButtonsBinding;
import launcher.Bools;
import launcher.Integers;
import app.launcher.ResetPasswordStrings;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedTextView;
import app.util.ResponseMessages;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.organization.OrganizationType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.RegisterResponse;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class VerifyEmailFragment extends ThemedScreenFragment {

    private ThemedButtonsBinding binding;
    /**
     * Holds milliseconds: the configured seconds times 1000.
     */
    private int resendSeconds;
    private Handler handler;
    /**
     * Wall-clock milliseconds when the countdown began. It is 0 when the arguments lack "ts",
     * which enables the resend button at once.
     */
    private long timestamp;
    private String companyName;
    private OrganizationType organizationType;

    private final Runnable tickRunnable = () -> onTick();
    private String email;
    /**
     * Set while a resend is pending. It blocks further sends until a response or widget update
     * clears it.
     */
    private boolean sending = false;

    private void onTick() {
        updateResendTimer();
    }

    private void onResendClicked(final View v) {
        if (sending) {
            return;
        }
        sending = true;

        // The company intent is used only when both the company name and the type are known, as
        // set by the four-argument newInstance.
        if (companyName != null && organizationType != null) {
            requireActivity().startService(CommunicationService.registerCompanyIntent(v.getContext(), email, companyName, organizationType));
        } else {
            requireActivity().startService(CommunicationService.createRegisterIntent(v.getContext(), email));
        }

        // Clears any running countdown. A new one starts only when the response reports success.
        stopResendTimer();
    }

    private void onContactSupportClicked(final View v) {
        Intent sendEmail = new Intent(Intent.ACTION_MAIN);
        sendEmail.addCategory(Intent.CATEGORY_APP_EMAIL);
        sendEmail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Above API 30, the intent is started directly, and a failure calls onClose on the host.
        // On older versions, the package manager is first asked whether an email app exists, and
        // if none does, onClose is called without trying.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            try {
                startActivity(sendEmail);
            } catch (Throwable e) {
                if (getActivity() instanceof AuthCallbacks) {
                    ((AuthCallbacks) getActivity()).onClose();
                }
            }
        } else {
            List<ResolveInfo> activities = v.getContext().getPackageManager().queryIntentActivities(sendEmail, 0);

            if (!activities.isEmpty()) {
                try {
                    startActivity(sendEmail);
                } catch (Throwable e) {
                    if (getActivity() instanceof AuthCallbacks) {
                        ((AuthCallbacks) getActivity()).onClose();
                    }
                }
            } else if (getActivity() instanceof AuthCallbacks) {
                ((AuthCallbacks) getActivity()).onClose();
            }
        }
    }

    public static VerifyEmailFragment newInstance(String email, long timestamp) {
        Bundle args = new Bundle(2);
        args.putLong("ts", timestamp);
        args.putString("email", email);

        VerifyEmailFragment fragment = new VerifyEmailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static VerifyEmailFragment newInstance(final String email, final String companyName, final OrganizationType organizationType, final long timestamp) {
        Bundle args = new Bundle(4);
        args.putLong("ts", timestamp);
        args.putString("email", email);
        args.putString("companyName", companyName);
        args.putSerializable("companyType", organizationType);

        VerifyEmailFragment fragment = new VerifyEmailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateResendTimer() {
        final long currentTimestamp = System.currentTimeMillis();
        final long diff = currentTimestamp - timestamp;

        // For example, with a 60 second delay, 15000 ms after timestamp the subtitle shows (60000
        // - 15000) / 1000 = 45 and the next check is posted in one second. Once more than 60000 ms
        // have passed, the button is enabled and no further tick is posted.
        if (diff > resendSeconds) {
            binding.secondButton.setEnabled(true);
            binding.secondButton.setAlpha(1.f);
            binding.subtitleText.setVisibility(View.GONE);
        } else {
            binding.secondButton.setEnabled(false);
            binding.secondButton.setAlpha(0.5f);
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.subtitleText.setText(getString(ResetPasswordStrings.resendCountdown, (resendSeconds - diff) / 1000));

            handler.postDelayed(tickRunnable, 1000);
        }
    }

    private void startResendCountdown() {
        // The countdown restarts from now, not from the timestamp passed in.
        timestamp = System.currentTimeMillis();

        binding.subtitleText.setVisibility(View.VISIBLE);
        binding.subtitleText.setText(getString(ResetPasswordStrings.resendCountdown, resendSeconds / 1000));

        binding.secondButton.setEnabled(false);
        binding.secondButton.setAlpha(0.5f);

        handler.postDelayed(tickRunnable, 1000);
    }

    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(binding.getRoot(), message, Snackbar.LENGTH_LONG);
        ThemeUtils.styleSnackbar(snackbar);
        snackbar.show();
    }

    @Override
    protected int getRootId() {
        return this.binding.scrollView.getId();
    }

    @NonNull
    @Override
    protected ConstraintLayout getRootLayout() {
        return this.binding.getRoot();
    }

    private void stopResendTimer() {
        // Each tick posts the next one, so removing the callbacks ends the loop.
        handler.removeCallbacks(tickRunnable);
        binding.subtitleText.setVisibility(View.GONE);
        binding.secondButton.setEnabled(true);
        binding.secondButton.setAlpha(1.f);
    }

    @Override
    public void onWidgetUpdate(int widgetId, int responseCode, int statusCode) {
        // A response code of 0 while a send is pending is reported as a failed resend and clears
        // the pending state.
        if (sending && responseCode == 0) {
            showSnackbar(getString(ResetPasswordStrings.errorResendFailed));

            sending = false;
            requireActivity().stopService(new Intent(getActivity(), CommunicationService.class));
        }
    }

    @Override
    public void onOnlineChanged(boolean online) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = ThemedButtonsBinding.inflate(inflater, container, false);

        // Saved state comes first. On first creation, the arguments supply the same keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            this.email = savedInstanceState.getString("email");
            this.companyName = savedInstanceState.getString("companyName");
            this.organizationType = (OrganizationType) savedInstanceState.getSerializable("companyType");
            timestamp = savedInstanceState.getLong("ts");
        }

        binding.subtitleText.setVisibility(View.GONE);
        binding.secondButton.setOnClickListener(v -> onResendClicked(v));
        binding.firstButton.setOnClickListener(v -> onContactSupportClicked(v));

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopResendTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the ticks stop here. onResume recomputes from the wall clock, so time spent paused
        // still counts.
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateResendTimer();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("email", email);
        outState.putString("companyName", companyName);
        outState.putSerializable("companyType", organizationType);
        outState.putLong("ts", timestamp);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The boolean resource decides whether the footer uses the formatted message.
        if (getResources().getBoolean(Bools.customVerifyMessage)) {
            binding.footerText.setText(getString(ResetPasswordStrings.verifyEmailMessage, getString(ResetPasswordStrings.verifyEmailMessageArg)));
        }

        // The button label changes to the open-email text only where an email app can be started.
        // Above API 30 it always changes; below that it changes when the query finds one.
        // Otherwise the layout's text stays.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            this.binding.firstButton.setText(ResetPasswordStrings.openEmailApp);
        } else {
            Intent sendEmail = new Intent(Intent.ACTION_MAIN);
            sendEmail.addCategory(Intent.CATEGORY_APP_EMAIL);
            sendEmail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List<ResolveInfo> activities = requireContext().getPackageManager().queryIntentActivities(sendEmail, 0);

            if (!activities.isEmpty()) {
                this.binding.firstButton.setText(ResetPasswordStrings.openEmailApp);
            }
        }

        // Set here, before the first onResume reads it when computing the timer state.
        resendSeconds = getResources().getInteger(Integers.resendDelaySeconds) * 1000;
        handler = new Handler();
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof RegisterResponse) {
            if (response.isSuccess()) {
                startResendCountdown();
            } else {
                String errorMsg = ((RegisterResponse) response).getErrorMessage();
                // Falls back to a message derived from the response when the server gave none.
                if (errorMsg == null)
                    errorMsg = ResponseMessages.getResponseMessageForFragment(this, response);
                showSnackbar(errorMsg);

                binding.secondButton.setEnabled(true);
                binding.secondButton.setAlpha(1.f);
                binding.subtitleText.setVisibility(View.GONE);
            }

            // Both outcomes end the pending send and stop the service started by onResendClicked.
            sending = false;
            requireActivity().stopService(new Intent(getActivity(), CommunicationService.class));
        }
    }

    @Override
    protected void applyExtraTheme(@NonNull View root, @NonNull AppTheme theme) {
        super.applyExtraTheme(root, theme);
        binding.iconImage.setColorFilter(theme.getPositiveColor(), PorterDuff.Mode.SRC_ATOP);
        ThemeUtils.applyTextStyle(binding.titleText, theme, theme.getTextStyle(theme.login.resetTitleTextStyle));
        ThemeUtils.applyTextStyle(binding.footerText, theme, theme.getTextStyle(theme.login.resetMessageTextStyle));
        ThemeUtils.applyTextStyle(binding.subtitleText, theme, theme.getTextStyle(theme.login.resetMessageTextStyle));
    }
}
