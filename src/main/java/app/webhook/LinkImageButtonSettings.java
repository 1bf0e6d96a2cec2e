/*
 * Edits a LinkImageButton widget: its link URL, the on and off images, fit or fill scaling, and
 * the navigation-bar and allow-in-browser switches. Tapping an image preview asks the host
 * activity, through WidgetSettingsCallback, to change that image. The result comes back through
 * the UrlInputListener callbacks, keyed by the preview's view id. Scaling segment index 0 means
 * FIT and 1 means FILL; this drives both previews and the saved value. applyTheme sets up URL
 * highlighting mirrored into imageLabel and styles the preview frames from the theme's input-field
 * settings.
 */
package app.webhook;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cc.zenbefen.dashboard.views.image.ImageWidgetView;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.settings.InputField;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.switcher.SwitchButton;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;
import cc.zenbefen.widget.themed.text.PromptTextView;

import cc.zenbefen.widget.DimenRes;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import app.util.DimenUtils;

import app.text.highlight.HighlightWatcher;

import app.widget.base.BaseWidgetEditFragment;
import app.widget.base.WidgetSettingsCallback;

import ui.urlinput.UrlInputListener;

import com.zenbefen.android.model.widget.displays.image.ImageScaling;
import com.zenbefen.android.model.widget.other.LinkImageButton;

import org.apache.commons.validator.routines.UrlValidator;

import java.util.regex.Pattern;

