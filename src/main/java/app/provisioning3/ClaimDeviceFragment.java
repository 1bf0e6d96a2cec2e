/*
 * Shows a claim screen with a name input, a confirm button and a close button. On confirm, once
 * the input validates, the host activity normalizes the name and returns an auth token for it, and
 * the two are wrapped in a ClaimDeviceAction that is passed to sendAction. The close button asks
 * the host to close. onCreateView wires the views, onViewCreated requests insets and hands the
 * input to the host, and the theme step restyles the input.
 */
package app.provisioning3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.block.InputLayout;

import com.zenbefen.android.model.protocol.action.device.ClaimDeviceAction;

import app.dialog2.ServerAwareFragment;
import app.provisioning2.LayoutIds;
import app.provisioning2.ViewIds;

public class ClaimDeviceFragment extends ServerAwareFragment {

    private InputLayout nameInput;

    public ClaimDeviceFragment() {
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ViewIds.actionButton) {
                // A null result from validate() is the passing case; any other result stops the
                // claim before anything is sent.
                if (nameInput.validate() == null) {
                    String normalizedName = nameInput.getText();
                    String token = null;

                    if (getActivity() instanceof ProvisioningCallbacks) {
                        normalizedName = ((ProvisioningCallbacks) getActivity()).normalizeName(normalizedName);
                        // The token is looked up with the normalized name, so normalization has to
                        // happen first.
                        token = ((ProvisioningCallbacks) getActivity()).getAuthToken(normalizedName);
                    }
                    // If the activity does not implement ProvisioningCallbacks, token stays null
                    // and the tap does nothing. A null from normalizeName or getAuthToken also
                    // drops the claim without any feedback.
                    if (normalizedName != null && token != null) {
                        final ClaimDeviceAction action = new ClaimDeviceAction(token, normalizedName);
                        sendAction(action);
                    }
                }
            } else if (id == ViewIds.closeButton) {
                if (getActivity() instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) getActivity()).close();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.claimFragment, container, false);

        nameInput = view.findViewById(ViewIds.claimInput);
        view.findViewById(ViewIds.actionButton).setOnClickListener(clickListener);
        view.findViewById(ViewIds.closeButton).setOnClickListener(clickListener);

        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Pads the bottom by the system window inset so the content is not drawn under the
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

        // The inset listener only runs when insets are dispatched, so they are requested here to
        // apply the padding once the view is in place.
        ViewCompat.requestApplyInsets(view);

        if (getActivity() instanceof ProvisioningCallbacks) {
            ((ProvisioningCallbacks) getActivity()).bindInputLayout(nameInput);
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.provisioning;
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme theme) {
        super.applyExtraTheme(rootView, theme);

        // Reads nameInput, which is assigned in onCreateView, so this must not run before the view
        // is created.
        nameInput.onThemeLoaded(theme);
    }
}
