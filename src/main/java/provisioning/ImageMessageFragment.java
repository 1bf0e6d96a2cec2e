/*
 * Displays a title, a message and a large image taken from arguments, with a manual button and a
 * back button that forward to the host's ProvisioningListener as showLoading and onSkip.
 * newInstance packs the title, message, image and manual flag into the arguments. onViewCreated
 * reads them back but prefers a saved-state bundle, which onSaveInstanceState fills under the same
 * keys. A null image falls back to the default icon, and a false manual flag hides the manual
 * button. applyExtraTheme tints the images, styles the text and gives the manual button a
 * translucent rounded background.
 */
package provisioning;

import cc.zenbefen.widget.ThemeUtils;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.LinkUtils;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.utils.icons.IconManager;

import app.provisioning2.LayoutIds;
import app.provisioning2.ViewIds;
import app.dialog2.ThemedFragment;
import app.util.DimenUtils;

public class ImageMessageFragment extends ThemedFragment {

    private ThemedTextView titleText;
    private ThemedTextView messageText;
    private ZenbefenImageView iconImage;
    private ZenbefenImageView errorImage;
    private ZenbefenImageView mainImage;

    private View primaryButton;

    /**
     * Image shown in mainImage; it stays null until onViewCreated resolves it from saved state,
     * the arguments or the default icon.
     */
    private IconManager.Icon2 image;
    /**
     * Stays false when no bundle is found or the bundle lacks the key, and in that case the manual
     * button is hidden.
     */
    private boolean manual = false;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == ViewIds.button_manual) {
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).showLoading();
                }
            } else if (id == ViewIds.button_back) {
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).onSkip();
                }
            }
        }
    };

    public static ImageMessageFragment newInstance(String title, String message, IconManager.Icon2 image, boolean manual) {
        ImageMessageFragment fragment = new ImageMessageFragment();
        // The capacity of 4 matches the four keys put below. These keys must match the ones read
        // in onViewCreated and written in onSaveInstanceState.
        Bundle arg = new Bundle(4);
        arg.putString("title", title);
        arg.putString("message", message);
        arg.putBoolean("manual", manual);
        arg.putParcelable("image", image);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Builds the manual button background from the primary button's background color and corner
     * radius, with the radius converted from dp to pixels. Both layers share that color. Alpha is
     * on the 0 to 255 scale, so the idle layer at 50 is about 20% opaque and the pressed or
     * focused layer at 25 about 10%, which makes the button lighter while touched.
     */
    private StateListDrawable createButtonBackground(AppTheme appTheme) {
        final GradientDrawable defaultPressedStyle = new GradientDrawable();
        float radius = DimenUtils.dpToPx(appTheme.widgetSettings.button.getCornerRadius(), getContext());
        defaultPressedStyle.setCornerRadius(radius);
        int tappedColor = appTheme.parseColor(appTheme.widgetSettings.button.primaryButton.getBackgroundColor());
        defaultPressedStyle.setColor(tappedColor);
        defaultPressedStyle.setAlpha(50);

        final GradientDrawable pressedStyle = new GradientDrawable();
        pressedStyle.setCornerRadius(radius);
        pressedStyle.setColor(tappedColor);
        pressedStyle.setAlpha(25);

        final StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match. The pressed and focused
        // entries must therefore come before the wildcard, which matches every state and would
        // otherwise always win.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedStyle);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, pressedStyle);
        stateListDrawable.addState(StateSet.WILD_CARD, defaultPressedStyle);

        return stateListDrawable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_prov_image, container, false);

        titleText = view.findViewById(ViewIds.title);
        messageText = view.findViewById(ViewIds.message);
        iconImage = view.findViewById(ViewIds.icon);
        errorImage = view.findViewById(ViewIds.icon_error);
        mainImage = view.findViewById(ViewIds.image);

        primaryButton = view.findViewById(ViewIds.button_manual);
        primaryButton.setOnClickListener(clickListener);
        View backButton = view.findViewById(ViewIds.button_back);
        backButton.setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The displayed text is saved rather than the original arguments. toString drops any link
        // spans, and onViewCreated rebuilds them with linkify.
        outState.putString("title", titleText.getText().toString());
        outState.putString("message", messageText.getText().toString());
        outState.putParcelable("image", image);
        outState.putBoolean("manual", manual);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Saved state takes priority. On first creation it is null, so the arguments bundle, which
        // uses the same keys, is read instead.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            titleText.setText(savedInstanceState.getString("title"));
            messageText.setText(savedInstanceState.getString("message"));
            // Linkify must follow setText, because setting new text discards the spans added to
            // the earlier text.
            LinkUtils.linkify(messageText, 15);

            this.image = savedInstanceState.getParcelable("image");
            this.manual = savedInstanceState.getBoolean("manual");
        }

        if (image == null) {
            image = IconManager.getDefaultIcon();
        }

        mainImage.setZenbefenImage(image);

        if (!manual) {
            primaryButton.setVisibility(View.GONE);
        }

        // The base call comes after the text, image and button visibility are set, so whatever it
        // does sees the populated views.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        ProvisioningStyle style = appTheme.provisioning;

        int tintColor = appTheme.parseColor(style.getIconColor());

        iconImage.setColorFilter(tintColor);
        errorImage.setColorFilter(appTheme.parseColor(appTheme.provisioning.getErrorColor()));
        mainImage.setColorFilter(tintColor);

        ThemeUtils.applyTextStyle(titleText, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemeUtils.applyTextStyle(messageText, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));

        int primaryColor = appTheme.getPrimaryColor();
        // The lookup is scoped to the button's own subtree, so it finds the button's label even
        // though the id is the same one used for the screen's message view.
        ThemedTextView buttonText = primaryButton.findViewById(ViewIds.message);
        ThemeUtils.applyTextStyle(buttonText, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
        buttonText.setTextColor(primaryColor);
        IconView iconView = primaryButton.findViewById(ViewIds.button_icon);
        iconView.setTextColor(primaryColor);

        primaryButton.setBackground(createButtonBackground(appTheme));
    }

}
