/*
 * Offers two buttons whose meaning depends on the skipSupported flag passed through newInstance.
 * The button_skip button calls onSkip on the host's ProvisioningListener. The confirm button calls
 * showConnecting when skipping is supported and close otherwise. In the supported case
 * onViewCreated also relabels it with the skip action text. The flag is read from the arguments
 * only in onViewCreated, so it is false until then.
 */
package provisioning;

import cc.zenbefen.widget.ThemeUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.LinkUtils;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.provisioning2.LayoutIds;
import app.provisioning2.StringIds;
import app.provisioning2.ViewIds;
import app.dialog2.ThemedFragment;

public class SkipFragment extends ThemedFragment {

    private ThemedTextView titleText;
    private ThemedTextView messageText;
    private ThemedTextButton skipButton;

    /**
     * The flag is false unless the arguments set it. Fragment arguments are kept across
     * recreation, so it needs no saved-state entry.
     */
    private boolean skipSupported;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == ViewIds.button_skip) {
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).onSkip();
                }
            } else if (id == ViewIds.button_confirm) {
                // The host check wraps both branches, so with no activity or a non-listener host
                // neither showConnecting nor close runs.
                if (getActivity() instanceof ProvisioningListener) {
                    if (skipSupported) {
                        ((ProvisioningListener) getActivity()).showConnecting();
                    } else {
                        ((ProvisioningListener) getActivity()).close();
                    }
                }
            }
        }
    };

    public static SkipFragment newInstance(boolean skipSupported) {
        SkipFragment fragment = new SkipFragment();
        Bundle arg = new Bundle(1);
        arg.putBoolean("skipSupported", skipSupported);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_prov_info_skip, container, false);

        this.titleText = view.findViewById(ViewIds.title);
        this.messageText = view.findViewById(ViewIds.message);
        LinkUtils.linkify(messageText, 15);

        View backButton = view.findViewById(ViewIds.button_skip);
        backButton.setOnClickListener(clickListener);
        skipButton = view.findViewById(ViewIds.button_confirm);
        skipButton.setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            // getBoolean falls back to false when the key is absent, and null arguments leave the
            // field at false. In either case confirm then leads to close.
            skipSupported = getArguments().getBoolean("skipSupported", false);
        }

        if (skipSupported) {
            // Only the supported case changes the label; otherwise the confirm button keeps the
            // text from the layout.
            skipButton.setText(StringIds.action_skip);
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        ProvisioningStyle style = appTheme.provisioning;

        ThemeUtils.applyTextStyle(titleText, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemeUtils.applyTextStyle(messageText, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
    }
}
