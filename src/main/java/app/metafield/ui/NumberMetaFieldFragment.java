/*
 * Base for meta field screens that have one numeric input between step buttons. bindMetaField sets
 * the input's range and digit count from the field and hides the buttons when the step is zero.
 * Each button press clamps the new value to the field's range, stores it in the field, and lets
 * the subclass redraw it through updateInput. getMetaField copies the input's current value into
 * the field.
 */
package app.metafield.ui;

import android.util.TypedValue;
import android.view.View;

import cc.zenbefen.dashboard.views.numberinput.NumberInputEditText;
import cc.zenbefen.dashboard.views.step.StepButton;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.device.metafields.AbstractNumberMetaField;

import app.ids2.DimenIds;
import ids.IdIds;
import app.util.DimenUtils;

/**
 * Base class for meta field screens with a numeric input and step buttons.
 */
abstract class NumberMetaFieldFragment<T extends AbstractNumberMetaField>
        extends DescribedMetaFieldFragment<T> {

    private NumberInputEditText inputView;
    private StepButton increaseButton;
    private StepButton decreaseButton;

    /**
     * A single listener serves both buttons and tells them apart by view id, so any id other than
     * stepUp counts as a decrease.
     */
    private final View.OnClickListener stepClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (metaField == null) {
                return;
            }

            float currentValue = inputView.getValue();

            if (view.getId() == IdIds.stepUp) {
                // Example: with max 10 and step 3, a value of 9 becomes min(10, 12) = 10; with min
                // 0, a value of 2 stepped down becomes max(0, -1) = 0.
                currentValue = Math.min(metaField.getMax(), currentValue + metaField.getStep());
            } else {
                currentValue = Math.max(metaField.getMin(), currentValue - metaField.getStep());
            }

            // Stored before updateInput so that the subclass reads the new value from the field.
            metaField.setValue(currentValue);
            updateInput(inputView, metaField);
        }
    };

    private int getMaxDigits(T numberMetaField) {
        // Counts the digits of the larger absolute bound after truncating it to an int. Example:
        // min -150.5 and max 20 give 150, which is "150", so 3 digits.
        return String.valueOf((int) Math.max(Math.abs(numberMetaField.getMin()), Math.abs(numberMetaField.getMax()))).length();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        inputView = view.findViewById(IdIds.input);
        inputView.setForcedMinMax(true);

        increaseButton = view.findViewById(IdIds.stepUp);
        increaseButton.setOnClickListener(stepClickListener);

        decreaseButton = view.findViewById(IdIds.stepDown);
        decreaseButton.setOnClickListener(stepClickListener);
    }

    @Override
    public T getMetaField() {
        if (metaField != null) {
            metaField.setValue(inputView.getValue());
        }
        return metaField;
    }

    @Override
    protected void bindMetaField(T metaField) {
        super.bindMetaField(metaField);

        inputView.setMinValue(metaField.getMin());
        inputView.setMaxValue(metaField.getMax());
        inputView.setDigitsBeforeZero(getMaxDigits(metaField));

        // Checks for an exact zero with Float.compare. A step of 0 cannot change the value, so
        // both buttons are hidden and the input gets a fixed 8dp side padding instead of the
        // margin dimension.
        if (Float.compare(metaField.getStep(), 0f) == 0) {
            increaseButton.setVisibility(View.GONE);
            decreaseButton.setVisibility(View.GONE);
            int padding = DimenUtils.dpToPx(8f, requireContext());
            inputView.setPaddingRelative(padding, 0, padding, 0);
        } else {
            increaseButton.setVisibility(View.VISIBLE);
            decreaseButton.setVisibility(View.VISIBLE);
            int padding = getResources().getDimensionPixelSize(DimenIds.marginDimen);
            inputView.setPaddingRelative(padding, 0, padding, 0);
        }

        updateInput(inputView, metaField);
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme appTheme) {
        super.applyExtraTheme(rootView, appTheme);

        int style = appTheme.getPrimaryColor();
        increaseButton.setColorFilter(style);
        decreaseButton.setColorFilter(style);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f);
    }

    @Override
    public String getInputValue() {
        // Always null, so this screen never reports a validation result.
        return null;
    }

    /**
     * Called on bind and after every step press.
     */
    protected abstract void updateInput(NumberInputEditText inputView, T metaField);

}
