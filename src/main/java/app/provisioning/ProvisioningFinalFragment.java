/*
 * Shows the last provisioning screen, whose button calls back the hosting activity through
 * FinishClickListener. Creation through newInstance stores a "main" flag; when it is false,
 * onViewCreated replaces the text of titleText with the final message. The root view pads its
 * bottom by the system window inset, and onViewCreated requests insets so that padding is applied.
 */
package app.provisioning;

import cc.zenbefen.widget.ThemeUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import app.dashboard2.ThemedBackgroundFragment;
import app.resid2.ClientStrings;
import app.ui.binding2.ScrollImageBinding;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.utils.icons.IconManager;

/**
 * Final provisioning screen with a title, a message, an icon and a finish button.
 */

public class ProvisioningFinalFragment extends ThemedBackgroundFragment {

    public interface FinishClickListener {

        void onFinishClick();

    }

    /**
     * Stores the flag in the arguments Bundle, which the framework restores when the fragment is
     * recreated.
     */
    public static ProvisioningFinalFragment newInstance(boolean main) {
        ProvisioningFinalFragment fragment = new ProvisioningFinalFragment();

        Bundle args = new Bundle(1);
        args.putBoolean("main", main);
        fragment.setArguments(args);

        return fragment;
    }

    private ScrollImageBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ScrollImageBinding.inflate(inflater, container, false);

        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity lifecycleActivity = getActivity();
                if (lifecycleActivity instanceof FinishClickListener) {
                    ((FinishClickListener) lifecycleActivity).onFinishClick();
                }
            }
        });

        // Keeps the content above the system navigation bar
        binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Resets start, top and end padding to zero and sets bottom padding to the inset;
                // for example, a 48px navigation bar gives 48px of bottom padding.
                v.setPaddingRelative(0, 0, 0, insets.getSystemWindowInsetBottom());
                return insets;
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks the framework to dispatch insets so the listener set in onCreateView runs for this
        // view.
        ViewCompat.requestApplyInsets(view);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing arguments or a missing key count as main, leaving the layout's text in
            // place.
            if (!arguments.getBoolean("main", true)) {
                binding.titleText.setText(ClientStrings.FINAL_MESSAGE);
            }
        }
    }

    @Override
    protected void applyExtraTheme(View parent, AppTheme appTheme) {
        ProvisioningStyle style = appTheme.provisioning;

        ThemeUtils.applyTextStyle(binding.subtitleText, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemeUtils.applyTextStyle(binding.titleText, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));

        // The default icon is tinted with the theme's primary color.
        binding.image.setZenbefenImageWithColor(IconManager.getDefaultIcon(), appTheme.getPrimaryColor());
    }

}
