/*
 * Turns slider movement into stored values and write actions. Each slide or progress callback
 * stores the raw position in the field value. applyValue then maps the position onto the stream's
 * min..max range, formats it, and writes the text into the bound DataStream or one-pin widget and
 * into the optional value view. sendValue then builds a WriteValueAction or WriteGroupValueAction
 * for the callback. sendOnRelease decides whether writes happen during the drag (not immediate) or
 * only on end or commit (immediate). The widget, resolver and callback must be set first; clear()
 * drops the widget, view and resolver so callbacks become no-ops.
 */
package app.dashboard.widget;

import android.view.View;
import android.widget.TextView;

import app.datastream2.DataStreamCache;
import app.dashboard.widgets.ActionListener;
import app.util.TextFormats;
import app.valuetext.ValueTextFormatter;

import cc.zenbefen.dashboard.views.slider.OnSliderChangedListener;
import cc.zenbefen.dashboard.views.slider.SliderBase;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.protocol.action.widget.WriteGroupValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;
import com.zenbefen.android.model.widget.controllers.AbstractSlider;

import java.text.DecimalFormat;

import view.listener.ViewSlideListener;

final class SliderValueHandler implements ViewSlideListener, OnSliderChangedListener {

    private DataStreamCache resolver;
    private ActionListener callback;

    private TextView valueView;

    private TargetWidget widget;
    private DataStream dataStream;
    private boolean sendOnRelease;

    private final DecimalFormat format = TextFormats.newDecimalFormat();
    /**
     * Integer.MAX_VALUE serves as a starting marker, so the first move event does not compare
     * equal to a stored position.
     */
    private float value = Integer.MAX_VALUE;

    private DashBoardType dashboardType = DashBoardType.TILE;
    /**
     * Write frequency copied onto each WriteValueAction; it is 0 when the widget has none.
     */
    private int frequency = 0;

    @Override
    public void onViewSlideStart(View view, float value) {
        if (widget == null) {
            return;
        }
        // An event repeating the stored position is dropped, so it triggers neither a recompute
        // nor a send.
        if (Float.compare(value, this.value) == 0)
            return;

        this.value = value;
        applyValue(value);
        if (!sendOnRelease) {
            sendValue(false);
        }
    }

    @Override
    public void onViewSlideEnd(View view, float value) {
        if (widget == null) {
            return;
        }
        // End events skip the duplicate check, so the final position is always passed to
        // applyValue and, with send-on-release, sent.
        this.value = value;

        applyValue(value);

        if (sendOnRelease) {
            sendValue(true);
        }
    }

    @Override
    public void onProgressCommitted(SliderBase seekBar, float value) {
        if (widget == null) {
            return;
        }
        // Same handling as a slide end: no duplicate check, and a send only in send-on-release
        // mode.
        this.value = value;

        applyValue(value);

        if (sendOnRelease) {
            sendValue(true);
        }
    }

    void clear() {
        widget = null;
        valueView = null;

        resolver = null;
    }

    void sendValue(boolean isImmediate) {
        // Nothing is sent until callback, widget and resolver are all set.
        if (callback == null || widget == null || resolver == null) {
            return;
        }

        // A bound multi-pin DataStream takes precedence; its text was written by applyValue.
        if (BaseDataStream.isNotEmpty(dataStream)) {
            String value = dataStream.getValue();
            if (value == null) {
                return;
            }
            ValueDataStream dataStream = resolver.getDataStream(this.dataStream);
            if (dataStream == null) {
                return;
            }
            // Multi-pin writes go out only on TILE dashboards; other types send nothing on this
            // path.
            if (dashboardType == DashBoardType.TILE) {
                WriteValueAction action = WriteValueAction.obtain(widget.getTargetId(), widget.getId(), dataStream, value);
                action.setImmediate(isImmediate);
                action.setFrequency(frequency);
                callback.sendAction(action);
            }
        } else if (widget instanceof OnePinWidget) {
            OnePinWidget onePinWidget = (OnePinWidget) widget;
            // Only the one-pin path checks hardware readiness.
            if (!onePinWidget.isReadyForHardwareAction()) {
                return;
            }
            String value = onePinWidget.getValue();
            if (value == null) {
                return;
            }
            ValueDataStream dataStream = resolver.getWidgetDataStream(onePinWidget);
            if (dataStream == null) {
                return;
            }
            // GROUP dashboards send a group write, which carries neither the immediate flag nor
            // the frequency.
            if (dashboardType == DashBoardType.GROUP) {
                callback.sendAction(
                        WriteGroupValueAction.obtain(onePinWidget.getTargetId(), onePinWidget.getId(), dataStream, value)
                );
            } else {
                WriteValueAction action = WriteValueAction.obtain(onePinWidget.getTargetId(), onePinWidget, dataStream, value);
                action.setImmediate(isImmediate);
                action.setFrequency(frequency);
                callback.sendAction(action);
            }
        }
    }

