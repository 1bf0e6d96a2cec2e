/*
 * Drives a combined view with a slider on data stream 0 and an on/off switch on data stream 1.
 * Each part has its own value handler. The widget feeds the handlers the action listener,
 * dashboard type, data stream provider and, on each refresh, the model and stream they write to.
 * The handlers are created once per widget and outlive any single bound view.
 */
package app.dashboard.widget;

import android.content.Context;
import android.view.View;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.levelslider.LevelSliderWithSwitchView;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.LevelSliderWithSwitch;

import app.datastream2.DataStreamCache;
import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.BaseWidget;

public class LevelSliderWithSwitchWidget extends BaseWidget {

    private LevelSliderWithSwitchView switchSliderView;

    /**
     * These handlers are final and reused across bind and release cycles. releaseView clears them
     * instead of replacing them.
     */
    private final SliderValueHandler sliderListener = new SliderValueHandler();
    private final SwitchValueHandler switchListener = new SwitchValueHandler();

    public LevelSliderWithSwitchWidget() {
        this(LayoutIds.LEVEL_SLIDER_WITH_SWITCH);
    }

    private LevelSliderWithSwitchWidget(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void applyViewTheme(Context context, View viewHolder, AppTheme appTheme, Widget widget) {
        switchSliderView.onThemeLoaded(appTheme);
    }

    @Override
    protected void bindData(Context context, View viewHolder, Widget widget) {
        switchSliderView = viewHolder.findViewById(DashboardIds.LEVEL_SLIDER);
        switchSliderView.setOnSliderChangedListener(sliderListener);
        switchSliderView.setOnCheckChangedListener(switchListener);

        // The resolver is set here and again in setDataStreamProvider, so the handlers have it
        // whichever of the two calls comes later.
        DataStreamCache dataStreamProvider = getDataStreamProvider();
        sliderListener.setResolver(dataStreamProvider);
        switchListener.setResolver(dataStreamProvider);
    }

    @Override
    protected void releaseView(View viewHolder) {
        // The handlers are cleared before the view listeners are detached, so no callback can act
        // on stale widget data.
        sliderListener.clear();
        switchListener.clear();
        switchSliderView.setOnSliderChangedListener(null);
        switchSliderView.setOnCheckChangedListener(null);
        switchSliderView = null;
    }

    @Override
    public void setActionListener(View viewHolder, ActionListener actionListener) {
        super.setActionListener(viewHolder, actionListener);
        sliderListener.setCallback(actionListener);
        switchListener.setCallback(actionListener);
    }

    @Override
    public void setDashBoardType(DashBoardType dashBoardType) {
        super.setDashBoardType(dashBoardType);
        sliderListener.setDashboardType(dashBoardType);
        switchListener.setDashboardType(dashBoardType);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the switch handler is told about the enabled state. The slider handler gets no such
        // flag.
        switchListener.setActive(enabled);
    }

    @Override
    public void setDataStreamProvider(DataStreamCache provider) {
        super.setDataStreamProvider(provider);
        sliderListener.setResolver(provider);
        switchListener.setResolver(provider);
    }

    @Override
    public void updateView(View viewHolder, Widget widget) {
        super.updateView(viewHolder, widget);

        LevelSliderWithSwitch controller = (LevelSliderWithSwitch) widget;
        // Index 0 is the slider stream and index 1 is the switch stream. Both are resolved through
        // the provider to read current values.
        ValueDataStream sliderPin = resolveDataStream(controller.getDataStream(0));
        ValueDataStream switchPin = resolveDataStream(controller.getDataStream(1));

        // The handlers receive the unresolved streams from the model. The slider is also told
        // whether to send only on release.
        sliderListener.bindMultiPin(controller, controller.getDataStream(0),
                controller.isSendOnReleaseOn());
        switchListener.bindMultiPin(controller, controller.getDataStream(1));

        switchSliderView.set(controller);

        // The value and maximum come from the slider pin, while the checked state comes from the
        // switch pin.
        switchSliderView.setValues(controller.getProgressValue(sliderPin), controller.getProgressMax(sliderPin));
        switchSliderView.setChecked(controller.isStateOn(switchPin));
    }

}
