/*
 * Handles clicks on the increment and decrement buttons of a step widget. On each click it
 * resolves the widget's stream, computes the next value with StepValueFormatter, stores it on the
 * widget, and sends a write action when ready. It then syncs the optional step slider and value
 * text. The write carries either the new absolute value or, with useSignedStep, the signed step
 * together with the new value. GROUP dashboards get a group write; other dashboards get a
 * WriteValueAction with the frequency. bindWidget and setResolver must precede clicks, and clear()
 * turns clicks into no-ops.
 */
package app.dashboard.widget;

import android.view.View;
import android.widget.TextView;

import app.datastream2.DataStreamCache;
import app.dashboard.widgets.ActionListener;
import app.valuetext.StepValueFormatter;
import app.valuetext.ValueTextFormatter;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.views.slider.StepSliderView;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.protocol.action.widget.WriteGroupValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;
import com.zenbefen.android.model.widget.controllers.AbstractSlider;

final class StepButtonClickListener implements View.OnClickListener {

    private TextView valueView;
    private StepSliderView stepSlider;
    private DataStreamCache resolver;
    private ActionListener callback;
    private DashBoardType dashboardType = DashBoardType.TILE;
    private boolean useSignedStep = false;
    private OnePinWidget widget;
    /**
     * Step magnitude, 1 by default; the sign comes from which button was clicked.
     */
    private float step = 1;

    private int frequency = 0;

    void clear() {
        this.valueView = null;
        this.widget = null;
        this.resolver = null;
    }

    void setCallback(ActionListener callback) {
        this.callback = callback;
    }

    void setDashboardType(DashBoardType dashboardType) {
        this.dashboardType = dashboardType;
    }

    void setUseSignedStep(boolean useSignedStep) {
        this.useSignedStep = useSignedStep;
    }

    void setStepSlider(StepSliderView stepSlider) {
        this.stepSlider = stepSlider;
    }

    void setValueView(TextView valueView) {
        this.valueView = valueView;
    }

    void setResolver(DataStreamCache resolver) {
        this.resolver = resolver;
    }

    void bindWidget(OnePinWidget widget, float step) {
        this.widget = widget;
        this.step = step;

        // Frequency falls back to 0 for widgets without one, so the previous widget's frequency
        // does not carry over.
        if (widget instanceof WriteFrequencyWidget) {
            frequency = ((WriteFrequencyWidget) widget).getFrequency();
        } else {
            frequency = 0;
        }
    }

    @Override
    public void onClick(View v) {
        if (widget == null || resolver == null) {
            return;
        }

        ValueDataStream dataStream = resolver.getWidgetDataStream(widget);

        // Any view id other than the increment button counts as decrement.
        boolean isIncButton = (v.getId() == DashboardIds.step_increment);
        String value = StepValueFormatter.stepValue(dataStream, widget.getValue(), isIncButton, step);
        // The new value is stored on the widget before the send checks, so the model changes even
        // when no action goes out.
        widget.setValue(value);

        // A write needs all four: a ready widget, a callback, a computed value and a resolved
        // stream.
        if (widget.isReadyForHardwareAction() && callback != null && value != null && dataStream != null) {
            if (useSignedStep) {
                if (dashboardType == DashBoardType.GROUP) {
                    // Signed mode sends the step, formatted by the stream. For example, step 0.5
                    // on decrement sends the stream's text for -0.5 along with the new value.
                    callback.sendAction(
                            WriteGroupValueAction.obtain(widget.getTargetId(), widget.getId(), dataStream,
                                    dataStream.getDecimalFormat().format(isIncButton ? step : -step), value)
                    );
                } else {
                    WriteValueAction action = WriteValueAction.obtain(widget.getTargetId(), widget, dataStream,
                            dataStream.getDecimalFormat().format(isIncButton ? step : -step), value);
                    action.setFrequency(frequency);
                    callback.sendAction(action);
                }
            } else {
                if (dashboardType == DashBoardType.GROUP) {
                    callback.sendAction(
                            WriteGroupValueAction.obtain(widget.getTargetId(), widget.getId(), dataStream, value)
                    );
                } else {
                    WriteValueAction action = WriteValueAction.obtain(widget.getTargetId(), widget, dataStream, value);
                    action.setFrequency(frequency);
                    callback.sendAction(action);
                }
            }
        }

        // The slider position is re-read from the widget after its value changed.
        if (stepSlider != null && widget instanceof AbstractSlider) {
            stepSlider.setProgress(((AbstractSlider) widget).getProgressValue(dataStream));
        }

        // The text view shows the new value formatted for the stream, whether or not a write was
        // sent.
        if (valueView != null) {
            valueView.setText(ValueTextFormatter.formatValue(dataStream, value));
        }
    }
}
