/*
 * Shows a connecting screen whose message follows a step state of 0, 1 or 2, alongside a themed
 * icon and an animated point progress indicator. Either factory passes the icon and state through
 * the arguments, and onViewCreated restores them from saved state when present. It then falls back
 * to the default icon and shows the matching message. setState lets the host move to another step
 * later. The retry button asks a hosting ProvisioningListener to retry the connection, and
 * applyExtraTheme tints the images and starts the progress drawable that onDestroyView stops.
 */
package provisioning;

import cc.zenbefen.widget.ThemeUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog2.ThemedFragment;
import app.provisioning2.IntegerIds;
import app.provisioning2.LayoutIds;
import app.provisioning2.StringIds;
import app.provisioning2.ViewIds;
import cc.zenbefen.provisioning.widget.drawable.PointProgressDrawable;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.themed.ThemedTextView;
import app.util.DimenUtils;

import com.zenbefen.android.utils.icons.IconManager;

public class ProvisionConnectingFragment extends ThemedFragment {

    /**
     * Current step, 0 to 2; kept in the field even when the view is gone, so onSaveInstanceState
     * can persist it.
     */
    private int state = 0;

    private ThemedTextView titleText;
    private ThemedTextView messageText;

    private ZenbefenImageView tintedImage;
    private ZenbefenImageView progressImage;
    private ZenbefenImageView iconImage;

    private PointProgressDrawable progressDrawable;

    /**
     * Resolved in onViewCreated and non-null after that, since a missing icon is replaced by
     * IconManager's default.
     */
    private IconManager.Icon2 icon;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() instanceof ProvisioningListener) {
                ((ProvisioningListener) getActivity()).retryConnection();
            }
        }
    };

    /**
     * Starts the screen at a given step; newInstance leaves the state out, which reads back as 0.
     */
    public static ProvisionConnectingFragment newInstanceWithState(IconManager.Icon2 icon, int state) {
        ProvisionConnectingFragment fragment = new ProvisionConnectingFragment();

        Bundle args = new Bundle(2);
        args.putParcelable("image", icon);
        args.putInt("state", state);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Ignored unless the fragment's view exists. setState still stores the value,
     * so it is saved and can be applied later.
     */
    private void updateMessage(int state) {
        if (getView() == null || messageText == null) {
            return;
        }

        // Values other than 0, 1 and 2 match no case and leave the current text unchanged.
        switch (state) {
            case 1:
                messageText.setText(StringIds.stepTwoMessage);
                break;
            case 2:
                messageText.setText(StringIds.stepThreeMessage);
                break;
            case 0:
                messageText.setText(StringIds.stepOneMessage);
                break;
        }
    }

    public static ProvisionConnectingFragment newInstance(IconManager.Icon2 icon) {
        ProvisionConnectingFragment fragment = new ProvisionConnectingFragment();

        Bundle args = new Bundle(1);
        args.putParcelable("image", icon);

        fragment.setArguments(args);

        return fragment;
    }

    public void setState(int state) {
        this.state = state;
        updateMessage(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fragmentProvisionConnecting, container, false);
        titleText = (ThemedTextView) rootView.findViewById(ViewIds.title);
        messageText = (ThemedTextView) rootView.findViewById(ViewIds.message);

        tintedImage = (ZenbefenImageView) rootView.findViewById(ViewIds.connectingImage);
        progressImage = (ZenbefenImageView) rootView.findViewById(ViewIds.connectingProgress);
        iconImage = (ZenbefenImageView) rootView.findViewById(ViewIds.connectingIcon);

        rootView.findViewById(ViewIds.retry).setOnClickListener(clickListener);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null-checked because the drawable exists only once applyExtraTheme has run.
        if (progressDrawable != null) {
            progressDrawable.stop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("image", icon);
        outState.putInt("state", state);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle bundle;
        if (savedInstanceState == null) {
            bundle = getArguments();
        } else {
            bundle = savedInstanceState;
        }

        if (bundle != null) {
            icon = bundle.getParcelable("image");
            // getInt returns 0 when the key is absent, so a fragment made by newInstance shows the
            // step one message.
            state = bundle.getInt("state");
        }

        if (icon == null) {
            icon = IconManager.getDefaultIcon();
        }

        // The chosen bundle, not savedInstanceState, is passed up, and the icon is already
        // resolved before the base class's setup runs.
        super.onViewCreated(view, bundle);
        updateMessage(state);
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
        ThemeUtils.applyTextStyle(titleText, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemeUtils.applyTextStyle(messageText, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));

        // One parsed color drives the tinted image, the icon and the progress points.
        int themedIconColor = appTheme.parseColor(style.getIconColor());
        tintedImage.setColorFilter(themedIconColor);
        iconImage.setZenbefenImageWithColor(icon, themedIconColor);

        // Passes 3 and a 4 dp value converted to pixels for this context; the duration comes from
        // an integer resource.
        progressDrawable = new PointProgressDrawable(
                3, DimenUtils.dpToPx(4.0f, getContext()), themedIconColor);
        progressDrawable.setDuration(getResources().getInteger(IntegerIds.pointProgressDuration));
        progressImage.setImageDrawable(progressDrawable);
        progressDrawable.start();
    }

}
