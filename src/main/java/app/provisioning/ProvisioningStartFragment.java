/*
 * Shows the first provisioning screen and passes its start-button press to the hosting activity
 * when that activity implements StartClickListener. applyExtraTheme runs the base theming, then
 * styles the two texts. It also loads an icon whose name comes from a string resource and tints it
 * with the primary color.
 */
package app.provisioning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.dashboard2.ThemedBackgroundFragment;
import app.resid2.ClientStrings;
import app.ui.binding2.ScrollButtonImageBinding;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.utils.icons.IconManager;

/**
 * Provisioning screen with a title, a message, an icon and a start button.
 */

public class ProvisioningStartFragment extends ThemedBackgroundFragment {

    public interface StartClickListener {

        void onStartClick();

    }

    private ScrollButtonImageBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ScrollButtonImageBinding.inflate(inflater, container, false);
        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requireActivity() throws IllegalStateException if the fragment is detached when
                // the click arrives.
                FragmentActivity activity = requireActivity();
                if (activity instanceof StartClickListener) {
                    ((StartClickListener) activity).onStartClick();
                }
            }
        });
        return binding.getRoot();
    }

    @Override
    protected void applyExtraTheme(View parent, AppTheme appTheme) {
        super.applyExtraTheme(parent, appTheme);

        // subtitleText takes the title style and titleText takes the message style.
        binding.subtitleText.applyTextStyle(appTheme, appTheme.provisioning.getTitleTextStyle());
        binding.titleText.applyTextStyle(appTheme, appTheme.provisioning.getMessageTextStyle());
        // The icon is looked up by the name stored in the START_ICON string, so changing that
        // string changes the icon.
        binding.image.setZenbefenImageWithColor(IconManager.Icon2.fromName(getString(ClientStrings.START_ICON)),
                appTheme.getPrimaryColor());
    }
}
