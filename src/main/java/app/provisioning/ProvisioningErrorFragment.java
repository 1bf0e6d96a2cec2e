/*
 * Shows a provisioning error screen and forwards its button press to the hosting activity when
 * that activity implements RetryClickListener. onCreateView inflates the layout and stores the
 * binding that applyExtraTheme later styles, so theming relies on the view already existing.
 */
package app.provisioning;

import cc.zenbefen.widget.ThemeUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dashboard2.ThemedBackgroundFragment;
import app.resid2.ClientStrings;
import app.ui.binding2.ScrollImageTextBinding;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.utils.icons.IconManager;

/**
 * Provisioning error screen with a title, a message, an icon and a retry button.
 */

public class ProvisioningErrorFragment extends ThemedBackgroundFragment {

    /**
     * Implemented by the host activity to receive retry presses; if the host does not implement
     * it, the button does nothing.
     */
    public interface RetryClickListener {

        void onRetryClick();

    }

    private ScrollImageTextBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ScrollImageTextBinding.inflate(inflater, container, false);
        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity() is null once the fragment is detached, and the instanceof check
                // then fails, so a late click is ignored.
                if (getActivity() instanceof RetryClickListener)
                    ((RetryClickListener) getActivity()).onRetryClick();
            }
        });
        return binding.getRoot();
    }

    @Override
    protected void applyExtraTheme(View parent, AppTheme appTheme) {
        ProvisioningStyle style = appTheme.provisioning;

        // subtitleText takes the title style and titleText takes the message style.
        ThemeUtils.applyTextStyle(binding.subtitleText, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemeUtils.applyTextStyle(binding.titleText, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));

        binding.image.setZenbefenImageWithColor(IconManager.Icon2.fromName(getString(ClientStrings.RETRY_ICON)), appTheme.getPrimaryColor());
    }

}
