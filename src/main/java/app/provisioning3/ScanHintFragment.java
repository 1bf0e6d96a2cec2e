/*
 * Shows three step hints before scanning, with a scan button that asks the host to open the
 * scanner and a manual-entry button that asks the host to continue. The middle hint (icon2 and
 * hintText2) is visible only while camera permission is not granted. It is rechecked in
 * onViewCreated and on every onResume, so granting the permission elsewhere hides it on return.
 * Whether the manual button shows at all comes from the manualEntrySupported argument.
 */
package app.provisioning3;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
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
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ThemedImageView;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.dialog2.ThemedFragment;
import app.provisioning2.LayoutIds;
import app.provisioning2.ViewIds;
import androidx.core.content.ContextCompat;

public class ScanHintFragment extends ThemedFragment {

    private ThemedTextView titleText;
    /**
     * icon2 and hintText2 form the hint that updatePermissionViews shows or hides. The other two
     * icons and texts are only themed.
     */
    private ThemedImageView icon1, icon2, icon3;
    private ThemedTextView hintText1, hintText2, hintText3;

    private ThemedTextButton manualButton;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ViewIds.actionButton) {
                if (getActivity() instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) getActivity()).openScanner();
                }
            } else if (id == ViewIds.secondaryButton) {
                if (getActivity() instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) getActivity()).onContinue();
                }
            }
        }
    };

    public static ScanHintFragment newInstance(boolean manualEntrySupported) {
        ScanHintFragment fragment = new ScanHintFragment();

        Bundle args = new Bundle(2);
        args.putBoolean("manualEntrySupported", manualEntrySupported);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.scanHintFragment, container, false);

        titleText = view.findViewById(ViewIds.title);

        icon1 = view.findViewById(ViewIds.stepIcon1);
        icon2 = view.findViewById(ViewIds.stepIcon2);
        icon3 = view.findViewById(ViewIds.stepIcon3);

        hintText1 = view.findViewById(ViewIds.stepText1);
        hintText2 = view.findViewById(ViewIds.stepText2);
        hintText3 = view.findViewById(ViewIds.stepText3);

        manualButton = view.findViewById(ViewIds.secondaryButton);
        manualButton.setOnClickListener(clickListener);

        view.findViewById(ViewIds.actionButton).setOnClickListener(clickListener);

        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                view.setPaddingRelative(0, 0, 0, insets.getSystemWindowInsetBottom());
                return insets;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permission can change while the screen is not in front, for example through a system
        // permission dialog or the settings screen. Rechecking on every resume keeps the hint in
        // step with it.
        updatePermissionViews();
    }

    // The camera permission hint is shown only while the permission is missing.
    private void updatePermissionViews() {
        // Any result other than PERMISSION_GRANTED counts as missing and shows the hint.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            icon2.setVisibility(View.GONE);
            hintText2.setVisibility(View.GONE);
        } else {
            icon2.setVisibility(View.VISIBLE);
            hintText2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.requestApplyInsets(view);

        Bundle args = getArguments();
        if (args != null) {
            boolean manualEntrySupported = args.getBoolean("manualEntrySupported", false);
            // When the argument is false the manual button is removed from the layout. With no
            // arguments it keeps its layout-defined visibility.
            manualButton.setVisibility(manualEntrySupported ? View.VISIBLE : View.GONE);
        }
        // Sets the hint's visibility as soon as the views exist. onResume then repeats the check
        // whenever the fragment resumes.
        updatePermissionViews();
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.provisioning;
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme theme) {
        super.applyExtraTheme(rootView, theme);

        ProvisioningStyle screenStyle = theme.provisioning;

        // Each icon is put in the selected state and given the drawable built by
        // createDefaultIconStateDrawable for this theme. The same setup is repeated for all three
        // icons.
        icon1.setSelected(true);
        icon1.setImageDrawable(ThemeUtils.createDefaultIconStateDrawable(rootView.getContext(), theme, true));

        icon2.setSelected(true);
        icon2.setImageDrawable(ThemeUtils.createDefaultIconStateDrawable(rootView.getContext(), theme, true));

        icon3.setSelected(true);
        icon3.setImageDrawable(ThemeUtils.createDefaultIconStateDrawable(rootView.getContext(), theme, true));

        TextStyle textStyle = theme.getTextStyle(screenStyle.getTitleTextStyle());
        ThemeUtils.applyTextStyle(titleText, theme, textStyle);

        // All three hint texts share the message text style, while the title uses the title style.
        textStyle = theme.getTextStyle(screenStyle.getMessageTextStyle());
        ThemeUtils.applyTextStyle(hintText1, theme, textStyle);
        ThemeUtils.applyTextStyle(hintText2, theme, textStyle);
        ThemeUtils.applyTextStyle(hintText3, theme, textStyle);
    }
}