public final class LinkImageButtonSettings extends BaseWidgetEditFragment<LinkImageButton>
        implements UrlInputListener {

    private ThemedEditText urlField;
    private TextView imageLabel;
    private SwitchTextLayout navigationBarSwitch;
    private SegmentedTextSwitch scalingSwitch;
    private PromptTextView scalingHint;
    private SwitchTextLayout allowInBrowserSwitch;

    private ImageWidgetView offImageView;
    private ImageWidgetView onImageView;

    private View navigationBarOptionsOn;
    private View navigationBarOptionsOff;

    private HighlightWatcher urlHighlighter;

    public LinkImageButtonSettings() {
        super(LayoutIds.link_image_button_settings);
    }

    @Override
    public void onUrlDeleted(int viewId) {
        // Clears only the preview whose id matches. Other ids are ignored, and the cleared URL is
        // what onSaveValues later stores.
        if (viewId == ViewIds.image_off) {
            offImageView.clear();
        } else if (viewId == ViewIds.image_on) {
            onImageView.clear();
        }
    }

    @Override
    public void onUrlAdded(String imageUrl) {

    }

    @Override
    public void onUrlReplaced(int viewId, String imageUrl) {
        // The new image is shown with the scaling currently selected on the switch, not the
        // widget's saved scaling.
        if (viewId == ViewIds.image_off) {
            offImageView.setImage(imageUrl, scalingSwitch.getSelectedIndex() == 0 ? ImageScaling.FIT : ImageScaling.FILL);
        } else if (viewId == ViewIds.image_on) {
            onImageView.setImage(imageUrl, scalingSwitch.getSelectedIndex() == 0 ? ImageScaling.FIT : ImageScaling.FILL);
        }
    }

    void requestImage(String url, int viewId) {
        FragmentActivity activity = getActivity();
        // If the activity doesn't implement WidgetSettingsCallback, the tap has no effect.
        if (activity instanceof WidgetSettingsCallback) {
            ((WidgetSettingsCallback) activity).onSettingChanged(viewId, url, true);
        }
    }

    private final View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The previews are matched by identity. The URL sent is the one stored on the widget,
            // not the preview's current one.
            if (offImageView == view) {
                requestImage(widget.getOffImageUrl(), view.getId());
            } else if (onImageView == view) {
                requestImage(widget.getOnImageUrl(), view.getId());
            }
        }
    };

    private final SegmentedTextSwitch.OnSelectionChangedListener scalingChangeListener = new SegmentedTextSwitch.OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(int index) {
            // Updates the hint, then reloads both previews with their current URLs in the new
            // scaling mode.
            if (index == 0) {
                scalingHint.setText(StringRes.hint_scaling_fit);
            } else {
                scalingHint.setText(StringRes.hint_scaling_fill);
            }

            onImageView.setImage(onImageView.getImageUrl(), index == 0 ? ImageScaling.FIT : ImageScaling.FILL);
            offImageView.setImage(offImageView.getImageUrl(), index == 0 ? ImageScaling.FIT : ImageScaling.FILL);
        }
    };

    @Override
    public void bindWidget(LinkImageButton widget) {
        super.bindWidget(widget);

        urlField.setText(widget.getUrl());

        onImageView.setImage(widget.getOnImageUrl(), widget.getScaling());
        offImageView.setImage(widget.getOffImageUrl(), widget.getScaling());

        // Any scaling other than FIT maps to index 1. The listener is then called directly so the
        // hint and previews match the loaded value.
        int index = widget.getScaling() == ImageScaling.FIT ? 0 : 1;
        scalingSwitch.setSelectedIndex(index);
        scalingChangeListener.onSelectionChanged(index);

        navigationBarSwitch.setChecked(widget.isShowNavigationBar());
        navigationBarSwitch.setOnCheckedChangeListener(switchChangeListener);
        // Here the hidden state uses GONE visibility, the same mechanism switchChangeListener uses
        // to show the sections again.
        if (!widget.isShowNavigationBar()) {
            navigationBarOptionsOff.setVisibility(View.GONE);
            navigationBarOptionsOn.setVisibility(View.GONE);
        }

        allowInBrowserSwitch.setChecked(widget.isAllowInBrowser());
        allowInBrowserSwitch.setOnCheckedChangeListener(switchChangeListener);
    }

    @Override
    @SuppressLint("CutPasteId")
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        urlField = rootView.findViewById(ViewIds.edit_url);

        // This label receives the highlighted URL text through the HighlightWatcher built in
        // applyTheme.
        imageLabel = rootView.findViewById(ViewIds.text_url_preview);

        onImageView = rootView.findViewById(ViewIds.image_on);
        onImageView.setOnClickListener(imageClickListener);

        offImageView = rootView.findViewById(ViewIds.image_off);
        offImageView.setOnClickListener(imageClickListener);

        scalingHint = rootView.findViewById(ViewIds.prompt_scaling);
        scalingSwitch = rootView.findViewById(ViewIds.switch_scaling);
        scalingSwitch.setOptions(new int[]{StringRes.scaling_fit, StringRes.scaling_fill});
        scalingSwitch.setOnSelectionChangedListener(scalingChangeListener);

        View section = rootView.findViewById(ViewIds.layout_navigation_bar);
        ((TextView) section.findViewById(ViewIds.title)).setText(StringRes.title_navigation_bar);
        navigationBarSwitch = section.findViewById(ViewIds.switch_text);
        navigationBarSwitch.setPromptLeft(StringRes.prompt_left);
        navigationBarSwitch.setPromptRight(StringRes.prompt_right);

        navigationBarOptionsOn = rootView.findViewById(ViewIds.navigation_bar_options);
        navigationBarOptionsOff = rootView.findViewById(ViewIds.layout_allow_in_browser);
        ((TextView) navigationBarOptionsOff.findViewById(ViewIds.title)).setText(StringRes.title_allow_in_browser);

        allowInBrowserSwitch = navigationBarOptionsOff.findViewById(ViewIds.switch_text);
        allowInBrowserSwitch.setPromptLeft(StringRes.prompt_left);
        allowInBrowserSwitch.setPromptRight(StringRes.prompt_right);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        String url = urlField.getText().toString();

        UrlValidator urlDetector = new UrlValidator(new String[]{"http", "https"});
        if (urlDetector.isValid(url.replaceAll("/deviceID/", "1"))
                || urlDetector.isValid("http://" + url.replaceAll("/deviceID/", "1"))) {
            widget.setUrl(url);
        } else {
            // After a rejected URL the old URL stays, while images, scaling and the switches below
            // are still saved.
            Toast.makeText(requireContext(), getString(StringRes.error_invalid_url), Toast.LENGTH_LONG).show();
        }

        // The image URLs are read from the previews, so deletions and replacements made since
        // binding are what get saved.
        widget.setOnImageUrl(onImageView.getImageUrl());
        widget.setOffImageUrl(offImageView.getImageUrl());
        widget.setScaling(scalingSwitch.getSelectedIndex() == 0 ? ImageScaling.FIT : ImageScaling.FILL);

        widget.setShowNavigationBar(navigationBarSwitch.isChecked());
        widget.setAllowInBrowser(allowInBrowserSwitch.isChecked());
    }

    private final SwitchButton.OnCheckedChangeListener switchChangeListener = new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
            if (buttonView.getParent() == navigationBarSwitch) {
                navigationBarOptionsOff.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                navigationBarOptionsOn.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
            dismissKeyboard();
        }
    };

    @Override
    protected void applyTheme(View rootView, AppTheme appTheme) {
        super.applyTheme(rootView, appTheme);

        // The old watcher is detached first so that reapplying a theme does not stack highlighters
        // on the field.
        if (urlHighlighter != null) {
            urlField.removeTextChangedListener(urlHighlighter);
        }
        urlHighlighter = new HighlightWatcher(imageLabel);
        Pattern deviceIdPattern = Pattern.compile("/deviceID/");
        urlHighlighter.addHighlight(deviceIdPattern, new ForegroundColorSpan(appTheme.getPrimaryColor()));
        Pattern userIdPattern = Pattern.compile("/userID/");
        urlHighlighter.addHighlight(userIdPattern, new ForegroundColorSpan(appTheme.getPrimaryColor()));
        urlField.addTextChangedListener(urlHighlighter);
        // A TextWatcher fires only on edits, so the existing text is highlighted once by hand.
        urlHighlighter.highlight(urlField.getText());

        InputField inputField = appTheme.widgetSettings.inputField;
        int strokeWidth = DimenUtils.dpToPx(inputField.getStrokeWidth(), requireContext());
        int strokeColor = appTheme.parseColor(inputField.getStrokeColor(), inputField.getStrokeAlpha());
        // A background colour of "-1" means transparent. Any other value is parsed with its alpha.
        int bgColor = "-1".equals(inputField.getBackgroundColor())
                ? Color.TRANSPARENT : appTheme.parseColor(inputField.getBackgroundColor(), inputField.getBackgroundAlpha());
        // A percent other than -1 scales the inputCornerRadius dimension; for example, 20px at 50
        // percent gives 10px. Otherwise the fixed dp radius is converted to pixels.
        float radius = inputField.getCornerRadiusInPercent() != -1
                ? requireContext().getResources().getDimensionPixelSize(DimenRes.inputCornerRadius) * inputField.getCornerRadiusInPercent() / 100f
                : DimenUtils.dpToPxFloat(inputField.getCornerRadius(), requireContext());
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setStroke(strokeWidth, strokeColor);
        background.setCornerRadius(radius);
        background.setColor(bgColor);

        // The same drawable instance is set as the frame of both previews.
        offImageView.setBackground(background);
        onImageView.setBackground(background);

        // SRC_IN paints the text colour wherever the image has alpha, so each preview shows as a
        // silhouette in that colour.
        int textColor = appTheme.parseColor(inputField.getTextStyle());
        offImageView.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        onImageView.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
    }
}
