/*
 * Shows a themed message screen with two buttons and forwards their clicks to the host activity.
 * One button asks to close through ActionListener, and the other raises a prompt through
 * PromptListener. A click does nothing when the activity does not implement the matching
 * interface. The root pads its inner layout by the bottom system inset, and the text and image
 * take the theme's error style and critical color.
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

import app.ui.binding2.TextButtonsBinding;

public class DualActionFragment extends ThemedBackgroundFragment {

    public static DualActionFragment newInstance() {
        return new DualActionFragment();
    }

    /**
     * Set in onCreateView; applyExtraTheme reads it, so theming must run after the view exists.
     */
    private TextButtonsBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = TextButtonsBinding.inflate(inflater, container, false);

        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity fragmentActivity = requireActivity();
                // requireActivity throws if the fragment is detached; the instanceof check lets a
                // host without the listener ignore the click.
                if (fragmentActivity instanceof ActionListener) {
                    ((ActionListener) fragmentActivity).onClose();
                }
            }
        });

        binding.textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity fragmentActivity = requireActivity();
                if (fragmentActivity instanceof PromptListener) {
                    ((PromptListener) fragmentActivity).onPrompt();
                }
            }
        });

        binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // setPadding replaces all four sides, so any left, top or right padding from the
                // layout is reset to zero.
                binding.linearLayout.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
                return insets;
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Asks for a fresh insets pass so the listener set in onCreateView runs and applies the
        // bottom padding.
        ViewCompat.requestApplyInsets(view);
    }

    @Override
    protected void applyExtraTheme(View themedView, AppTheme appTheme) {
        ThemeUtils.applyTextStyle(binding.textView, appTheme, appTheme.getTextStyle(appTheme.projectStyle.getErrorTextStyle()));
        binding.imageView.setColorFilter(appTheme.getCriticalColor(), PorterDuff.Mode.SRC_IN);
    }

    //---------- Listener -----------

    public interface PromptListener {
        /**
         * Called when the text button is tapped, if the host activity implements this interface.
         */
        void onPrompt();
    }

}
