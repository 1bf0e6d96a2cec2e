/*
 * Presents a slider widget. bindData looks up the slider and the value text and routes slider
 * changes to the value helper from SliderBaseController. updateView copies the model's color,
 * range, progress and formatted value onto those views. A cached color avoids re-setting an
 * unchanged color, and the value text's tag records the last alignment, so layout constraints are
 * re-applied only when the alignment changes.
 */
package app.dashboard.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.util.DimenUtils;
import app.valuetext.DataStreamLevels;
import app.valuetext.ValueTextFormatter;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.FontSizeDependentTextView;
import cc.zenbefen.dashboard.views.slider.SliderBase;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.AbstractSlider;

public class SliderPresenter extends SliderBaseController {

    protected FontSizeDependentTextView valueText;

    private SliderBase slider;
    /**
     * The last color pushed to the slider. bindData resets it to 0, so a newly bound view receives
     * the widget color.
     */
    private int color = 0;

    public SliderPresenter() {
        this(LayoutIds.control_slider);
    }

    SliderPresenter(@LayoutRes int layoutId) {
        super(layoutId);
    }

    @Override
    protected void applyViewTheme(Context context,
                                  View widgetView,
                                  AppTheme appTheme,
                                  Widget widget) {
        slider.onThemeLoaded(appTheme);
        // Sets the slider color and records it in the cache field in one step.
        slider.setColor(color = ((AbstractSlider) widget).getColor());
        valueText.applyTextStyle(appTheme, appTheme.widget.valueDisplay.getValueTextStyle());
    }

    @Override
    protected void bindData(Context context, View widgetView, Widget widget) {
        super.bindData(context, widgetView, widget);
        color = 0;
        slider = (SliderBase) widgetView.findViewById(DashboardIds.slider);
        // The value helper from the base class receives slider changes and is given valueText as
        // its value view.
        slider.setOnSliderChangedListener(getValueHelper());

        valueText = (FontSizeDependentTextView) widgetView.findViewById(DashboardIds.value_text);
        valueText.setFontSize(FontSize.MEDIUM);
        getValueHelper().setValueView(valueText);
    }

    @Override
    protected void releaseView(View rootView) {
        super.releaseView(rootView);
        slider.setOnSliderChangedListener(null);
        slider = null;
    }

    @Override
    public void applyEnabledState(View rootView, Widget dashBoardWidget, boolean isEnabled) {
        super.applyEnabledState(rootView, dashBoardWidget, isEnabled);
        slider.setEnabled(isEnabled);
    }

    @Override
    public void updateView(View widgetView, Widget dashBoardWidget) {
        super.updateView(widgetView, dashBoardWidget);

        AbstractSlider widget = (AbstractSlider) dashBoardWidget;

        // May be null when no stream resolves; the model's progress getters and the formatter all
        // receive it as it is.
        ValueDataStream pinStorageValue = resolveOnePinStream(widget);
        //ensure we set color first.
        if (color != widget.getColor()) {
            color = widget.getColor();
            slider.setColor(color);
        }

        slider.setMax(widget.getProgressMax(pinStorageValue));
        slider.setProgress(widget.getProgressValue(pinStorageValue));

        Object oldTag = valueText.getTag();
        TextAlignment alignment = widget.getValueAlignment();
        // Enum values are compared by identity. A missing or non-enum tag also forces the layout
        // to be applied, as happens on the first update after binding.
        if (!(oldTag instanceof TextAlignment) || oldTag != alignment) {
            valueText.setTag(alignment);
            applyAlignment(widgetView, alignment);
        }
        // The minimum width is the widest value the stream's levels can show plus a 12 dp margin,
        // so the text keeps its width as the value changes.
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
                set.clone(rootView.getContext(), LayoutIds.control_slider_value_left);
                set.applyTo((ConstraintLayout) rootView);
            }

            valueText.setGravity(Gravity.START);
            if (valueText.getVisibility() != View.VISIBLE) {
                valueText.setVisibility(View.VISIBLE);
            }
        } else if (alignment == TextAlignment.RIGHT) {
            if (rootView instanceof ConstraintLayout) {
                ConstraintSet set = new ConstraintSet();
                set.clone(rootView.getContext(), LayoutIds.control_slider_value_right);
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
