/*
 * Shows a provisioning error. The title comes from the "error" argument, the message text is
 * linkified, and the info text is built from an HTML help string. The retry button asks the host
 * to open the scanner. The secondary button either continues to manual entry or closes the flow,
 * depending on manualEntrySupported, which onViewCreated reads from the arguments and also uses to
 * choose that button's label.
 */
package app.provisioning3;

import cc.zenbefen.widget.ThemeUtils;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.LinkUtils;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.dialog2.ThemedFragment;
import app.provisioning2.LayoutIds;
import app.provisioning2.StringIds;
import app.provisioning2.ViewIds;

public class ProvisioningErrorFragment extends ThemedFragment {

    private ThemedTextView errorText;
    private ThemedTextView messageText;
    private ThemedTextView infoText;
    private ThemedTextButton continueButton;

    /**
     * Stays false until onViewCreated reads the arguments. Both the secondary button's label and
     * its click behavior depend on it.
     */
    private boolean manualEntrySupported;

    public static ProvisioningErrorFragment newInstance(boolean manualEntrySupported, String error) {
        ProvisioningErrorFragment fragment = new ProvisioningErrorFragment();

        Bundle args = new Bundle(2);
        args.putBoolean("manualEntrySupported", manualEntrySupported);
        args.putString("error", error);
        fragment.setArguments(args);

        return fragment;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ViewIds.retryButton) {
                if (getActivity() instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) getActivity()).openScanner();
                }
            } else if (id == ViewIds.secondaryButton) {
                // Without a ProvisioningCallbacks host the secondary button does nothing.
                if (!(getActivity() instanceof ProvisioningCallbacks)) {
                    return;
                }
                // This matches the label set in onViewCreated: "manual entry" continues the flow,
                // while "close" closes it.
                if (manualEntrySupported) {
                    ((ProvisioningCallbacks) getActivity()).onContinue();
                } else {
                    ((ProvisioningCallbacks) getActivity()).close();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.errorFragment, container, false);

        errorText = view.findViewById(ViewIds.title);
        messageText = view.findViewById(ViewIds.message);

        infoText = view.findViewById(ViewIds.info);
        // Html.fromHtml turns the help string's markup into styled text, including any links it
        // contains.
        infoText.setText(Html.fromHtml(getString(StringIds.errorHelp)));

        // Passes the Linkify.ALL mask so every link kind Linkify recognizes is considered in the
        // message text.
        LinkUtils.linkify(messageText, Linkify.ALL);
        // The link movement method is what makes the links parsed from HTML respond to taps.
        infoText.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(ViewIds.retryButton).setOnClickListener(clickListener);

        continueButton = view.findViewById(ViewIds.secondaryButton);
        continueButton.setOnClickListener(clickListener);

        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Pads the bottom by the system window inset, so the buttons stay clear of the
                // area the system reserves at the bottom of the window.
                view.setPaddingRelative(0, 0, 0, insets.getSystemWindowInsetBottom());
                return insets;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requests insets so the listener set in onCreateView runs and applies the padding.
        ViewCompat.requestApplyInsets(view);

        Bundle args = getArguments();
        // With no arguments the title keeps its layout text, manualEntrySupported stays false, and
        // the button reads "close".
        if (args != null) {
            manualEntrySupported = args.getBoolean("manualEntrySupported", false);
            errorText.setText(args.getString("error"));
        }

        if (manualEntrySupported) {
            continueButton.setText(StringIds.manualEntry);
        } else {
            continueButton.setText(StringIds.close);
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.provisioning;
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme theme) {
        super.applyExtraTheme(rootView, theme);

        ProvisioningStyle screenStyle = theme.provisioning;

        TextStyle textStyle = theme.getTextStyle(screenStyle.getTitleTextStyle());
        ThemeUtils.applyTextStyle(errorText, theme, textStyle);

        // The message and info texts share the message text style, while the title uses the title
        // style.
        textStyle = theme.getTextStyle(screenStyle.getMessageTextStyle());
        ThemeUtils.applyTextStyle(messageText, theme, textStyle);
        ThemeUtils.applyTextStyle(infoText, theme, textStyle);
    }
}
