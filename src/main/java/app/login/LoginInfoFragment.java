/*
 * Shows a single-button screen whose button hands control back to the hosting login activity
 * through LoginNavigator.onDismiss, and tints the layout's icon with the theme's primary color
 * after the base theming has run.
 */
package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.binding5.ErrorButtonBinding;

import cc.zenbefen.themes.AppTheme;

public class LoginInfoFragment extends LoginBaseFragment {

    private ErrorButtonBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ErrorButtonBinding.inflate(inflater, container, false);
        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // The host may be any activity, so onDismiss is called only when it implements
                // LoginNavigator; otherwise the click does nothing.
                if (activity instanceof LoginNavigator) {
                    ((LoginNavigator) activity).onDismiss();
                }
            }
        });
        return binding.getRoot();
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme theme) {
        super.applyExtraTheme(rootView, theme);
        binding.icon.setColorFilter(theme.getPrimaryColor());
    }

}
