/*
 * Edit screen for an enhanced gauge widget: bindViews wires the shape, indicator and color-count
 * switches, five color buttons, and the trend period and fluctuation controls; bindWidget copies
 * the widget's stored values into them, and onSaveValues reads them back into the widget. The
 * color-count switch decides how many of the three gauge color buttons are shown and saved, and
 * the trend indicator switch shows or hides the trend detail controls. Color taps open a picker
 * whose result returns through onColorSelected, keyed by the tapped button's view id. On group
 * dashboards the trend controls stay hidden.
 */
package app.ui.lcd;

import android.view.View;
import android.widget.TextView;

import cc.zenbefen.constructor.widget.selector.SelectorView;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.NumberEditText;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.color.ColorButton;
import cc.zenbefen.widget.themed.switcher.SwitchButton;
import cc.zenbefen.widget.themed.switcher.SwitchTextLayout;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.widget.displays.EnhancedGauge;

import java.util.ArrayList;

import app.dialog.ColorPickerDialog;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.widget.base.BaseWidgetEditFragment;

import org.apache.commons.lang3.ArrayUtils;

public final class EnhancedGaugeSettings extends BaseWidgetEditFragment<EnhancedGauge> {

    /**
     * Selector position maps straight to this array: item i of periodSelector is periods[i], both
     * when saving (array index) and when binding (ArrayUtils.indexOf). Reordering or adding
     * entries changes which stored period each position means.
     */
    private static final GraphPeriod[] periods = new GraphPeriod[]{
            GraphPeriod.FIFTEEN_MINUTES,
            GraphPeriod.THIRTY_MINUTES,
            GraphPeriod.ONE_HOUR,
            GraphPeriod.THREE_HOURS,
            GraphPeriod.SIX_HOURS,
            GraphPeriod.TWELVE_HOURS,
            GraphPeriod.DAY
    };

    private SegmentedTextSwitch fullCircleSwitch;
    private SegmentedTextSwitch indicatorSwitch;

    private ColorButton color1Button;
    private ColorButton color2Button;
    private ColorButton color3Button;

    private ColorButton trendColorButton;
    private ColorButton suffixColorButton;

    private SegmentedTextSwitch colorCountSwitch;

    private SelectorView periodSelector;
    private SwitchTextLayout trendIndicatorSwitch;
    private SwitchTextLayout trendFluctuationSwitch;

    private View trendPeriodContainer;
    private View trendFluctuationContainer;
    private View fluctuationMinTitle;
    private View fluctuationContainer;

    private NumberEditText fluctuationMinEdit;

    public EnhancedGaugeSettings() {
        // Passes the layout and the accepted data types, INT and DOUBLE, to the base fragment.
        super(LayoutIds.edit_enhanced_gauge, DataType.INT, DataType.DOUBLE);
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        fullCircleSwitch = rootView.findViewById(ViewIds.switch_full_circle);
        // Option order matters: index 0 is arc and index 1 is full circle, matching the == 1 test
        // in onSaveValues and the 1 : 0 choice in bindWidget.
        fullCircleSwitch.setOptions(new int[]{StringRes.gauge_shape_arc, StringRes.gauge_shape_full_circle});

        indicatorSwitch = rootView.findViewById(ViewIds.switch_indicator);
        // Here index 0 means the indicator is on the circle, the reverse of the shape switch, so
        // save tests == 0 and bind maps true to 0.
        indicatorSwitch.setOptions(new int[]{StringRes.indicator_on_circle, StringRes.indicator_off_circle});

        color1Button = rootView.findViewById(ViewIds.button_color_1);
        color2Button = rootView.findViewById(ViewIds.button_color_2);
        color3Button = rootView.findViewById(ViewIds.button_color_3);

        // All five color buttons share one listener; which button was tapped is recovered later
        // from the view id passed to onColorSelected.
        color1Button.setOnClickListener(colorClickListener);
        color2Button.setOnClickListener(colorClickListener);
        color3Button.setOnClickListener(colorClickListener);

        trendColorButton = rootView.findViewById(ViewIds.button_color_trend);
        suffixColorButton = rootView.findViewById(ViewIds.button_color_suffix);
        trendColorButton.setOnClickListener(colorClickListener);
        suffixColorButton.setOnClickListener(colorClickListener);

        colorCountSwitch = rootView.findViewById(ViewIds.switch_color_count);
        // Index 0, 1, 2 stands for one, two, three colors; the same index drives both
        // updateColorButtons and the length of the color array saved.
        colorCountSwitch.setOptions(new int[]{StringRes.color_count_one, StringRes.color_count_two, StringRes.color_count_three});
        colorCountSwitch.setOnSelectionChangedListener(this::updateColorButtons);

        periodSelector = rootView.findViewById(ViewIds.selector_trend_period);

        GraphPeriod[] periods = EnhancedGaugeSettings.periods;
        ArrayList<String> periodsStringArray = new ArrayList<>(periods.length);
        for (GraphPeriod period : periods) {
            // Labels are built in the same order as periods so selector positions line up with
            // array indices.
            periodsStringArray.add(getString(period.getLabelResId()));
        }
        periodSelector.setItems(periodsStringArray);
        // Only one period can be chosen, so onSaveValues reads just the first selection entry.
        periodSelector.setMaxSelection(1);

        final View trendIndicatorSwitchContainer = rootView.findViewById(ViewIds.layout_trend_indicator);
        trendIndicatorSwitch = trendIndicatorSwitchContainer.findViewById(ViewIds.switcher);
        // Toggling the trend indicator shows or hides the period, fluctuation and
        // minimum-fluctuation controls through setTrendVisibility.
        trendIndicatorSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> setTrendVisibility(buttonView, isChecked));
        trendIndicatorSwitch.setPromptLeft(StringRes.trend_prompt_left);
        trendIndicatorSwitch.setPromptRight(StringRes.trend_prompt_right);
        TextView textView = trendIndicatorSwitchContainer.findViewById(ViewIds.switch_title);
        // The title is set only when the container holds a title view.
        if (textView != null) {
            textView.setText(StringRes.title_trend_indicator);
        }

