/*
 * Shows a radial gauge whose arc follows the widget's value, with optional centre text. `bindData`
 * caches the gauge, sets its animation duration and pins its minimum at 0, so progress is always
 * an offset from the start of the range. With a data stream, the maximum and progress come from
 * `DataStreamLevels`. Without one, the range is the distance between the widget's limits and the
 * progress is the value minus the lower limit. `releaseView` drops the gauge.
 */
package app.widget.render;

import android.content.Context;
import android.view.View;

import cc.zenbefen.dashboard.views.gauge.RadialGaugeView;
import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.themes.AppTheme;

import app.valuetext.ValueTextFormatter;
import app.valuetext.DataStreamLevels;
import app.util.NumberParser;
import app.valuetext.GridLayoutFactory;
import app.valuetext.WidgetSize;
import app.valuetext.WidgetSizeSpec;
import app.dashboard.widgets.BaseWidget;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.RadialGauge;

public class RadialGaugeWidget extends BaseWidget {

    private RadialGaugeView gaugeView;

    public RadialGaugeWidget() {
        super(LayoutIds.radialGaugeWidget);
    }

    @Override
    protected void applyViewTheme(Context context, View widgetContainer, final AppTheme theme, Widget widget) {
        gaugeView.onThemeLoaded(theme);
    }

    @Override
    protected void bindData(Context context, View widgetContainer, final Widget widget) {
        this.gaugeView = widgetContainer.findViewById(DashboardIds.gauge);
        int durationMillis = widgetContainer.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        gaugeView.setMaxAnimationDuration(durationMillis);
        // The minimum stays 0 for every update, because both branches below express the value as a
        // distance from the range start.
        gaugeView.setMin(0.0f);
    }

    @Override
    protected void releaseView(View widgetContainer) {
        gaugeView = null;
    }

    @Override
    public void updateView(View widgetContainer, Widget w) {
        super.updateView(widgetContainer, w);
        RadialGauge widget = (RadialGauge) w;

        gaugeView.setFontSize(widget.getFontSize());
        gaugeView.setProgressColor(widget.getColor());

        ValueDataStream dataStream = resolveOnePinStream(widget);
        String currentValue = widget.getValue();

        // "--" appears only when the widget model is disabled while this renderer is enabled, as
        // in the labeled value display.
        if (widget.isDisabled() && isEnabled()) {
            gaugeView.setText("--");
        } else {
            //check if we could show value
            WidgetSizeSpec defaultSizeSpec = GridLayoutFactory.INSTANCE.factoryFor(getGridMode()).specFor(WidgetType.RADIAL_GAUGE);
            WidgetSize minSize = defaultSizeSpec.defaultSize();

            // The value text needs show-value turned on and a widget at least the grid's default
            // gauge size in both width and height. Otherwise the text is set empty.
            boolean isValueAllowed = widget.isShowValueEnabled()
                    && widget.getWidth() >= minSize.getWidth()
                    && widget.getHeight() >= minSize.getHeight();

            if (isValueAllowed) {
                gaugeView.setText(ValueTextFormatter.formatValueWithLabel(dataStream, currentValue, widget.getValueFormatting(), !isEnabled()));
            } else {
                gaugeView.setText("");
            }
        }

        if (dataStream == null) {
            // `Math.abs` handles limits in either order. For example, min 80 and max -20 give a
            // range of 100.
            gaugeView.setMax(Math.abs(widget.getMax() - widget.getMin()));
        } else {
            gaugeView.setMax(DataStreamLevels.maxLevel(dataStream));
        }

        // Animation needs an enabled renderer, an enabled widget that is ready for hardware
        // action, and a non-null value. Otherwise the progress is set without animation.
        boolean animate = isEnabled() &&
                !widget.isDisabled() &&
                widget.isReadyForHardwareAction() &&
                currentValue != null;

        // Without a datastream, the value is counted from the lower of the widget's limits. A
        // missing or unparseable value leaves the needle at the start.
        float lowest = Math.min(widget.getMin(), widget.getMax());
        // Example: limits 10 and 50 give max 40, and the value "30" gives progress 30 - 10 = 20.
        // An unparseable value falls back to 10, giving 0.
        gaugeView.setProgressAnimated(dataStream == null
                        ? NumberParser.parseFloat(currentValue, lowest) - lowest
                        : DataStreamLevels.currentLevel(dataStream, currentValue),
                animate);
    }

}
