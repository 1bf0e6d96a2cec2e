/*
 * Edits an ImageButton widget: an image URL for the on state, one for the off state, and whether
 * images fit or fill. Two ImageWidgetView previews hold the current URLs. Tapping one hands its
 * URL and view id to the hosting activity, and URL changes come back through onUrlReplaced and
 * onUrlDeleted keyed by that same id. The scaling switch relabels its prompt and redraws both
 * previews, and onSaveValues reads the URLs from the previews and the scaling from the switch.
 */
package app.widget.settings;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cc.zenbefen.dashboard.views.image.ImageWidgetView;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.settings.InputField;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.text.PromptTextView;

import app.base.DimenResIds;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import ui.urlinput.UrlInputListener;
import app.util.DimenUtils;
import app.widget.base.WidgetSettingsCallback;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.controllers.ImageButton;
import com.zenbefen.android.model.widget.displays.image.ImageScaling;

public final class ImageButtonSettingsFragment
        extends PageButtonSettings<ImageButton>
        implements UrlInputListener {

    private ImageWidgetView onImageView;
    private ImageWidgetView offImageView;

    private SegmentedTextSwitch scalingSwitch;
    private PromptTextView scalingPrompt;

    public ImageButtonSettingsFragment() {
        super(LayoutIds.imageButtonSettings, DataType.INT, DataType.DOUBLE);
    }

    @Override public void onUrlAdded(String url) {
        // ignore
    }

    @Override public void onUrlReplaced(int rid, String url) {
        // Switch index 0 means FIT and any other index means FILL, the same rule used on save.
        if (rid == ViewIds.offStateView) {
            offImageView.setImage(url,
                    scalingSwitch.getSelectedIndex() == 0 ? ImageScaling.FIT : ImageScaling.FILL);
        } else if (rid == ViewIds.onStateView) {
            onImageView.setImage(url,
                    scalingSwitch.getSelectedIndex() == 0 ? ImageScaling.FIT : ImageScaling.FILL);
        }
    }

    @Override public void onUrlDeleted(int rid) {
        if (rid == ViewIds.offStateView) {
            offImageView.clear();
        } else if (rid == ViewIds.onStateView) {
            onImageView.clear();
        }
    }

    /**
     * Opens nothing itself: it passes the image URL and view id to the activity when that activity
     * implements WidgetSettingsCallback, and does nothing otherwise, for example when getActivity
     * returns null on a detached fragment.
     */
    void openImagePicker(String imageUrl, int rid) {
        FragmentActivity activity = getActivity();
        if (activity instanceof WidgetSettingsCallback) {
            ((WidgetSettingsCallback) activity).onSettingChanged(rid, imageUrl, true);
        }
    }

    @Override public void bindWidget(ImageButton widget) {
        super.bindWidget(widget);

        onImageView.setImage(widget.getOnImageUrl(), widget.getScaling());
        offImageView.setImage(widget.getOffImageUrl(), widget.getScaling());

        int selectedIndex;
        // Any scaling other than FIT selects the fill position.
        if (widget.getScaling() == ImageScaling.FIT) {
            selectedIndex = 0;
        } else {
            selectedIndex = 1;
        }
        scalingSwitch.setSelectedIndex(selectedIndex);
        // The listener is called directly so the prompt text and both previews follow the bound
        // scaling, without relying on setSelectedIndex to notify it.
        scalingChangeListener.onSelectionChanged(selectedIndex);
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        onImageView = (ImageWidgetView) rootView.findViewById(ViewIds.onStateView);
        onImageView.setOnClickListener(imageClickListener);
        offImageView = (ImageWidgetView) rootView.findViewById(ViewIds.offStateView);
        offImageView.setOnClickListener(imageClickListener);

        scalingPrompt = (PromptTextView) rootView.findViewById(ViewIds.scalingPrompt);
        scalingSwitch = (SegmentedTextSwitch) rootView.findViewById(ViewIds.scalingSwitch);
        scalingSwitch.setOptions(new int[]{StringRes.scalingFit, StringRes.scalingFill});
        scalingSwitch.setOnSelectionChangedListener(scalingChangeListener);
    }

    /**
     * A field initializer, so it already exists when bindViews registers it, even though it is
     * declared later in the class.
     */
    private final SegmentedTextSwitch.OnSelectionChangedListener scalingChangeListener =
            new SegmentedTextSwitch.OnSelectionChangedListener() {

        @Override public void onSelectionChanged(int index) {
            ImageScaling scaling = ImageScaling.FIT;
            if (index == 0) {
                scalingPrompt.setText(StringRes.scalingFitPrompt);
            } else {
                scalingPrompt.setText(StringRes.scalingFillPrompt);
                scaling = ImageScaling.FILL;
            }
            // Each preview is redrawn with its own current URL and the new scaling.
            onImageView.setImage(onImageView.getImageUrl(), scaling);
            offImageView.setImage(offImageView.getImageUrl(), scaling);
        }

    };

    private final View.OnClickListener imageClickListener = new View.OnClickListener() {

        @Override public void onClick(View view) {
            if (offImageView == view) {
                // The view id passed on is the same one onUrlReplaced and onUrlDeleted compare
                // against.
                openImagePicker(offImageView.getImageUrl(), view.getId());
            } else if (onImageView == view) {
                openImagePicker(onImageView.getImageUrl(), view.getId());
            }
        }
    };

    @Override protected void onSaveValues() {
        super.onSaveValues();

        widget.setOnImageUrl(onImageView.getImageUrl());
        widget.setOffImageUrl(offImageView.getImageUrl());
        widget.setScaling(scalingSwitch.getSelectedIndex() == 0 ? ImageScaling.FIT : ImageScaling.FILL);
    }

    @Override protected void applyExtraTheme(View rootView, AppTheme theme) {
        super.applyExtraTheme(rootView, theme);

        InputField inputField = theme.widgetSettings.inputField;
        int strokeSize = DimenUtils.dpToPx(inputField.getStrokeWidth(), requireContext());
        int strokeColor = theme.parseColor(inputField.getStrokeColor(), inputField.getStrokeAlpha());
        int backgroundColor;
        // The string -1 in the theme means no background, which becomes a transparent fill.
        if ("-1".equals(inputField.getBackgroundColor())) {
            backgroundColor = Color.TRANSPARENT;
        } else {
            backgroundColor = theme.parseColor(inputField.getBackgroundColor(),
                    inputField.getBackgroundAlpha());
        }
        float cornerRadius;
        // A percent radius scales the base corner dimension; for example a 40 px base at 25
        // percent gives 10 px. Otherwise the radius is a dp value converted to pixels.
        if (inputField.getCornerRadiusInPercent() != -1) {
            cornerRadius = requireContext().getResources()
                    .getDimensionPixelSize(DimenResIds.cornerRadiusBase)
                    * inputField.getCornerRadiusInPercent() / 100.f;
        } else {
            cornerRadius = DimenUtils.dpToPxFloat(inputField.getCornerRadius(),
                    requireContext());
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(strokeSize, strokeColor);
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(backgroundColor);

        // One drawable instance is set as the background of both previews.
        onImageView.setBackground(drawable);
        offImageView.setBackground(drawable);
    }

}
