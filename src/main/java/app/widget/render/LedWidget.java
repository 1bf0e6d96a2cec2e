/*
 * Shows an LED whose brightness follows the widget's level. `bindData` caches the LED view used by
 * theming and updates until `releaseView` clears it. Each update hides the label if the widget is
 * shorter than the grid's default LED height and otherwise refreshes it. It then sets the color
 * and maps the current level to an alpha between 0 and 255 relative to the stream's maximum.
 */
package app.widget.render;

import android.content.Context;
import android.view.View;

import cc.zenbefen.dashboard.views.led.LEDStateView;
import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.themes.AppTheme;

import app.valuetext.DataStreamLevels;
import app.valuetext.GridLayoutFactory;
import app.valuetext.WidgetSizeSpec;
import app.dashboard.widgets.BaseWidget;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Led;

public class LedWidget extends BaseWidget {

    private LEDStateView ledView;

    public LedWidget() {
        super(LayoutIds.ledWidget, false);
    }

    @Override
    protected void applyViewTheme(Context context, View widgetContainer, final AppTheme theme, Widget widget) {
        ledView.applyTheme(theme);
    }

    @Override
    public void bindData(Context context, View widgetContainer, final Widget widget) {
        ledView = widgetContainer.findViewById(DashboardIds.led);
    }

    @Override
    protected void releaseView(View widgetContainer) {
        ledView = null;
    }

    @Override
    public void updateView(View widgetContainer, Widget w) {
        super.updateView(widgetContainer, w);
        Led widget = (Led) w;

        // The size spec depends on the current grid mode, so the label threshold can differ
        // between grids.
        WidgetSizeSpec sizeSpec = GridLayoutFactory.INSTANCE.factoryFor(getGridMode()).specFor(WidgetType.LED);

        if (widget.getHeight() < sizeSpec.defaultSize().getHeight()) {
            hideLabel(widgetContainer);
        } else {
            updateLabel(widget);
        }

        ledView.setColor(widget.getColor());

        ValueDataStream dataStream = resolveOnePinStream(widget);

        float maxValue = DataStreamLevels.maxLevel(dataStream);
        float value = DataStreamLevels.currentLevel(dataStream, widget.getValue());

        // A zero maximum also avoids dividing by zero below. Levels at or beyond either end clamp
        // to alpha 0 or 255.
        if (value <= 0.0f || maxValue == 0.0f) {
            ledView.setAlpha(0);
        } else if (value >= maxValue) {
            ledView.setAlpha(255);
        } else {
            // The alpha scales linearly and truncates. For example, level 25 of max 100 gives 25 *
            // 255 / 100 = 63.75, which becomes 63.
            int alpha = (int) (value * 255.0f / maxValue);
            ledView.setAlpha(alpha);
        }
    }
}
