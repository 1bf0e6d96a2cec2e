/*
 * Edits a LinkButton widget: its URL, the lock-size, navigation-bar and allow-in-browser switches,
 * the edge shape, the fill style, and the text and background colours for the on and off states.
 * bindViews finds the views and wires their listeners. bindWidget loads the widget into them. The
 * edge and style choices are held in fields until onSaveValues writes everything back. Colour
 * buttons open ColorPickerDialog, and the chosen colour returns through onColorSelected, keyed by
 * view id. applyTheme builds the two colour palettes and the highlighting for the URL field.
 */
package app.webhook;

import android.annotation.SuppressLint;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.color.ColorButton;
import cc.zenbefen.widget.themed.switcher.SwitchButton;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;
import cc.zenbefen.widget.themed.text.LabelTextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import app.dialog.ColorPickerDialog;

import app.theme2.ColorPalette;

import app.widget.base.BaseWidgetSettingsFragment;

import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.other.LinkButton;

import java.util.regex.Pattern;

import app.text.highlight.HighlightWatcher;

import org.apache.commons.validator.routines.UrlValidator;

public final class LinkButtonSettings extends BaseWidgetSettingsFragment<LinkButton>
        implements ColorPickerDialog.ColorSelectionListener {

    private ThemedEditText urlField;
    private SwitchTextLayout lockSizeSwitch;
    private SwitchTextLayout navigationBarSwitch;

    /**
     * The "on" section is the navigation-bar options layout and the "off" section is the
     * allow-in-browser layout. Both collapse and expand together with the navigation-bar switch.
     */
    private View navigationBarOptionsOn;
    private View navigationBarOptionsOff;

    private SwitchTextLayout allowInBrowserSwitch;

    //--- COLORS
    private ColorButton offTextColorButton;
    private ColorButton offBackgroundColorButton;

    private ColorButton onTextColorButton;
    private ColorButton onBackgroundColorButton;

    private View edgeOptionsTop;
    private View edgeOptionsBottom;

    private LabelTextView edgeLabel;
    private LabelTextView styleLabel;

    private SegmentedTextSwitch edgeSwitch;
    private SegmentedTextSwitch styleSwitch;

    /**
     * These hold the current selections, start at ROUNDED and SOLID until bindWidget runs, and are
     * what onSaveValues stores.
     */
    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;
    private StyledButton.ButtonStyle buttonStyle = StyledButton.ButtonStyle.SOLID;

    /**
     * Both are rebuilt in applyTheme. onColorClicked chooses between them.
     */
    private ColorPalette onColorPalette;
    private ColorPalette offColorPalette;

    public LinkButtonSettings() {
        super(LayoutIds.link_button_settings);
    }

    /**
     * Indexes follow the options array set in bindViews: 0 rounded, 1 sharp, 2 pill, 3 text. Any
     * other index leaves the edge unchanged, but the keyboard is still dismissed.
     */
    private void onEdgeSelected(int index) {
        switch (index) {
            case 1: {
                setEdge(StyledButton.Edge.SHARP);
                break;
            }
            case 2: {
                setEdge(StyledButton.Edge.PILL);
                break;
            }
            case 3: {
                setEdge(StyledButton.Edge.TEXT);
                break;
            }
            case 0: {
                setEdge(StyledButton.Edge.ROUNDED);
                break;
            }
        }
        dismissKeyboard();
    }

    /**
     * Index 0 is solid and 1 is outline, matching the options in bindViews. Other indexes are
     * ignored.
     */
    private void onStyleSelected(int index) {
        switch (index) {
            case 1: {
                setButtonStyle(StyledButton.ButtonStyle.OUTLINE);
                break;
            }
            case 0: {
                setButtonStyle(StyledButton.ButtonStyle.SOLID);
                break;
            }
        }
    }

    private void onColorClicked(View view) {
        // The two background buttons get onColorPalette. Both text buttons get offColorPalette,
        // which applyTheme extends with one extra theme colour.
        ColorPalette colorPalette = (view.getId() == ViewIds.color_on_background || view.getId() == ViewIds.color_off_background)
                ? onColorPalette : offColorPalette;

        ColorButton button = (ColorButton) view;
        // The dialog's result comes back through onColorSelected, which routes it by view id.
        ColorPickerDialog.showFor(this, button, colorPalette);
    }

    private void setEdge(StyledButton.Edge edge) {
        this.edge = edge;

        // The TEXT edge hides the edge option rows, both labels and both background colour
        // buttons. Every other edge shows them again.
        if (edge == StyledButton.Edge.TEXT) {
            edgeSwitch.setSelectedIndex(3);

            edgeOptionsTop.setVisibility(View.GONE);
            edgeOptionsBottom.setVisibility(View.GONE);

            styleLabel.setVisibility(View.GONE);
            edgeLabel.setVisibility(View.GONE);

            onBackgroundColorButton.setVisibility(View.GONE);
            offBackgroundColorButton.setVisibility(View.GONE);
        } else {
            // The enum ordinal is used as the segment index, so ROUNDED, SHARP and PILL must keep
            // the same order as the options array in bindViews.
            edgeSwitch.setSelectedIndex(edge.ordinal());

            edgeOptionsTop.setVisibility(View.VISIBLE);
            edgeOptionsBottom.setVisibility(View.VISIBLE);

            styleLabel.setVisibility(View.VISIBLE);
            edgeLabel.setVisibility(View.VISIBLE);

            onBackgroundColorButton.setVisibility(View.VISIBLE);
            offBackgroundColorButton.setVisibility(View.VISIBLE);
        }
    }

    private void setButtonStyle(StyledButton.ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
        // This relies on SOLID and OUTLINE having ordinals 0 and 1, the order of the style
        // options.
        styleSwitch.setSelectedIndex(buttonStyle.ordinal());
    }

    @Override
    public void bindWidget(LinkButton widget) {
        super.bindWidget(widget);
        urlField.setText(widget.getUrl());

        lockSizeSwitch.setChecked(widget.isLockSize());
        lockSizeSwitch.setOnCheckedChangeListener(switchChangeListener);

        navigationBarSwitch.setChecked(widget.isShowNavigationBar());
        navigationBarSwitch.setOnCheckedChangeListener(switchChangeListener);
        // When the navigation bar is off, both option sections start collapsed by zeroing their
        // layout height. switchChangeListener later expands them through setSectionVisible.
        if (!widget.isShowNavigationBar()) {
            navigationBarOptionsOff.getLayoutParams().height = 0;
            navigationBarOptionsOn.getLayoutParams().height = 0;
        }

        allowInBrowserSwitch.setChecked(widget.isAllowInBrowser());
        allowInBrowserSwitch.setOnCheckedChangeListener(switchChangeListener);

        // A single variable is reused: first for the on state's colours, then for the off state's.
        StyledButton.ButtonState buttonState = widget.getOnButtonState();
        onTextColorButton.setColor(buttonState.getTextColor());
        onBackgroundColorButton.setColor(buttonState.getBackgroundColor());

        buttonState = widget.getOffButtonState();
        offTextColorButton.setColor(buttonState.getTextColor());
        offBackgroundColorButton.setColor(buttonState.getBackgroundColor());

        // These run after the views are bound, so they also sync the segment switches and the
        // visibility rules, not just the fields.
        setEdge(widget.getEdge());
        setButtonStyle(widget.getButtonStyle());
    }

    @Override
    public void onColorSelected(int viewId, int color) {
        // An id that matches none of the four colour buttons is ignored.
        if (viewId == ViewIds.color_on_background) {
            onBackgroundColorButton.setColor(color);
        } else if (viewId == ViewIds.color_off_background) {
            offBackgroundColorButton.setColor(color);
        } else if (viewId == ViewIds.color_on_text) {
            onTextColorButton.setColor(color);
        } else if (viewId == ViewIds.color_off_text) {
            offTextColorButton.setColor(color);
        }
    }

    @Override
    @SuppressLint("CutPasteId")
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        urlField = rootView.findViewById(ViewIds.edit_url);

        edgeOptionsTop = rootView.findViewById(ViewIds.edge_options_top);
        edgeOptionsBottom = rootView.findViewById(ViewIds.edge_options_bottom);

        edgeSwitch = rootView.findViewById(ViewIds.switch_edge);
        edgeSwitch.setOnSelectionChangedListener((index) -> onEdgeSelected(index));
        edgeSwitch.setOptions(new int[]{StringRes.edge_rounded, StringRes.edge_sharp, StringRes.edge_pill, StringRes.edge_text});

        styleSwitch = rootView.findViewById(ViewIds.switch_button_style);
        styleSwitch.setOnSelectionChangedListener((index) -> onStyleSelected(index));
        styleSwitch.setOptions(new int[]{StringRes.style_solid, StringRes.style_outline});

        // Each section is a layout that reuses the title and switch_text ids, so lookups are
        // scoped to the section view, not the root.
        View section = rootView.findViewById(ViewIds.layout_lock_size);
        ((TextView) section.findViewById(ViewIds.title)).setText(StringRes.title_lock_size);
        lockSizeSwitch = section.findViewById(ViewIds.switch_text);
        lockSizeSwitch.setPromptLeft(StringRes.lock_size_prompt_left);
        lockSizeSwitch.setPromptRight(StringRes.lock_size_prompt_right);

        section = rootView.findViewById(ViewIds.layout_navigation_bar);
        ((TextView) section.findViewById(ViewIds.title)).setText(StringRes.title_navigation_bar);
        navigationBarSwitch = section.findViewById(ViewIds.switch_text);
        navigationBarSwitch.setPromptLeft(StringRes.prompt_left);
        navigationBarSwitch.setPromptRight(StringRes.prompt_right);

        navigationBarOptionsOn = rootView.findViewById(ViewIds.navigation_bar_options);
        // The allow-in-browser section doubles as the second navigation-bar options view, so its
        // visibility follows the navigation-bar switch.
        navigationBarOptionsOff = rootView.findViewById(ViewIds.layout_allow_in_browser);
        ((TextView) navigationBarOptionsOff.findViewById(ViewIds.title)).setText(StringRes.title_allow_in_browser);

        allowInBrowserSwitch = navigationBarOptionsOff.findViewById(ViewIds.switch_text);
        allowInBrowserSwitch.setPromptLeft(StringRes.prompt_left);
        allowInBrowserSwitch.setPromptRight(StringRes.prompt_right);

        onTextColorButton = rootView.findViewById(ViewIds.color_on_text);
        offTextColorButton = rootView.findViewById(ViewIds.color_off_text);
        // edgeLabel is bound to the on-background label and styleLabel to the off-background
        // label. setEdge hides both for the TEXT edge.
        edgeLabel = rootView.findViewById(ViewIds.label_on_background);

        onBackgroundColorButton = rootView.findViewById(ViewIds.color_on_background);
        styleLabel = rootView.findViewById(ViewIds.label_off_background);

        offBackgroundColorButton = rootView.findViewById(ViewIds.color_off_background);

        // One listener serves all four buttons. onColorClicked tells them apart by view id.
        View.OnClickListener colorClickListener = (view) -> onColorClicked(view);
        onTextColorButton.setOnClickListener(colorClickListener);
        offTextColorButton.setOnClickListener(colorClickListener);
        onBackgroundColorButton.setOnClickListener(colorClickListener);
        offBackgroundColorButton.setOnClickListener(colorClickListener);
    }

    @Override
    protected void onSaveValues() {
        String url = urlField.getText().toString();

        UrlValidator urlDetector = new UrlValidator(new String[]{"http", "https"});
        if (urlDetector.isValid(url)
                || urlDetector.isValid("http://" + url)) {
            widget.setUrl(url);
        } else {
            // On a rejected URL the widget keeps its previous URL, but the remaining settings
            // below are still saved.
            Toast.makeText(requireContext(), getString(StringRes.error_invalid_url), Toast.LENGTH_LONG).show();
        }

        widget.setEdge(edge);
        widget.setButtonStyle(buttonStyle);
        widget.setLockSize(lockSizeSwitch.isChecked());

        // Allow-in-browser is saved even when the navigation bar is off and its section is hidden.
        widget.setShowNavigationBar(navigationBarSwitch.isChecked());
        widget.setAllowInBrowser(allowInBrowserSwitch.isChecked());

        // The colours are written through the state objects returned by the widget's getters, the
        // same objects bindWidget read from.
        StyledButton.ButtonState buttonState = widget.getOnButtonState();
        buttonState.setTextColor(onTextColorButton.getColor());
        buttonState.setBackgroundColor(onBackgroundColorButton.getColor());

        buttonState = widget.getOffButtonState();
        buttonState.setTextColor(offTextColorButton.getColor());
        buttonState.setBackgroundColor(offBackgroundColorButton.getColor());
    }

    private final SwitchButton.OnCheckedChangeListener switchChangeListener = new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
            // The compare uses getParent because the SwitchButton sits inside the
            // SwitchTextLayout. Only the navigation-bar switch toggles sections, while every
            // switch dismisses the keyboard.
            if (buttonView.getParent() == navigationBarSwitch) {
                BaseWidgetSettingsFragment.setSectionVisible(isChecked, navigationBarOptionsOn, navigationBarOptionsOff, null);
            }
            dismissKeyboard();
        }
    };

    @Override
    protected void applyTheme(View rootView, AppTheme appTheme) {
        super.applyTheme(rootView, appTheme);

        // Both palettes start from the same theme. The off palette then gains the theme's light
        // colour on a light theme, or its dark colour otherwise.
        onColorPalette = new ColorPalette(appTheme, false);
        offColorPalette = new ColorPalette(appTheme, false);

        if (appTheme.isLight()) {
            offColorPalette.addColor(appTheme.getLightColor());
        } else {
            offColorPalette.addColor(appTheme.getDarkColor());
        }

        // Created with no preview view. It colours every literal "/deviceID/" and "/userID/" in
        // the URL field with the theme's primary colour.
        HighlightWatcher urlHighlighter = new HighlightWatcher(null);
        Pattern deviceIdPattern = Pattern.compile("/deviceID/");
        urlHighlighter.addHighlight(deviceIdPattern, new ForegroundColorSpan(appTheme.getPrimaryColor()));
        Pattern userIdPattern = Pattern.compile("/userID/");
        urlHighlighter.addHighlight(userIdPattern, new ForegroundColorSpan(appTheme.getPrimaryColor()));
        urlField.addTextChangedListener(urlHighlighter);
    }
}
