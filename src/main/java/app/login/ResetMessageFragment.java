/*
 * Shows a single message screen with an icon, a text and one button. The text comes from a string
 * resource id passed through newInstance, and the button hands control back to the host activity
 * through LoginNavigator.onMessageAction.
 */
package app.login;

import cc.zenbefen.widget.ThemeUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding5.ImageTextBinding;
import app.launcher.ResetPasswordStrings;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

public class ResetMessageFragment extends LoginBaseFragment {

    private ImageTextBinding binding;

    public static ResetMessageFragment newInstance(int textRes) {
        ResetMessageFragment f = new ResetMessageFragment();

        Bundle args = new Bundle(1);
        // The resource id is stored rather than the text, so setText resolves it when the theme is
        // applied.
        args.putInt("message", textRes);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = ImageTextBinding.inflate(inflater, container, false);

        //button action
        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the host does not implement LoginNavigator, the click has no effect.
                if (requireActivity() instanceof LoginNavigator) {
                    ((LoginNavigator) requireActivity()).onMessageAction();
                }
            }
        });

        return binding.getRoot();
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        //icon format
        binding.icon.setColorFilter(appTheme.getPrimaryColor());
        //text format
        ThemeUtils.applyTextStyle(binding.text, appTheme, appTheme.getTextStyle(appTheme.login.resetMessageTextStyle));

        // Relies on binding from onCreateView. Without a "message" argument, the text set by the
        // layout is kept.
        Bundle args = getArguments();
        if (args != null && args.containsKey("message")) {
            binding.text.setText(args.getInt("message", ResetPasswordStrings.defaultResetMessage));
        }
    }
}
