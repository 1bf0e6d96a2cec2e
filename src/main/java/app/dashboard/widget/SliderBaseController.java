/*
 * Does the same wiring as the single-pin base, but for slider widgets with a SliderValueHandler.
 * Setters call super and then forward the listener, dashboard type and provider to the handler.
 * bindData restores the provider, releaseView clears the handler, and updateView binds an
 * AbstractSlider model. There is no enabled-state forwarding here, and getValueHelper is public.
 */
package app.dashboard.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.BaseWidget;
import app.datastream2.DataStreamCache;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.AbstractSlider;

abstract class SliderBaseController extends BaseWidget {

    private final SliderValueHandler valueHelper = new SliderValueHandler();

    public SliderBaseController(@LayoutRes int layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindData(Context context, View view, Widget widget) {
        // This restores the resolver that releaseView nulled; without it, applyValue and sendValue
        // return early.
        valueHelper.setResolver(getDataStreamProvider());
    }

    @Override
    protected void releaseView(View view) {
        valueHelper.clear();
    }

    @Override
    public void setActionListener(View view, ActionListener listener) {
        super.setActionListener(view, listener);
        valueHelper.setCallback(listener);
    }

    @Override
    public void setDashBoardType(DashBoardType dashBoardType) {
        super.setDashBoardType(dashBoardType);
        valueHelper.setDashboardType(dashBoardType);
    }

    @Override
    public void setDataStreamProvider(DataStreamCache dataStreamResolver) {
        super.setDataStreamProvider(dataStreamResolver);
        valueHelper.setResolver(dataStreamResolver);
    }

    @Override
    public void updateView(View view, Widget widget) {
        super.updateView(view, widget);
        if (widget instanceof AbstractSlider) {
            // bindSlider also re-reads send-on-release and write frequency from the model, so
            // changes to them take effect on the next update.
            valueHelper.bindSlider((AbstractSlider) widget);
        }
    }

    public SliderValueHandler getValueHelper() {
        return valueHelper;
    }
}
