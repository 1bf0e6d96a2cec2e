/*
 * Renders an enhanced gauge widget into an EnhancedGaugeView that bindData looks up and
 * releaseView drops, so updateView and applyEnabledState may only run in between. updateView
 * pushes colors and styles and sets range and progress, either from the widget's own min and max
 * or from the pinned stream's levels. It then builds the value text with an optional smaller
 * colored suffix and chooses the trend indicator. applyEnabledState repeats only the indicator
 * visibility rule.
 */
package app.widget.render;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import app.core.FontManager;
import app.dashboard.widgets.BaseWidget;
import app.util.BaselineShiftSpan;
import app.util.NumberParser;
import app.util.TextFormats;
import app.util.TypefaceSpan;
import app.valuetext.DataStreamLevels;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.gauge.EnhancedGaugeView;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.EnhancedGauge;

public class EnhancedGaugeRenderer extends BaseWidget {

    private EnhancedGaugeView gaugeView;

    public EnhancedGaugeRenderer() {
        super(LayoutIds.widget_enhanced_gauge);
    }

    @Override
    protected void applyViewTheme(Context context, View itemView, AppTheme appTheme, Widget widget) {

    }

    @Override
    protected void bindData(Context activityContext, View itemView, Widget widget) {
        gaugeView = (EnhancedGaugeView) itemView.findViewById(DashboardIds.gauge);
    }

    @Override
    protected void releaseView(View itemView) {
        gaugeView = null;
    }

    @Override
    public void applyEnabledState(View itemView, Widget widget, boolean enabled) {
        super.applyEnabledState(itemView, widget, enabled);

        String text = ((EnhancedGauge) widget).getValue();
        // The indicator shows only while enabled and with a non-null value; an empty string still
        // counts as a value here.
        gaugeView.setIndicatorVisible(isEnabled() && !(text == null));
    }

    @Override
    public void updateView(View itemView, Widget widget) {
        super.updateView(itemView, widget);

        EnhancedGauge gauge = (EnhancedGauge) widget;
        final String text = gauge.getValue();

        gaugeView.setGaugeColors(gauge.getIntColors());
        gaugeView.setIndicatorStyle(gauge.isIndicatorOnCircle() ? 1 : 0);
        gaugeView.setGaugeStyle(gauge.isFullCircle() ? 1 : 0);
        gaugeView.setFontSize(gauge.getFontSize());
        gaugeView.setValueColor(gauge.getColor());
        int color = gauge.getTrendColor().getInt();
        // A stored trend color of -1 falls back to the value color.
        gaugeView.setTrendColor(color == -1 ? gauge.getColor() : color);

        ValueDataStream vstream = resolveOnePinStream(gauge);
        if (vstream == null) {
            // Without a stream the range is shifted to start at zero: min 10, max 50 and text "30"
            // give max 40 and progress 20; the minimum is also the fallback passed to parseFloat.
            gaugeView.setMax(gauge.getMax() - gauge.getMin());
            float value = NumberParser.parseFloat(text, gauge.getMin());
            gaugeView.setProgress(value - gauge.getMin());
        } else {
            // With a stream, DataStreamLevels supplies both the top of the range and the current
            // level.
            gaugeView.setMax(DataStreamLevels.maxLevel(vstream));
            float prog = DataStreamLevels.currentLevel(vstream, text);
            gaugeView.setProgress(prog);
        }
        gaugeView.setIndicatorVisible(isEnabled() && !(text == null));
        // Text and trend are drawn only for non-empty text while enabled; otherwise the value is
        // cleared and the trend reset to 0.
        if (!TextUtils.isEmpty(text) && isEnabled()) {
            SpannableStringBuilder spannableStringBuilder;
            // The suffix range starts right after the number: "21" with suffix "°C" spans indices
            // 2 to 4 and gets the suffix color (the value color when it is -1), half size and a
            // raised baseline.
            if (vstream != null && !TextUtils.isEmpty(vstream.getUnits().getValueSuffix())) {
                String suffix = vstream.getUnits().getValueSuffix();
                String textWithSuffix = text + suffix;
                spannableStringBuilder = new SpannableStringBuilder(textWithSuffix);
                int suffixColor = (gauge.getSuffixColor().getInt() == -1)
                        ? gauge.getColor() : gauge.getSuffixColor().getInt();
                int fromIndex = text.length();
                int toIndex = textWithSuffix.length();
                spannableStringBuilder.setSpan(new ForegroundColorSpan(suffixColor), fromIndex, toIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new RelativeSizeSpan(0.50f), fromIndex, toIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new BaselineShiftSpan(0.75f), fromIndex, toIndex,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            } else {
                spannableStringBuilder = new SpannableStringBuilder(text);
            }
            // The thin typeface covers only the number, from 0 to text.length(), not the suffix.
            spannableStringBuilder.setSpan(new TypefaceSpan(
                            FontManager.getInstance().getHelveticaNeueThin(gaugeView.getContext())),
                    0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            gaugeView.setValue(spannableStringBuilder);

            // Trend direction: 1 rising, 2 falling, 0 none
            if (gauge.getTrendFluctuation() != 0
                    && !(Math.abs(gauge.getTrendFluctuation()) < Math.abs(gauge.getTrendFluctuationMin()))) {
                // Reached only when the fluctuation is non-zero and its magnitude reaches the
                // minimum's magnitude: with minimum 0.5, a fluctuation of -0.3 resets the trend,
                // while 2 counts as rising.
                boolean trendingUp = gauge.getTrendFluctuation() > 0;

                if (gauge.isShowTrendFluctuation()) {
                    // Without a stream the fluctuation is formatted as an integer, otherwise with
                    // the stream's decimal format, and positive values get a leading plus.
                    String fluctuation = vstream == null ? TextFormats.newIntegerFormat()
                            .format(gauge.getTrendFluctuation()) :
                            vstream.getDecimalFormat().format(gauge.getTrendFluctuation());

                    if (gauge.getTrendFluctuation() > 0) {
                        fluctuation = '+' + fluctuation;
                    }

                    int trendDirection = trendingUp ? 1 : 2;
                    gaugeView.setTrend(trendDirection, fluctuation);
                } else {
                    // With the fluctuation text switched off, only the direction is set.
                    int trendDirection = trendingUp ? 1 : 2;
                    gaugeView.setTrending(trendDirection);
                }
            } else {
                gaugeView.setTrending(0);
            }
        } else {
            gaugeView.setValue(null);
            gaugeView.setTrending(0);
        }
    }


}
