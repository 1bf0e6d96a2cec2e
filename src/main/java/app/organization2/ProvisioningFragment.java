/*
 * Shows a scrollable message with a button. Tapping the button asks the hosting activity to open
 * the organization info screen when the activity implements OrganizationScreenListener, and does
 * nothing otherwise. The container's bottom padding follows the system bottom inset, which is
 * applied once onViewCreated requests insets. Styles come from the theme's provisioning section.
 */
package app.organization2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import app.binding3.ScrollButtonBinding;
import app.dialog2.ServerAwareFragment;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;

public class ProvisioningFragment extends ServerAwareFragment {

    private ScrollButtonBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ScrollButtonBinding.inflate(inflater, container, false);
        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentActivity activity = getActivity();
                if (activity instanceof OrganizationScreenListener) {
                    ((OrganizationScreenListener) activity).openInfo();
                }
            }
        });
        binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Bottom padding is set to the current top padding plus the bottom inset, so it
                // never builds up across passes. With top padding 24 and an inset of 48, it
                // becomes 72.
                binding.container.setPaddingRelative(binding.container.getPaddingStart(),
                        binding.container.getPaddingTop(),
                        binding.container.getPaddingEnd(),
                        binding.container.getPaddingTop() + insets.getSystemWindowInsetBottom());

                return insets;
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewCompat.requestApplyInsets(view);
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        binding.textView.applyTextStyle(appTheme, appTheme.provisioning.getMessageTextStyle());
    }
}
