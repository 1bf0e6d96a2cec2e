package cc.zenbefen.dashboard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import cc.zenbefen.dashboard.views.numberinput.NumberInputEditText;

/**
 * Number field of the automation conditions: a {@link NumberInputEditText} whose value the up and
 * down keys move by a step, reported like a typed value.
 */
public class StepNumberInputEditText extends NumberInputEditText {

    private float step = 1f;

    public StepNumberInputEditText(Context context) {
        super(context);
    }

    public StepNumberInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStep(float step) {
        this.step = step;
    }

    /**
     * Selects the whole value on focus and commits it on the keyboard's Done.
     */
    public void setupInput() {
        setSelectAllOnFocus(true);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                commitValue();
            }
            return false;
        });
    }

    public void setValue(float value, String suffix) {
        setValueWithSuffix(value, suffix);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            float value = getValue() + (keyCode == KeyEvent.KEYCODE_DPAD_UP ? step : -step);
            if (isForcedMinMax()) {
                value = Math.max(getMinValue(), Math.min(getMaxValue(), value));
            }
            setValue(value);
            // setValue marks the value as committed, so the listener is told here.
            if (getOnValueChangedListener() != null) {
                getOnValueChangedListener().onValueChanged(this, value);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
