/*
 * Presents a slider with step buttons and a value label. The slider feeds a SliderValueHandler,
 * and both buttons share a StepButtonClickListener. Both helpers get the same value view, sink,
 * dashboard type and cache, and the click listener is also given the slider. updateView binds the
 * model to both helpers, then copies color, range, step, fraction digits and progress to the
 * slider and the formatted value to the text. A cached color and an alignment tag on the text keep
 * an unchanged color and layout from being re-applied.
 */
package app.dashboard.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.BaseWidget;
import app.datastream2.DataStreamCache;
import app.util.DimenUtils;
import app.valuetext.DataStreamLevels;
import app.valuetext.ValueTextFormatter;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.FontSizeDependentTextView;
import cc.zenbefen.dashboard.views.slider.StepSliderView;
import cc.zenbefen.dashboard.views.step.StepButton;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.AbstractStepSlider;

public class StepSliderPresenter extends BaseWidget {

    /**
     * Both helpers are created once in the constructor and outlive any one bound view; bindData
     * and releaseView only attach and detach them.
     */
    private final SliderValueHandler valueHandler;
    private final StepButtonClickListener stepButtonClickListener;

    private StepSliderView stepSlider;

    private StepButton incrementButton;
    private StepButton decrementButton;

    /**
     * The last color pushed to the slider and the button filters. bindData resets it to 0, so a
     * new view receives the widget color.
     */
    private int color = 0;
    protected FontSizeDependentTextView valueText;

    public StepSliderPresenter() {
        this(LayoutIds.control_step_slider);
    }

    StepSliderPresenter(@LayoutRes int layoutId) {
        super(layoutId);

        this.valueHandler = new SliderValueHandler();
        this.stepButtonClickListener = new StepButtonClickListener();
    }

    @Override
    protected void applyViewTheme(Context context,
                                  View widgetView,
                                  AppTheme appTheme,
                                  Widget widget) {
        stepSlider.onThemeLoaded(appTheme);
        valueText.applyTextStyle(appTheme, appTheme.widget.valueDisplay.getValueTextStyle());

        // The theme pass applies the widget color to the slider and both button filters and
        // records it, so updateView skips re-applying the same color.
        color = ((AbstractStepSlider) widget).getColor();
        stepSlider.setColor(color);

        incrementButton.setColorFilter(color);
        decrementButton.setColorFilter(color);
    }

    @Override
    protected void bindData(Context context, View widgetView, Widget widget) {
        stepSlider = (StepSliderView) widgetView.findViewById(DashboardIds.step_slider);
        incrementButton = (StepButton) widgetView.findViewById(DashboardIds.step_increment);
        decrementButton = (StepButton) widgetView.findViewById(DashboardIds.step_decrement);

        valueText = (FontSizeDependentTextView) widgetView.findViewById(DashboardIds.value_text);
        valueText.setFontSize(FontSize.MEDIUM);

        color = 0;

        stepSlider.setOnSliderChangedListener(valueHandler);
        incrementButton.setOnClickListener(stepButtonClickListener);
        decrementButton.setOnClickListener(stepButtonClickListener);

        stepButtonClickListener.setStepSlider(stepSlider);
        // The cache may still be null here if setDataStreamProvider has not run yet; when it does
        // run, it sets the cache on both helpers again.
        DataStreamCache dataStreamCache = getDataStreamProvider();
        stepButtonClickListener.setResolver(dataStreamCache);
        valueHandler.setResolver(dataStreamCache);
        valueHandler.setValueView(valueText);
        stepButtonClickListener.setValueView(valueText);
    }

    @Override
    protected void releaseView(View rootView) {
        valueHandler.clear();
        // The slider is detached from the click listener, so the listener keeps no reference to
        // the released view.
        stepButtonClickListener.setStepSlider(null);
        stepButtonClickListener.clear();
        stepSlider.setOnSliderChangedListener(null);
        incrementButton.setOnClickListener(null);
        decrementButton.setOnClickListener(null);

        stepSlider = null;
        incrementButton = null;
        decrementButton = null;
    }

    @Override
    public void setActionListener(View view, ActionListener actionListener) {
        super.setActionListener(view, actionListener);
        valueHandler.setCallback(actionListener);
        stepButtonClickListener.setCallback(actionListener);
    }

