/*
 * Shows an icon, a message and a button; the button passes the address received in the "email"
 * argument to the hosting LoginNavigator through showError. Theming tints the icon with the
 * primary color and applies the login reset text style to the message.
 */
package app.login;

import cc.zenbefen.widget.ThemeUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.binding5.ButtonImageBinding;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

public class ResetPasswordInfoFragment extends LoginBaseFragment {

    private ButtonImageBinding binding;

    private String email;

    public ResetPasswordInfoFragment() {}

    public static ResetPasswordInfoFragment newInstance(final String email) {
        ResetPasswordInfoFragment fragment = new ResetPasswordInfoFragment();
        Bundle args = new Bundle();
        args.putString("email", email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ButtonImageBinding.inflate(inflater, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments email stays null, and showError then receives null.
            email = bundle.getString("email");
        }

        // The host type is checked on each click, so nothing happens while the fragment is
        // attached to an activity that is not a LoginNavigator.
        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof LoginNavigator) {
                    ((LoginNavigator) activity).showError(email);
                }
            }
        });
        return binding.getRoot();
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme theme) {
        binding.icon.setColorFilter(theme.getPrimaryColor());
        ThemeUtils.applyTextStyle(binding.text, theme, theme.getTextStyle(theme.login.resetMessageTextStyle));
    }

}
