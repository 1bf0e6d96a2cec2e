/*
 * Shows a provisioning message with one button whose press goes to the hosting activity if it
 * implements MessageClickListener.
 */
package app.provisioning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.dashboard2.ThemedBackgroundFragment;
import app.ui.binding2.ScrollButtonBinding;

import cc.zenbefen.themes.AppTheme;

/**
 * Provisioning screen with a message and a button.
 */

public class ProvisioningMessageFragment extends ThemedBackgroundFragment {

    public interface MessageClickListener {

        void onMessageClick();

    }

    /**
     * Set in onCreateView and used by applyExtraTheme; null before the view is created.
     */
    private ScrollButtonBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ScrollButtonBinding.inflate(inflater, container, false);

        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requireActivity() throws IllegalStateException if the fragment is no longer
                // attached, rather than silently skipping the click.
                FragmentActivity activity = requireActivity();
                if (activity instanceof MessageClickListener) {
                    ((MessageClickListener) activity).onMessageClick();
                }
            }
        });

        return binding.getRoot();
    }

    @Override
    protected void applyExtraTheme(View parent, AppTheme appTheme) {
        // Runs the base theming first, then applies the message text style to the text view;
        // binding must already have been set by onCreateView.
        super.applyExtraTheme(parent, appTheme);

        binding.textView.applyTextStyle(appTheme, appTheme.provisioning.getMessageTextStyle());
    }
}
