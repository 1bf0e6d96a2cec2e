/*
 * Presents a message with two actions for the host activity, both through ActionListener: the
 * plain button asks to close and the text button asks to retry. The message is handed in through
 * newInstance, stored under the "message" key and shown in onViewCreated when present. The inner
 * layout's bottom padding follows the system inset. Theming styles the text as an error and tints
 * the image with the critical color.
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

import app.ui.binding2.TextButtonPairBinding;

public class MessageActionFragment extends ThemedBackgroundFragment {

    public static MessageActionFragment newInstance(String message) {
        MessageActionFragment fragment = new MessageActionFragment();

        // The bundle holds just the message; fragment arguments survive recreation, so the text is
        // restored when the view is rebuilt.
        Bundle args = new Bundle(1);
        args.putString("message", message);

        fragment.setArguments(args);

        return fragment;
    }

    private TextButtonPairBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = TextButtonPairBinding.inflate(inflater, container, false);

        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity fragmentActivity = requireActivity();
                // Closing and retrying share one listener interface, so a host implements both or
                // neither.
                if (fragmentActivity instanceof ActionListener) {
                    ((ActionListener) fragmentActivity).onClose();
                }
            }
        });

        binding.textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity fragmentActivity = requireActivity();
                if (fragmentActivity instanceof ActionListener) {
                    ((ActionListener) fragmentActivity).onRetry();
                }
            }
        });

        binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // setPadding zeroes left, top and right, keeping only the bottom inset.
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

        // Without arguments, or with a null message, the layout's own text stays.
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
        // SRC_IN recolors the image's visible pixels with the critical color.
        binding.imageView.setColorFilter(appTheme.getCriticalColor(), PorterDuff.Mode.SRC_IN);
    }

}
