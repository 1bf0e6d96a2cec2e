/*
 * Base for single-pin widget controllers that owns one SwitchValueHandler and keeps it in step
 * with the controller. Each setter override (action listener, dashboard type, enabled flag, data
 * stream provider) calls super and then forwards the same value to the handler. bindData hands the
 * handler the current provider, releaseView clears it, and updateView binds the widget model when
 * it is a OnePinWidget. Subclasses reach the handler through getValueHelper and attach it to their
 * views.
 */
package app.dashboard.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.BaseWidget;
import app.datastream2.DataStreamCache;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

abstract class OnePinBaseController extends BaseWidget {

    private final SwitchValueHandler valueHelper = new SwitchValueHandler();

    public OnePinBaseController(@LayoutRes int layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindData(Context context, View view, Widget widget) {
        // super.bindData is not called here. The provider is handed over again because releaseView
        // nulls the handler's resolver, and without this the next bound view would ignore every
        // change.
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
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The handler drops all changes while inactive, so a disabled widget sends nothing.
        valueHelper.setActive(enabled);
    }

    @Override
    public void setDataStreamProvider(DataStreamCache dataStreamResolver) {
        super.setDataStreamProvider(dataStreamResolver);
        valueHelper.setResolver(dataStreamResolver);
    }

    @Override
    public void updateView(View view, Widget widget) {
        super.updateView(view, widget);
        // For other model types the handler keeps whatever widget it held before.
        if (widget instanceof OnePinWidget) {
            valueHelper.bindOnePin((OnePinWidget) widget);
        }
    }

    protected SwitchValueHandler getValueHelper() {
        return valueHelper;
    }
}
