/*
 * Shows a message from the fragment arguments beside an icon chosen by name, with a single button
 * that asks the host activity to retry. The message flows from newInstance to onViewCreated under
 * the "message" key. The root view pads its inner layout by the bottom system inset. Theming
 * applies the error text style and draws the icon in the critical color.
 */
package app.ui.fragments;

import cc.zenbefen.widget.ThemeUtils;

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

import app.ui.binding2.ButtonImageTextBinding;
import app.resid2.ClientStrings;
import com.zenbefen.android.utils.icons.IconManager;

public class IconMessageFragment extends ThemedBackgroundFragment {

    public static IconMessageFragment newInstance(String message) {
        IconMessageFragment fragment = new IconMessageFragment();

        Bundle args = new Bundle(1);
        args.putString("message", message);

        fragment.setArguments(args);

        return fragment;
    }

    private ButtonImageTextBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = ButtonImageTextBinding.inflate(inflater, container, false);

        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity fragmentActivity = requireActivity();
                // A host that does not implement ActionListener gets no retry call.
                if (fragmentActivity instanceof ActionListener) {
                    ((ActionListener) fragmentActivity).onRetry();
                }
            }
        });

        binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Only the bottom padding tracks the inset; the other three sides are set to zero.
                binding.linearLayout.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
                return insets;
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requests an insets pass so the listener above sets the bottom padding.
        ViewCompat.requestApplyInsets(view);

        Bundle arguments = getArguments();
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
        // The icon name comes from a string resource and is looked up through IconManager, then
        // drawn tinted with the critical color instead of through a color filter as the sibling
        // fragments do.
        binding.imageView.setZenbefenImageWithColor(IconManager.Icon2.fromName(getString(ClientStrings.iconName)), appTheme.getCriticalColor());
    }

}