    void setCallback(ActionListener callback) {
        this.callback = callback;
    }

    public void setDashboardType(DashBoardType dashboardType) {
        this.dashboardType = dashboardType;
    }

    public void setValueView(TextView valueView) {
        this.valueView = valueView;
    }

    @Override
    public void onProgressChanged(SliderBase seekBar, float value) {
        if (widget == null) {
            return;
        }

        if (Float.compare(value, this.value) == 0)
            return;

        this.value = value;
        applyValue(value);
        if (!sendOnRelease) {
            sendValue(false);
        }
    }

    public void setResolver(DataStreamCache resolver) {
        this.resolver = resolver;
    }

    void bindMultiPin(MultiPinWidget widget, DataStream dataStream, boolean sendOnRelease) {
        this.widget = widget;
        this.dataStream = dataStream;
        this.sendOnRelease = sendOnRelease;
        // Frequency falls back to 0 for widgets without one, so a previous widget's frequency does
        // not carry over.
        if (widget instanceof WriteFrequencyWidget) {
            frequency = ((WriteFrequencyWidget) widget).getFrequency();
        } else {
            frequency = 0;
        }
    }

    /**
     * Only the widget, send-on-release and frequency are set; dataStream keeps whatever it held
     * before.
     */
    void bindSlider(AbstractSlider widget) {
        this.widget = widget;
        this.sendOnRelease = widget.isSendOnReleaseOn();
        this.frequency = widget.getFrequency();
    }

    void applyValue(float value) {
        // Without a bound stream, a value can only be stored on a one-pin widget, so other widgets
        // stop here.
        if (widget == null || resolver == null || (dataStream == null && !(widget instanceof OnePinWidget))) {
            return;
        }

        ValueDataStream valueDataStream = dataStream != null ? resolver.getDataStream(dataStream) : resolver.getWidgetDataStream((AbstractSlider) widget);
        if (valueDataStream == null) {
            return;
        }

        BaseValueType baseValueType = valueDataStream.getValueType();
        float minValue = 0;
        float maxValue = 255;
        int digits = 0;

        // Only int and double streams are mapped; any other value type leaves all values
        // untouched.
        if (baseValueType instanceof IntValueType) {
            IntValueType valueType = (IntValueType) baseValueType;
            minValue = valueType.getMin();
            maxValue = valueType.getMax();
        } else if (baseValueType instanceof DoubleValueType) {
            DoubleValueType valueType = (DoubleValueType) baseValueType;
            minValue = (float) valueType.getMin();
            maxValue = (float) valueType.getMax();
            digits = valueType.getDecimalsFormat().getDigitsAfterZero();
        } else {
            return;
        }

        // The raw position is an offset from min, added when min < max and subtracted when the
        // range is reversed. For example, min 0, max 100 and position 30 give 30, while min 10,
        // max 0 and position 3 give 7. Only the parameter changes; the field keeps the raw
        // position.
        value = minValue + ((minValue < maxValue) ? +1 : -1) * value;

        // Double streams format with their own decimal count; int streams use zero digits.
        TextFormats.applyDigits(format, digits);
        String textValue = format.format(value);
        // The text goes where sendValue later reads it: the DataStream for multi-pin, otherwise
        // the widget.
        if (dataStream != null) {
            dataStream.setValue(textValue);
        } else {
            ((OnePinWidget) widget).setValue(textValue);
        }

        if (valueView != null) {
            valueView.setText(ValueTextFormatter.formatValue(valueDataStream, textValue));
        }
    }
}