    @Override
    public void setDashBoardType(DashBoardType dashBoardType) {
        super.setDashBoardType(dashBoardType);
        valueHandler.setDashboardType(dashBoardType);
        stepButtonClickListener.setDashboardType(dashBoardType);
    }

    @Override
    public void setDataStreamProvider(DataStreamCache dataStreamCache) {
        super.setDataStreamProvider(dataStreamCache);
        valueHandler.setResolver(dataStreamCache);
        stepButtonClickListener.setResolver(dataStreamCache);
    }

    @Override
    public void updateView(View widgetView, Widget dashBoardWidget) {
        super.updateView(widgetView, dashBoardWidget);

        AbstractStepSlider widget = (AbstractStepSlider) dashBoardWidget;

        ValueDataStream pinStorageValue = resolveOnePinStream(widget);
        // Both helpers are rebound on every update, so they act on the current model and step.
        valueHandler.bindSlider(widget);
        stepButtonClickListener.bindWidget(widget, widget.getStep());

        if (color != widget.getColor()) {
            color = widget.getColor();
            stepSlider.setColor(color);
            incrementButton.setColorFilter(color);
            decrementButton.setColorFilter(color);
        }

        stepSlider.setMax(widget.getProgressMax(pinStorageValue));
        stepSlider.setStep(widget.getStep());
        // With no stream, the slider shows whole numbers. Otherwise it takes the digit count from
        // the stream's decimal format, e.g. a format with 2 digits after zero gives values like
        // 1.25.
        if (pinStorageValue == null) {
            stepSlider.setMaximumFractionDigits(0);
        } else {
            stepSlider.setMaximumFractionDigits(pinStorageValue.getDecimalsFormat().getDigitsAfterZero());
        }
        // Progress is set last, after max, step and fraction digits, so it is applied with the
        // current range and precision.
        stepSlider.setProgress(widget.getProgressValue(pinStorageValue));

        Object oldTag = valueText.getTag();
        TextAlignment alignment = widget.getValueAlignment();
        // The tag holds the last alignment applied. Constraints are re-applied only when the
        // alignment changes, or when the tag is missing or is not an alignment.
        if (!(oldTag instanceof TextAlignment) || oldTag != alignment) {
            valueText.setTag(alignment);
            applyAlignment(widgetView, alignment);
        }
        // The minimum width is the widest value the stream's levels can produce plus a 12 dp
        // margin.
        valueText.setMinimumWidth(DataStreamLevels.getMaxValueWidth(pinStorageValue, valueText)
                + DimenUtils.dpToPx(12, valueText.getContext()));
        // The last argument is true when the widget is disabled.
        valueText.setText(ValueTextFormatter.formatValueWithLabel(pinStorageValue, widget.getValue(), null, !isEnabled()));
    }

    /**
     * LEFT and RIGHT load a prebuilt constraint set onto the root, but only when the root is a
     * ConstraintLayout, and show the text with START or END gravity. Any other alignment hides the
     * text.
     */
    protected void applyAlignment(View rootView, TextAlignment alignment) {
        if (alignment == TextAlignment.LEFT) {
            if (rootView instanceof ConstraintLayout) {
                ConstraintSet set = new ConstraintSet();
                set.clone(rootView.getContext(), LayoutIds.control_step_slider_value_left);
                set.applyTo((ConstraintLayout) rootView);
            }

            valueText.setGravity(Gravity.START);
            if (valueText.getVisibility() != View.VISIBLE) {
                valueText.setVisibility(View.VISIBLE);
            }
        } else if (alignment == TextAlignment.RIGHT) {
            if (rootView instanceof ConstraintLayout) {
                ConstraintSet set = new ConstraintSet();
                set.clone(rootView.getContext(), LayoutIds.control_step_slider_value_right);
                set.applyTo((ConstraintLayout) rootView);
            }

            valueText.setGravity(Gravity.END);
            if (valueText.getVisibility() != View.VISIBLE) {
                valueText.setVisibility(View.VISIBLE);
            }
        } else {
            if (valueText.getVisibility() != View.GONE) {
                valueText.setVisibility(View.GONE);
            }
        }
    }

}
