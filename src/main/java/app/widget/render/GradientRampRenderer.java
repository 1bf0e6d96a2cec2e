/*
 * Renders a gradient ramp widget into a GradientRampView: the view is looked up in bindData,
 * themed in applyViewTheme and dropped in releaseView. updateView passes the font, text color,
 * ramp colors with their stop values, bottom label, min/max flag, number format and value.
 */
package app.widget.render;

import android.content.Context;
import android.view.View;

import app.dashboard.widgets.BaseWidget;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.gradientramp.GradientRampView;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.DecimalsFormat;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.gradientramp.GradientRamp;

public class GradientRampRenderer extends BaseWidget {

    private GradientRampView rampView;

    public GradientRampRenderer() {
        super(LayoutIds.widget_gradient_ramp);
    }

    @Override
    protected void bindData(Context activityContext, View itemView, Widget widget) {
        rampView = (GradientRampView) itemView.findViewById(DashboardIds.gradient_ramp);
    }

    @Override
    protected void applyViewTheme(Context context, View itemView, AppTheme appTheme, Widget widget) {
        rampView.onThemeLoaded(appTheme);
    }

    @Override
    protected void releaseView(View itemView) {
        rampView = null;
    }

    @Override
    public void updateView(View itemView, Widget widget) {
        super.updateView(itemView, widget);

        GradientRamp gradientRamp = (GradientRamp) widget;
        rampView.setFontSize(gradientRamp.getFontSize());
        rampView.setTextColor(gradientRamp.getColor());
        float[] rampValues = gradientRamp.getRampValues();
        rampView.setColors(gradientRamp.getRampColors(), rampValues, gradientRamp.getBottomLabel(), gradientRamp.isShowMinMaxEnabled());

        ValueDataStream stream = resolveOnePinStream(gradientRamp);
        // Numbers follow the pinned stream's decimal format, or a no-fraction format when no
        // stream is pinned.
        if (stream != null) {
            rampView.setFormat(stream.getDecimalFormat());
        } else {
            rampView.setFormat(DecimalsFormat.NO_FRACTION.getDecimalFormat());
        }
        // The numeric value and its formatted text are both resolved against the same stream,
        // which is null when none is pinned.
        rampView.setValue(gradientRamp.getValueOrMin(stream),
                gradientRamp.getFormattedValueNonNull(rampView.getContext(), stream));
    }
}
