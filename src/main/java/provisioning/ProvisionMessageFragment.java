/*
 * Shows a title and a message passed through the arguments, with the message turned into links,
 * above a primary button and a secondary one when the chosen layout contains it. Clicks go to a
 * hosting ProvisioningListener: the primary button opens help and the secondary asks for loading.
 * disableButton sets the primary button to a waiting, disabled state and enableButton sets it to a
 * ready, enabled one. onPause resets it to ready. Title and message survive recreation because the
 * text currently shown is saved.
 */
package provisioning;

import cc.zenbefen.widget.ThemeUtils;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog2.ThemedFragment;
import app.provisioning2.LayoutIds;
import app.provisioning2.StringIds;
import app.provisioning2.ViewIds;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.LinkUtils;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;

public class ProvisionMessageFragment extends ThemedFragment {

    private ThemedTextView titleText;
    private ThemedTextView messageText;

    private IconView iconView;

    private ThemedButton primaryButton;

    private ThemedTextButton secondaryButton;

    public static ProvisionMessageFragment newInstance(String title, String message, boolean isManualConnectSupport) {
        ProvisionMessageFragment fragment = new ProvisionMessageFragment();

        Bundle args = new Bundle(3);
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("manualConnectSupport", isManualConnectSupport);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sets the ready label and enables the button; like disableButton it needs onCreateView to
     * have run, because primaryButton is read without a null check.
     */
    public void enableButton() {
        primaryButton.setText(StringIds.buttonReady);
        primaryButton.setEnabled(true);
    }

    /**
     * Does nothing if the layout has no secondary button or the view has not been created yet.
     */
    public void showSecondaryButton() {
        if (secondaryButton != null) {
            secondaryButton.setVisibility(View.VISIBLE);
        }
    }

    public void disableButton() {
        primaryButton.setText(StringIds.buttonWaiting);
        primaryButton.setEnabled(false);
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutRes;
        Bundle arguments = getArguments();
        // Missing arguments choose the layout without manual connect.
        boolean isManualConnectSupport = arguments != null ? arguments.getBoolean("manualConnectSupport", false) : false;
        if (isManualConnectSupport) {
            layoutRes = LayoutIds.fragmentProvisionMessageManual;
        } else {
            layoutRes = LayoutIds.fragmentProvisionMessage;
        }

        View rootView = inflater.inflate(layoutRes, container, false);
        titleText = (ThemedTextView) rootView.findViewById(ViewIds.title);
        messageText = (ThemedTextView) rootView.findViewById(ViewIds.message);
        iconView = (IconView) rootView.findViewById(ViewIds.icon);

        // Only the secondary button is optional; the primary button must exist in both layouts,
        // since it is used without a check.
        secondaryButton = (ThemedTextButton) rootView.findViewById(ViewIds.secondaryButton);
        if (secondaryButton != null) {
            secondaryButton.setOnClickListener(clickListener);
        }
        primaryButton = (ThemedButton) rootView.findViewById(ViewIds.primaryButton);
        primaryButton.setOnClickListener(clickListener);
        return rootView;
    }

    @SuppressWarnings("WeakerAccess")
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The primary button is matched by id and the secondary by reference to the field;
            // these are the only two views given this listener.
            if (id == ViewIds.primaryButton) {
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).showHelp();
                }
            } else if (secondaryButton == v) {

                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).showLoading();
                }

            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Resetting on pause means a disabled, waiting button comes back enabled with the ready
        // label when the fragment resumes.
        enableButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // toString keeps only the plain text and drops the link spans added in onViewCreated; they
        // are added again when the text is restored.
        outState.putString("title", titleText.getText().toString());
        outState.putString("message", messageText.getText().toString());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle;
        // Saved state wins over arguments, so the texts shown before recreation are restored
        // instead of the originals.
        if (savedInstanceState == null) {
            bundle = getArguments();
        } else {
            bundle = savedInstanceState;
        }

        if (bundle != null) {
            titleText.setText(bundle.getString("title"));
            messageText.setText(bundle.getString("message"));
            // Linkify.ALL is the platform mask for every link kind; this runs after setText so it
            // applies to the new message.
            LinkUtils.linkify(messageText, Linkify.ALL);
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void applyExtraTheme(View rootView, AppTheme appTheme) {
        super.applyExtraTheme(rootView, appTheme);

        ProvisioningStyle style = appTheme.provisioning;
        iconView.setTextColor(appTheme.getPrimaryColor());

        ThemeUtils.applyTextStyle(titleText, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemeUtils.applyTextStyle(messageText, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
    }
}
