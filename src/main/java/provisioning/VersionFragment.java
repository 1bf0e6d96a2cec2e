/*
 * Presents a version screen: the title is formatted with a version string, an icon is drawn
 * tinted, and two buttons forward to the host's ProvisioningListener. The action button calls
 * scanNetworks and the confirm button calls showConnecting. newInstance stores the image, version
 * and required flag in the arguments. onViewCreated reads them back, preferring the saved state
 * that onSaveInstanceState writes under the same keys. When required is true the confirm button is
 * hidden, leaving only the scan action.
 */
package provisioning;

import cc.zenbefen.widget.ThemeUtils;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.LinkUtils;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.utils.icons.IconManager;

import app.provisioning2.LayoutIds;
import app.provisioning2.StringIds;
import app.provisioning2.ViewIds;
import app.dialog2.ThemedFragment;

public class VersionFragment extends ThemedFragment {

    private ThemedTextView titleText;
    private ThemedTextView messageText;

    private ZenbefenImageView icon;
    private ThemedTextButton confirmButton;

    private IconManager.Icon2 image;
    /**
     * These defaults hold when no bundle is present. The same values are the fallbacks given to
     * getString and getBoolean in onViewCreated when a key is missing.
     */
    private String version = "1.0";
    private boolean required = true;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds.button_action) {
                FragmentActivity activity = getActivity();
                if (activity instanceof ProvisioningListener) {
                    ((ProvisioningListener) activity).scanNetworks();
                }
            } else if (v.getId() == ViewIds.button_confirm) {
                FragmentActivity activity = getActivity();
                if (activity instanceof ProvisioningListener) {
                    ((ProvisioningListener) activity).showConnecting();
                }
            }
        }
    };

    public static VersionFragment newInstance(IconManager.Icon2 image, String version, boolean required) {
        VersionFragment fragment = new VersionFragment();
        Bundle arg = new Bundle(3);
        arg.putParcelable("image", image);
        arg.putString("version", version);
        arg.putBoolean("required", required);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_prov_info_version, container, false);

        icon = view.findViewById(ViewIds.image);
        titleText = view.findViewById(ViewIds.title);
        messageText = view.findViewById(ViewIds.message);
        LinkUtils.linkify(messageText, 15);

        View backButton = view.findViewById(ViewIds.button_action);
        backButton.setOnClickListener(clickListener);
        confirmButton = view.findViewById(ViewIds.button_confirm);
        confirmButton.setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("image", image);
        outState.putBoolean("required", required);
        outState.putString("version", version);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            this.image = savedInstanceState.getParcelable("image");
            // getString with a default also returns "1.0" when the key maps to null, so a null
            // version passed to newInstance shows as "1.0".
            this.version = savedInstanceState.getString("version", "1.0");
            this.required = savedInstanceState.getBoolean("required", true);
        }

        if (image == null) {
            image = IconManager.getDefaultIcon();
        }

        // The version fills the format argument of the title string resource.
        titleText.setText(getString(StringIds.prov_version_title, version));

        if (required) {
            // Hiding the confirm button removes the showConnecting path, so a required version
            // leaves only scanNetworks.
            confirmButton.setVisibility(View.GONE);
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

        int iconColor = appTheme.parseColor(style.getIconColor());
        // The image is combined with the theme's icon color in a single call, so the tint follows
        // the active theme.
        icon.setZenbefenImageWithColor(image, iconColor);

        // Highlight the parenthesized part of the button label in the primary color
        String text = confirmButton.getText().toString();
        // Example: for the label "Next (x)", '(' is at index 5 and ')' at 7. The span runs from 5
        // to 8 and covers "(x)" with both brackets, since the end index is exclusive. The ')' is
        // searched only from the '(' on, so an earlier ')' is ignored. With no '(' or no closing
        // ')', the label is left as it is.
        int bIndex = text.indexOf('(');
        if (bIndex >= 0) {
            int eIndex = text.indexOf(')', bIndex);
            if (eIndex >= 0) {
                SpannableStringBuilder spannableString = new SpannableStringBuilder(text);

                int primaryColor = appTheme.getPrimaryColor();
                // EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text later inserted at
                // either edge of the span.
                spannableString.setSpan(new ForegroundColorSpan(primaryColor), bIndex, eIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                confirmButton.setText(spannableString);
            }
        }
    }

}
