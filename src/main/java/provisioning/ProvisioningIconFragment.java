/*
 * Shows a provisioning preview with the chosen icon, error imagery, and retry, help and cancel
 * buttons. Each click is routed by view id to the matching ProvisioningListener callback on the
 * hosting activity, and ignored if the activity does not implement it. The icon comes from the
 * factory arguments or from saved state under the same key, with a default when it is absent.
 * Theming tints the images, styles the title, and gives the retry and help buttons primary-colored
 * text and icons on a translucent background that changes with button state.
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
import android.widget.TextView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.dialog2.ThemedFragment;
import app.provisioning2.LayoutIds;
import app.provisioning2.ViewIds;
import app.util.DimenUtils;

import com.zenbefen.android.utils.icons.IconManager;

public class ProvisioningIconFragment extends ThemedFragment {

    /**
     * Restored in onViewCreated and written back in onSaveInstanceState so it survives recreation.
     */
    private IconManager.Icon2 icon;

    private ThemedTextView titleView;

    private ZenbefenImageView errorImage;
    private ZenbefenImageView iconImage;

    private ZenbefenImageView previewImage;

    /**
     * One listener serves all three buttons, which are told apart by view id; any other id is
     * ignored.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ViewIds.bt_retry) {
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).retryConnection();
                }
            } else if (id == ViewIds.bt_help) {
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).showHelp();
                }
            } else if (id == ViewIds.bt_cancel) {
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).onCancel();
                }
            }
        }
    };

    /**
     * The key matches onSaveInstanceState, so onViewCreated reads arguments and saved state the
     * same way.
     */
    public static ProvisioningIconFragment newInstance(IconManager.Icon2 image) {
        ProvisioningIconFragment fragment = new ProvisioningIconFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("image", image);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_provision_preview, container, false);

        titleView = view.findViewById(ViewIds.tv_title);

        iconImage = view.findViewById(ViewIds.iv_icon);
        errorImage = view.findViewById(ViewIds.iv_error);
        previewImage = view.findViewById(ViewIds.iv_preview);

        view.findViewById(ViewIds.bt_retry).setOnClickListener(clickListener);
        view.findViewById(ViewIds.bt_help).setOnClickListener(clickListener);
        view.findViewById(ViewIds.bt_cancel).setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("image", icon);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments; an icon that is absent from both falls
        // back to the default.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            icon = savedInstanceState.getParcelable("image");
        }

        if (icon == null) {
            icon = IconManager.getDefaultIcon();
        }

        // The preview image is set before the superclass call, so it is already in place while
        // that call runs.
        previewImage.setZenbefenImage(icon);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyExtraTheme(View contentView, AppTheme appTheme) {
        super.applyExtraTheme(contentView, appTheme);

        ProvisioningStyle style = appTheme.provisioning;
        // One icon color tints both the icon image and the preview, while the error image uses the
        // error color instead.
        int iconColor = appTheme.parseColor(style.getIconColor());

        iconImage.setColorFilter(iconColor);
        errorImage.setColorFilter(appTheme.parseColor(appTheme.provisioning.getErrorColor()));

        previewImage.setColorFilter(iconColor);

        ThemeUtils.applyTextStyle(titleView, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));

        int primaryColor = appTheme.getPrimaryColor();

        // The retry and help buttons are compound views, so their message text and action icon are
        // looked up inside each button and colored with the theme's primary color.
        View retryButton = contentView.findViewById(ViewIds.bt_retry);
        TextView messageView = retryButton.findViewById(ViewIds.tv_message);
        ThemeUtils.applyTextStyle(messageView, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
        messageView.setTextColor(primaryColor);
        ((IconView) retryButton.findViewById(ViewIds.ic_action)).setTextColor(primaryColor);

        // Each button gets a new background, because a Drawable tracks a single callback view and
        // should not be shared between two views.
        retryButton.setBackground(createButtonBackground(appTheme));

        View helpButton = contentView.findViewById(ViewIds.bt_help);
        messageView = helpButton.findViewById(ViewIds.tv_message);
        ThemeUtils.applyTextStyle(messageView, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
        messageView.setTextColor(primaryColor);
        ((IconView) helpButton.findViewById(ViewIds.ic_action)).setTextColor(primaryColor);

        helpButton.setBackground(createButtonBackground(appTheme));
    }

    // Translucent tint of the primary button color; pressed and focused states are lighter.
    private StateListDrawable createButtonBackground(AppTheme appTheme) {
        // Alpha 50 out of 255 gives about 20% opacity for the normal state, and 25 gives about 10%
        // for pressed and focused. It applies on top of the primary button background color parsed
        // below.
        GradientDrawable normal = new GradientDrawable();
        // The corner radius is configured in dp and converted to pixels for the current display.
        float radius = DimenUtils.dpToPx(appTheme.widgetSettings.button.getCornerRadius(), getContext());
        normal.setCornerRadius(radius);
        int primaryColor = appTheme.parseColor(appTheme.widgetSettings.button.primaryButton.getBackgroundColor());
        normal.setColor(primaryColor);
        normal.setAlpha(50);

        GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(radius);
        pressed.setColor(primaryColor);
        pressed.setAlpha(25);

        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        background.addState(new int[]{android.R.attr.state_focused}, pressed);
        // StateListDrawable uses the first entry that matches, so the wildcard normal state must
        // stay last or it would match every state.
        background.addState(StateSet.WILD_CARD, normal);

        return background;
    }

}