        trendPeriodContainer = rootView.findViewById(ViewIds.layout_trend_period);

        trendFluctuationContainer = rootView.findViewById(ViewIds.layout_trend_fluctuation);
        trendFluctuationSwitch = trendFluctuationContainer.findViewById(ViewIds.switcher);
        trendFluctuationSwitch.setPromptLeft(StringRes.trend_prompt_left);
        trendFluctuationSwitch.setPromptRight(StringRes.trend_prompt_right);
        TextView fluctuationTextView = trendFluctuationContainer.findViewById(ViewIds.switch_title);
        if (fluctuationTextView != null) {
            fluctuationTextView.setText(StringRes.title_trend_fluctuation);
        }

        // fluctuationMinTitle is the minimum-fluctuation title, and fluctuationContainer holds its
        // number edit.
        fluctuationMinTitle = rootView.findViewById(ViewIds.title_trend_fluctuation_min);
        fluctuationContainer = rootView.findViewById(ViewIds.layout_trend_fluctuation_min);
        fluctuationMinEdit = fluctuationContainer.findViewById(ViewIds.edit_number);

        // Trend settings are hidden for group dashboards
        if (dashboardType == DashBoardType.GROUP) {
            // setTrendVisibility also checks for GROUP, so turning the indicator on later cannot
            // bring these controls back.
            trendIndicatorSwitch.setVisibility(View.GONE);
            rootView.findViewById(ViewIds.trend_header).setVisibility(View.GONE);
            trendPeriodContainer.setVisibility(View.GONE);
            trendFluctuationContainer.setVisibility(View.GONE);
            fluctuationMinTitle.setVisibility(View.GONE);
            fluctuationContainer.setVisibility(View.GONE);
        }
    }

    /**
     * value is the color-count index; button n is shown when value >= n - 1. For example value 1
     * shows buttons 1 and 2 and hides button 3. Hidden buttons keep their colors.
     */
    private void updateColorButtons(int value) {
        color1Button.setVisibility(value >= 0 ? View.VISIBLE : View.GONE);
        color2Button.setVisibility(value >= 1 ? View.VISIBLE : View.GONE);
        color3Button.setVisibility(value >= 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();

        EnhancedGauge w = widget;

        w.setFullCircle(fullCircleSwitch.getSelectedIndex() == 1);
        w.setIndicatorOnCircle(indicatorSwitch.getSelectedIndex() == 0);

        // The saved array holds selectedIndex + 1 colors taken from the buttons in order, e.g.
        // index 1 saves buttons 1 and 2 and drops button 3's color. Any other index leaves the
        // widget's colors unchanged.
        int selectedIndex = colorCountSwitch.getSelectedIndex();
        if (selectedIndex == 0) {
            w.setColors(new Color[]{new Color(color1Button.getColor())});
        } else if (selectedIndex == 1) {
            w.setColors(new Color[]{new Color(color1Button.getColor()), new Color(color2Button.getColor())});
        } else if (selectedIndex == 2) {
            w.setColors(new Color[]{new Color(color1Button.getColor()), new Color(color2Button.getColor()), new Color(color3Button.getColor())});
        }

        // Suffix and trend colors are written into the widget's existing Color objects rather than
        // replacing them.
        w.getSuffixColor().set(suffixColorButton.getColor());
        w.getTrendColor().set(trendColorButton.getColor());

        // An empty selection falls back to index 0, which saves FIFTEEN_MINUTES.
        int selection = periodSelector.getSelection().size() > 0 ? periodSelector.getSelection().get(0) : 0;
        w.setTrendPeriod(periods[selection]);

        w.setShowTrendIndicator(trendIndicatorSwitch.isChecked());
        w.setShowTrendFluctuation(trendFluctuationSwitch.isChecked());
        w.setTrendFluctuationMin(fluctuationMinEdit.getValue());

        // The suffix is read from the selected stream's units; with no stream picked it stays.
        DataStream dataStream = getSelectedDataStream();
        if (dataStream != null) {
            w.setSuffix(dataStream.getUnits().getSuffix());
        }
    }

    @Override
    public void bindWidget(EnhancedGauge appWidget) {
        super.bindWidget(appWidget);

        fullCircleSwitch.setSelectedIndex(appWidget.isFullCircle() ? 1 : 0);
        indicatorSwitch.setSelectedIndex(appWidget.isIndicatorOnCircle() ? 0 : 1);

        trendColorButton.setColor(appWidget.getTrendColor().getInt());
        suffixColorButton.setColor(appWidget.getSuffixColor().getInt());

        Color[] colors = appWidget.getColors();
        int length = colors.length;

        // Stored color count maps back to the switch index as length - 1, clamped at 0; e.g. two
        // colors select index 1, and an empty array selects index 0 (one color).
        colorCountSwitch.setSelectedIndex(Math.max(0, length - 1));

        // Unused buttons are filled with the first color so that raising the color count starts
        // them from the gauge's existing color. For a one-color gauge, buttons 2 and 3 both get
        // colors[0] and keep their current visibility.
        if (length > 0) {
            color1Button.setColor(colors[0].getInt());
            color1Button.setVisibility(View.VISIBLE);

            if (length > 1) {
                color2Button.setColor(colors[1].getInt());
                color2Button.setVisibility(View.VISIBLE);
            } else {
                color2Button.setColor(colors[0].getInt());
                color3Button.setColor(colors[0].getInt());
            }
            if (length > 2) {
                color3Button.setColor(colors[2].getInt());
                color3Button.setVisibility(View.VISIBLE);
            } else {
                color3Button.setColor(colors[0].getInt());
            }
        } else {
            // With no stored colors, all three buttons start from the theme's primary color.
            AppTheme theme = getCurrentTheme();
            color1Button.setColor(theme.getPrimaryColor());
            color2Button.setColor(theme.getPrimaryColor());
            color3Button.setColor(theme.getPrimaryColor());
        }

        // ArrayUtils.indexOf returns -1 when the widget's period is not in periods.
        periodSelector.setSelection(ArrayUtils.indexOf(periods, appWidget.getTrendPeriod()));
        trendIndicatorSwitch.setChecked(appWidget.isShowTrendIndicator());
        trendFluctuationSwitch.setChecked(appWidget.isShowTrendFluctuation());

        DataStream dataStream = getDataStreamForWidget(productId, appWidget);
        // The minimum-fluctuation edit is given the widget's data stream before its value is set;
        // a newly picked stream reaches it through onDataStreamSelected.
        fluctuationMinEdit.setDataStream(dataStream);
        fluctuationMinEdit.setValue(appWidget.getTrendFluctuationMin());
    }

    private void setTrendVisibility(SwitchButton button, boolean checked) {
        // Visible only when the switch is on and the dashboard is not GROUP; e.g. checked on a
        // GROUP dashboard still yields GONE.
        int visibility = checked && dashboardType != DashBoardType.GROUP ? View.VISIBLE : View.GONE;
        trendPeriodContainer.setVisibility(visibility);
        trendFluctuationContainer.setVisibility(visibility);
        fluctuationMinTitle.setVisibility(visibility);
        fluctuationContainer.setVisibility(visibility);
    }

    /**
     * Closes the keyboard before opening the picker. The cast holds because only ColorButtons are
     * given colorClickListener.
     */
    private void onColorClick(View view) {
        hideKeyboard();

        ColorPickerDialog.showFor(this, (ColorButton) view, getColorPalette());
    }

    /**
     * One listener instance, shared by all five color buttons.
     */
    private final View.OnClickListener colorClickListener = this::onColorClick;


    @Override
    public void onColorSelected(int viewId, int color) {
        // Routes the picked color by the id of the button that opened the picker; button_color is
        // passed to the base fragment, and ids not listed here are ignored.
        if (viewId == ViewIds.button_color) {
            super.onColorSelected(viewId, color);
        } else if (viewId == ViewIds.button_color_1) {
            color1Button.setColor(color);
        } else if (viewId == ViewIds.button_color_2) {
            color2Button.setColor(color);
        } else if (viewId == ViewIds.button_color_3) {
            color3Button.setColor(color);
        } else if (viewId == ViewIds.button_color_trend) {
            trendColorButton.setColor(color);
        } else if (viewId == ViewIds.button_color_suffix) {
            suffixColorButton.setColor(color);
        }
    }

    @Override
    public void onDataStreamSelected(DataStream dataStream, int requestId) {
        super.onDataStreamSelected(dataStream, requestId);

        // Keeps the minimum-fluctuation edit in step with the newly picked stream after the base
        // fragment has handled the selection.
        fluctuationMinEdit.setValueStream(dataStream);
    }
}
