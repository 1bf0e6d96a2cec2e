/*
 * Displays an error message passed as a fragment argument, with one button that asks the host
 * activity to close. The text uses the theme's error style and the image is tinted with the
 * critical color. The message travels under the "message" key from newInstance to onViewCreated.
 * The root pads its inner layout by the bottom system inset.
 */
package app.ui.fragments;

import cc.zenbefen.widget.ThemeUtils;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import app.dashboard2.ThemedBackgroundFragment;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.ui.binding2.ButtonImageBinding2;

public class ErrorMessageFragment extends ThemedBackgroundFragment {

    public static ErrorMessageFragment newInstance(String message) {
        ErrorMessageFragment fragment = new ErrorMessageFragment();

        // Capacity 1 fits the single entry; arguments set here are kept by the framework when the
        // fragment is recreated.
        Bundle args = new Bundle(1);
        args.putString("message", message);

        fragment.setArguments(args);

        return fragment;
    }

    private ButtonImageBinding2 binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = ButtonImageBinding2.inflate(inflater, container, false);

        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity fragmentActivity = requireActivity();
                // Only a host that implements ActionListener receives onClose; otherwise the tap
                // is ignored.
                if (fragmentActivity instanceof ActionListener) {
                    ((ActionListener) fragmentActivity).onClose();
                }
            }
        });

        binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Left, top and right padding are set to zero; only the bottom follows the system
                // inset.
                binding.linearLayout.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
                return insets;
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewCompat.requestApplyInsets(view);

        Bundle arguments = getArguments();
        // A missing argument bundle or a null message leaves whatever text the layout defines.
        if (arguments != null) {
            String message = arguments.getString("message");
            if (message != null) {
                binding.textView.setText(message);
            }
        }
    }

    @Override
    protected void applyExtraTheme(View themedView, AppTheme appTheme) {
        ThemeUtils.applyTextStyle(binding.textView, appTheme, appTheme.getTextStyle(appTheme.projectStyle.getErrorTextStyle()));
        // SRC_IN keeps the image's shape and replaces its colors with the critical color.
        binding.imageView.setColorFilter(appTheme.getCriticalColor(), PorterDuff.Mode.SRC_IN);
    }

}
