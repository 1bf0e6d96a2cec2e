/*
 * Offers two actions: one button launches the device's email app through an ACTION_MAIN intent in
 * the email app category, and the other asks the host to open the support screen. Above API level
 * R the launch is tried directly, and a failure is reported through showError(null). On R and
 * below, installed handlers are queried first, both to decide whether to launch and, in
 * onViewCreated, whether to label the button. Theme styling tints the icon and the support button
 * and styles both texts.
 */
package app.login;

import cc.zenbefen.widget.ThemeUtils;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.binding5.ButtonImageTextBinding;
import app.launcher.ResetPasswordStrings;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

public class SupportEmailFragment extends LoginBaseFragment {

    private ButtonImageTextBinding binding;

    private void openEmailApp(View view) {
        Intent emailApp = new Intent(Intent.ACTION_MAIN);
        emailApp.addCategory(Intent.CATEGORY_APP_EMAIL);
        // NEW_TASK starts the email app in its own task instead of on the login activity's stack.
        emailApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            // Any Throwable, including ActivityNotFoundException when no handler exists, becomes a
            // showError call with a null message.
            try {
                startActivity(emailApp);
            } catch (Throwable t) {
                if (getActivity() instanceof LoginNavigator) {
                    ((LoginNavigator) getActivity()).showError(null);
                }
            }
        } else {
            List<ResolveInfo> activities = view.getContext().getPackageManager()
                    .queryIntentActivities(emailApp, 0);
            // With no matching activity the launch is skipped, and the host receives the same
            // showError(null).
            if (!activities.isEmpty()) {
                try {
                    startActivity(emailApp);
                } catch (Throwable t) {
                    if (getActivity() instanceof LoginNavigator) {
                        ((LoginNavigator) getActivity()).showError(null);
                    }
                }
            } else {
                if (getActivity() instanceof LoginNavigator) {
                    ((LoginNavigator) getActivity()).showError(null);
                }
            }
        }
    }

    private void openSupport(View view) {
        if (getActivity() instanceof LoginNavigator) {
            ((LoginNavigator) getActivity()).openSupportScreen();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = ButtonImageTextBinding.inflate(inflater, container, false);

        //button action
        binding.button.setOnClickListener(this::openEmailApp);
        binding.offsetButton.setOnClickListener(this::openSupport);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //label the email button; below API 31 only when an email app is found
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            binding.button.setText(ResetPasswordStrings.openEmailButton);
        } else {
            //old versions
            Intent emailApp = new Intent(Intent.ACTION_MAIN);
            emailApp.addCategory(Intent.CATEGORY_APP_EMAIL);
            emailApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List<ResolveInfo> activities = requireContext().getPackageManager()
                    .queryIntentActivities(emailApp, 0);

            // When no email app is found, the button keeps whatever text its layout gave it.
            if (!activities.isEmpty()) {
                binding.button.setText(ResetPasswordStrings.openEmailButton);
            }
        }
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        //icon format
        binding.icon.setColorFilter(appTheme.getPrimaryColor());

        //resolve color
        TextStyle resetTitleTextStyle = appTheme.getTextStyle(appTheme.login.resetTitleTextStyle);

        //text format
        ThemeUtils.applyTextStyle(binding.subtitleText, appTheme, appTheme.getTextStyle(appTheme.login.resetTitleTextStyle));
        // The support button takes its tint from resetTitleTextStyle as parsed by the theme, the
        // same style the subtitle uses.
        ThemeUtils.applyTextStyle(binding.titleText, appTheme, appTheme.getTextStyle(appTheme.login.resetMessageTextStyle));

        //support button tint
        binding.offsetButton.setColorFilter(appTheme.parseColor(resetTitleTextStyle));
    }
}
