/*
 * Renders a gauge widget into a GaugeView found in bindData, which also caps its animation
 * duration at the platform's medium animation time. applyViewTheme forwards the theme and
 * releaseView drops the view. On each refresh, updateView sets the label, font, color, size,
 * range, text and progress.
 */
package app.widget.render;

import android.content.Context;
import android.view.View;

import app.dashboard.widgets.BaseWidget;
import app.valuetext.GridLayoutFactory;
import app.valuetext.ValueTextFormatter;
import app.valuetext.WidgetSize;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.gauge.GaugeView;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Gauge;

public class GaugeRenderer extends BaseWidget {

    private GaugeView gaugeView;

    public GaugeRenderer() {
        super(LayoutIds.widget_gauge);
    }

    @Override
    protected void applyViewTheme(Context context, View itemView, AppTheme appTheme, Widget widget) {
        gaugeView.onThemeLoaded(appTheme);
    }

    @Override
    protected void bindData(Context activityContext, View itemView, Widget widget) {
        gaugeView = (GaugeView) itemView.findViewById(DashboardIds.gauge);
        int maxAnimationDuration = itemView.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        gaugeView.setMaxAnimationDuration(maxAnimationDuration);
    }

    @Override
    protected void releaseView(View itemView) {
        gaugeView = null;
    }

    @Override
    public void updateView(View itemView, Widget widget) {
        super.updateView(itemView, widget);

        updateLabel(widget);

        Gauge gauge = (Gauge) widget;

        gaugeView.setFontSize(gauge.getFontSize());
        gaugeView.setColor(gauge.getColor());

        // The gauge's minimum size for the current grid mode is passed alongside its actual width
        // and height.
        WidgetSize minSize = GridLayoutFactory.INSTANCE.factoryFor(getGridMode())
                .specFor(WidgetType.GAUGE).minSize();
        gaugeView.setWidgetSize(gauge.getWidth(), gauge.getHeight(), minSize.getWidth(), minSize.getHeight());

        ValueDataStream vstream = resolveOnePinStream(gauge);
        // The range comes from the widget when there is no stream, from the stream's int or double
        // value type when there is one, and from the widget again for any other value type.
        if (vstream == null) {
            gaugeView.setMin(gauge.getMin());
            gaugeView.setMax(gauge.getMax());
        } else {
            if (vstream.getValueType() instanceof IntValueType) {
                gaugeView.setMin(((IntValueType) vstream.getValueType()).getMin());
                gaugeView.setMax(((IntValueType) vstream.getValueType()).getMax());
            } else if (vstream.getValueType() instanceof DoubleValueType) {
                gaugeView.setMin((float) ((DoubleValueType) vstream.getValueType()).getMin());
                gaugeView.setMax((float) ((DoubleValueType) vstream.getValueType()).getMax());
            } else {
                gaugeView.setMin(gauge.getMin());
                gaugeView.setMax(gauge.getMax());
            }
        }

        String value = gauge.getValue();

        // A disabled gauge in an enabled renderer shows "--"; otherwise the value is formatted
        // with its label, the last argument being true when the renderer is disabled.
        if (gauge.isDisabled() && isEnabled()) {
            gaugeView.setText("--");
        } else {
            gaugeView.setText(ValueTextFormatter.formatValueWithLabel(vstream,
                    value,
                    gauge.getValueFormatting(), !isEnabled()));
        }

        // Progress is animated only when the renderer is enabled, the gauge is not disabled, it is
        // ready for hardware action and a value exists.
        boolean readyForHardwareActionAnimate = isEnabled() && !gauge.isDisabled() && gauge.isReadyForHardwareAction()
                && value != null;

        // Progress is computed from the stream and value even when the value is null.
        float progress = ValueTextFormatter.parseWithMin(vstream, value);
        gaugeView.setProgressAnimated(progress, readyForHardwareActionAnimate);
    }

}
