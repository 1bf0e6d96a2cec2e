/*
 * Shows a numeric field between increase and decrease buttons and writes edited values back
 * through the action handler. bindData finds the views and creates one NumberInputListener that
 * serves as the editor-action, value-change and click listener. updateView then sets bounds,
 * suffix and the shown value, and binds the widget model to that listener. The listener keeps the
 * last text it handled so an unchanged value is not sent twice. It sends a WriteValueAction only
 * when a stream provider, an action handler and a stream for the widget are all present and the
 * widget reports itself ready. releaseView undoes all of this.
 */
package app.widget.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.BaseWidget;
import app.datastream2.DataStreamCache;
import app.util.NumberParser;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.numberinput.NumberInputEditText;
import cc.zenbefen.dashboard.views.step.StepButton;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.NumberEditText;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.NumberInput;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberInputWidget extends BaseWidget {

    private StepButton increaseButton;
    private StepButton decreaseButton;
    private NumberInputEditText editText;

    public NumberInputWidget() {
        super(LayoutIds.widget_number_input);
    }

    /**
     * Uses the editText field, so bindData must have run first; the font size comes from the
     * widget model.
     */
    @Override
    protected void applyViewTheme(Context context, View viewContainer, AppTheme appTheme, Widget widget) {
        editText.applyTheme(appTheme);

        NumberInput numberInput = (NumberInput) widget;
        editText.setFontSize(numberInput.getFontSize());
    }

    /**
     * Looks up the three views and wires them to one shared listener. The stream provider is
     * copied into the listener now, and later changes come through setDataStreamProvider.
     */
    @Override
    protected void bindData(Context context, View viewContainer, Widget widget) {
        editText = viewContainer.findViewById(DashboardIds.edit_number);
        // The value fills its field: a widget one cell high still shows it.
        editText.setPadding(0, 0, 0, 0);
        increaseButton = viewContainer.findViewById(DashboardIds.button_increase);
        decreaseButton = viewContainer.findViewById(DashboardIds.button_decrease);

        // Other methods reach this same listener through editText.getOnValueChangedListener()
        // instead of keeping a separate field.
        NumberInputListener inputListener = new NumberInputListener(editText);
        inputListener.setStreamProvider(getDataStreamProvider());
        editText.setOnEditorActionListener(inputListener);
        editText.setOnValueChangedListener(inputListener);

        increaseButton.setOnClickListener(inputListener);
        decreaseButton.setOnClickListener(inputListener);

        // Selecting all on focus lets a typed number replace the shown value instead of being
        // appended to it.
        editText.setSelectAllOnFocus(true);
        editText.setForcedMinMax(true);
        editText.lockDecimalMode();
    }

    /**
     * Resets the listener before detaching it so that its widget model, last value and stream
     * provider are dropped. After this, the view fields are null, and the methods that use them
     * must not run until bindData binds again.
     */
    @Override
    protected void releaseView(View viewContainer) {
        NumberEditText.OnValueChangedListener listener = editText.getOnValueChangedListener();
        // The instanceof check also covers a null listener, for example if release runs twice.
        if (listener instanceof NumberInputListener) {
            ((NumberInputListener) listener).reset();
        }
        editText.setOnValueChangedListener(null);
        editText.setOnEditorActionListener(null);

        increaseButton.setOnClickListener(null);
        decreaseButton.setOnClickListener(null);

        editText = null;
        increaseButton = null;
        decreaseButton = null;
    }

    /**
     * Calls editText without a null check, so it expects a bound view; the handler is only stored
     * on the listener.
     */
    @Override
    public void setActionListener(View viewContainer, ActionListener actionHandler) {
        super.setActionListener(viewContainer, actionHandler);
        NumberEditText.OnValueChangedListener listener = editText.getOnValueChangedListener();
        if (listener instanceof NumberInputListener) {
            ((NumberInputListener) listener).setActionHandler(actionHandler);
        }
    }

    /**
     * Unlike setActionListener, this one tolerates being called before bindData or after
     * releaseView, because it checks editText for null. The cast expects the value-change listener
     * to be the NumberInputListener set in bindData.
     */
    @Override
    public void setDataStreamProvider(DataStreamCache streamProvider) {
        super.setDataStreamProvider(streamProvider);

        if (editText != null) {
            NumberInputListener listener = (NumberInputListener) editText.getOnValueChangedListener();
            if (listener != null) {
                listener.setStreamProvider(streamProvider);
            }
        }
    }

    /**
     * Chooses bounds, suffix and shown value, then hands the widget model to the listener so
     * clicks and edits act on the current model.
     */
    @Override
    public void updateView(View viewContainer, Widget widget) {
        super.updateView(viewContainer, widget);

        NumberInput numberInput = (NumberInput) widget;
        ValueDataStream dataStream = resolveOnePinStream(numberInput);
        editText.setValueStream(dataStream);

        // min is kept because it is also the value shown when the widget has no stored value.
        float min;

        // The bounds come from the stream's value type when it is an int or double type. With no
        // stream, or any other type, the widget's own min and max are used.
        if (dataStream == null) {
            min = numberInput.getMin();
            editText.setMinValue(min);
            editText.setMaxValue(numberInput.getMax());
        } else if (dataStream.getValueType() instanceof IntValueType) {
            min = ((IntValueType) dataStream.getValueType()).getMin();
            editText.setMinValue(min);
            editText.setMaxValue(((IntValueType) dataStream.getValueType()).getMax());
        } else if (dataStream.getValueType() instanceof DoubleValueType) {
            min = (float) ((DoubleValueType) dataStream.getValueType()).getMin();
            editText.setMinValue(min);
            editText.setMaxValue((float) ((DoubleValueType) dataStream.getValueType()).getMax());
        } else {
            min = numberInput.getMin();
            editText.setMinValue(min);
            editText.setMaxValue(numberInput.getMax());
        }
        // The hint is refreshed after both bounds are set so it reflects the new range.
        editText.updateHint();
        if (editText.isDecimalMode()) {
            editText.setDigitsAfterZero(-1);
        }

        // The suffix comes from the stream's units when a stream exists, otherwise from the
        // widget.
        String suffix;
        if (dataStream == null) {
            suffix = numberInput.getSuffix();
        } else {
            suffix = dataStream.getUnits().getValueSuffix();
        }

        // An empty stored value shows the minimum; otherwise the stored text is parsed, with min
        // passed as the parser's second argument.
        if (TextUtils.isEmpty(numberInput.getValue())) {
            editText.setValueWithSuffix(min, suffix);
        } else {
            String input = numberInput.getValue();
            editText.setValueWithSuffix(NumberParser.parseFloat(input, min), suffix);
        }

        // Binding happens after the text is set, so lastValue is the widget's stored value. On a
        // first bind, any change callback fired by setting the text finds input still null and
        // returns.
        NumberInputListener listener = (NumberInputListener) editText.getOnValueChangedListener();
        if (listener != null) {
            listener.bindInput(numberInput);
        }

        // Both buttons take the widget colour, drawn over their own pixels with SRC_ATOP.
        int color = numberInput.getColor();
        increaseButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        decreaseButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // The font size is set only when it differs from the current one.
        FontSize fontSize = numberInput.getFontSize();
        if (fontSize != editText.getFontSize()) {
            editText.setFontSize(fontSize);
        }
    }

    /**
     * Turns typing, the IME action and button taps into widget value updates and write actions;
     * one instance belongs to one bound view.
     */
    private static class NumberInputListener
            implements NumberEditText.OnValueChangedListener, View.OnClickListener, TextView.OnEditorActionListener {

        private final NumberInputEditText editText;
        private NumberInput input;
        /**
         * Text of the last value stored or sent. It is compared with new text so that repeated
         * callbacks with the same value do not produce repeated writes.
         */
        private String lastValue;
        private ActionListener actionHandler;
        private DataStreamCache streamProvider;

        NumberInputListener(NumberInputEditText numberInputEditText) {
            this.editText = numberInputEditText;
        }

        /**
         * Records the value and stores it on the widget model even when no write can be sent. The
         * write needs a provider, a handler, a ready widget and a resolved stream.
         */
        private void sendValue(NumberInput input, String value) {
            this.lastValue = value;
            input.setValue(value);
            if (streamProvider != null) {
                if (actionHandler != null && input.isReadyForHardwareAction()) {
                    ValueDataStream dataStream = streamProvider.getWidgetDataStream(input);
                    if (dataStream != null) {
                        actionHandler.sendAction(WriteValueAction.obtain(input.getTargetId(), input, dataStream, value));
                    }
                }
            }
        }

        /**
         * Leaves actionHandler in place; only the model, the last value and the provider are
         * dropped.
         */
        public void reset() {
            this.input = null;
            this.lastValue = null;
            this.streamProvider = null;
        }

        public void setActionHandler(ActionListener actionHandler) {
            this.actionHandler = actionHandler;
        }

        public void setStreamProvider(DataStreamCache streamProvider) {
            this.streamProvider = streamProvider;
        }

        /**
         * Ignores changes while no widget is bound, then forwards the field's text only if it
         * differs from lastValue.
         */
        @Override
        public void onValueChanged(NumberEditText editText, float value) {
            if (input == null) {
                return;
            }

            String newValue = editText.getValueAsString();
            if (!TextUtils.equals(newValue, lastValue)) {
                sendValue(input, newValue);
            }
        }

        public void bindInput(NumberInput input) {
            this.input = input;
            this.lastValue = input.getValue();
        }

        /**
         * Steps the value by the widget's step, either wrapping or clamping at the bounds, then
         * stores and sends the result. Bounds and step come from the widget model, not from the
         * stream type used in updateView.
         */
        @Override
        public void onClick(View view) {
            if (this.input == null || editText == null) {
                return;
            }
            float min = this.input.getMin();
            float max = this.input.getMax();
            float step = this.input.getStep();

            // Integer mode is used only if step, min and max all equal their int casts. For
            // example, with step 0.5, (int) 0.5 is 0 and the compare fails, so the BigDecimal path
            // runs.
            boolean isInt = Float.compare(step, (int) step) == 0
                    && Float.compare(min, (int) min) == 0
                    && Float.compare(max, (int) max) == 0;

            if (!isInt) {
                // Fractional bounds or step: compute with BigDecimal at scale 5
                String valueString = editText.getValueText();

                // new BigDecimal(float) takes the exact binary value, so 0.1f becomes
                // 0.100000001490116...; rounding to scale 5 gives 0.10000 and keeps that noise out
                // of the sum.
                BigDecimal value    = TextUtils.isEmpty(valueString) ? new BigDecimal(min).setScale(5, RoundingMode.HALF_EVEN)
                                        : new BigDecimal(valueString).setScale(5, RoundingMode.HALF_EVEN);
                BigDecimal bigStep  = new BigDecimal(step).setScale(5, RoundingMode.HALF_EVEN);

                String newValueString;
                BigDecimal newValue;
                if (view.getId() == DashboardIds.button_increase) {
                    newValue = value.add(bigStep);
                    // Looping jumps to the opposite bound instead of carrying the remainder. For
                    // example, with min 0, max 1, step 0.3 and value 0.9, the result is 1.2, which
                    // is above max, so it becomes 0.
                    if (input.isLoopOn()) {
                        if (Float.compare(newValue.floatValue(), max) > 0) {
                            newValue = new BigDecimal(min).setScale(5, RoundingMode.HALF_EVEN);
                        }
                    } else {
                        BigDecimal maxValue = new BigDecimal(max).setScale(5, RoundingMode.HALF_EVEN);
                        newValue = newValue.min(maxValue);
                    }
                } else {
                    newValue = value.add(bigStep.negate());
                    if (input.isLoopOn()) {
                        if (Float.compare(newValue.floatValue(), min) < 0) {
                            newValue = new BigDecimal(max).setScale(5, RoundingMode.HALF_EVEN);
                        }
                    } else {
                        BigDecimal minValue = new BigDecimal(min).setScale(5, RoundingMode.HALF_EVEN);
                        newValue = newValue.max(minValue);
                    }
                }
                // stripTrailingZeros followed by toPlainString turns 2.00000 into "2" and 10.00000
                // into "10", not the exponent form 1E+1.
                newValue = newValue.setScale(5, RoundingMode.HALF_EVEN);
                newValueString = newValue.stripTrailingZeros().toPlainString();
                // lastValue is assigned before setValue, so a change callback fired by setValue
                // sees equal text and sends no second write.
                lastValue = newValueString;
                editText.setValue(newValueString);
            } else {
                // Integer path in float arithmetic. For example, with max 10, step 1 and value 10,
                // increasing gives 11; with looping it becomes min, otherwise it is clamped back
                // to 10.
                float value = editText.getValue();

                float newValue;
                if (view.getId() == DashboardIds.button_increase) {
                    newValue = value + input.getStep();
                    if (input.isLoopOn()) {
                        if (Float.compare(newValue, input.getMax()) > 0) {
                            newValue = input.getMin();
                        }
                    } else {
                        newValue = Math.min(input.getMax(), newValue);
                    }
                } else {
                    newValue = value - input.getStep();
                    if (input.isLoopOn()) {
                        if (Float.compare(newValue, input.getMin()) < 0) {
                            newValue = input.getMax();
                        }
                    } else {
                        newValue = Math.max(input.getMin(), newValue);
                    }
                }

                editText.setValue(newValue);
                // The field's formatted text, not the raw float, becomes the stored and sent
                // value.
                lastValue = editText.getValueAsString();
            }
            // Same store-then-write sequence as sendValue, applied to the value computed above.
            this.input.setValue(lastValue);

            if (streamProvider != null) {
                if (actionHandler != null && input.isReadyForHardwareAction()) {
                    ValueDataStream dataStream = streamProvider.getWidgetDataStream(input);
                    if (dataStream != null) {
                        actionHandler.sendAction(WriteValueAction.obtain(input.getTargetId(), input, dataStream, lastValue));
                    }
                }
            }
        }

        /**
         * Commits the typed value on Send, Done or an unspecified action (IME_NULL, as from the
         * Enter key) and hides the keyboard. Other actions return false so the field keeps its
         * default handling.
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (input == null || !(v instanceof NumberEditText)) {
                return false;
            }
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_NULL) {
                // When a key event is present, only its down half sends, so one Enter press does
                // not write twice.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    sendValue(input, ((NumberEditText) v).getValueAsString());
                }

                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Returning true consumes the action even on the key-up half, where nothing is
                // sent.
                return true;
            }
            return false;
        }
    }

}
