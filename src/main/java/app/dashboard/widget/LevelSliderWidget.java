/*
 * Binds a level slider layout to a LevelSlider model through a single slider view. bindData runs
 * the base binding first, then routes slider changes to the base class value helper. updateView
 * pushes the model and its value and maximum for the resolved pin on each refresh.
 */
package app.dashboard.widget;

import android.content.Context;
import android.view.View;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.levelslider.LevelSliderView;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.LevelSlider;

public class LevelSliderWidget extends SliderBaseController {
    private LevelSliderView sliderView;

    public LevelSliderWidget() {
        this(LayoutIds.LEVEL_SLIDER);
    }

    private LevelSliderWidget(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void applyViewTheme(Context context, View viewHolder, AppTheme appTheme, Widget widget) {
        sliderView.onThemeLoaded(appTheme);
    }

    @Override
    protected void bindData(Context context, View viewHolder, Widget widget) {
        super.bindData(context, viewHolder, widget);
        sliderView = viewHolder.findViewById(DashboardIds.LEVEL_SLIDER);
        sliderView.setOnSliderChangedListener(getValueHelper());
    }

    @Override
    protected void releaseView(View viewHolder) {
        super.releaseView(viewHolder);
        // The listener is detached before the view reference is cleared, so drag events from a
        // recycled view no longer reach this controller.
        sliderView.setOnSliderChangedListener(null);
        sliderView = null;
    }

    @Override
    public void updateView(View viewHolder, Widget widget) {
        super.updateView(viewHolder, widget);

        LevelSlider levelSlider = (LevelSlider) widget;
        ValueDataStream pin = resolveOnePinStream(levelSlider);

        // The model is applied before the value and max, so the view is configured before it
        // receives numbers for the pin resolved from the same widget.
        sliderView.set(levelSlider);
        sliderView.setValueAndMax(levelSlider.getProgressValue(pin), levelSlider.getProgressMax(pin));
    }
}
