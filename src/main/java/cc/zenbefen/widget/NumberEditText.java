/*
 * Numeric edit field that keeps its text a valid integer or decimal number and reports committed
 * values to a listener. A regex InputFilter rejects edits that break the digit limits. A
 * TextWatcher commits after 700 ms of quiet on tablets, or at once after markEdited. Done,
 * keyboard hide and an empty field also go through commitValue, which clamps to the min/max range
 * when forced. The mode follows attached data streams unless locked. Internal writes detach the
 * watcher first so they don't trigger another commit.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import org.apache.commons.lang3.ArrayUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.InputField;
import cc.zenbefen.widget.themed.drawable.EditTextBackgroundDrawable;
import app.core.FontManager;
import app.core.ThemeCallback;
import app.core.ThemesManager;
import app.util.DimenUtils;
import app.util.NumberParser;
import app.util.TextFormats;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataStreamType;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.enums.PinType;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class NumberEditText extends KeyboardAwareEditText
        implements ThemeCallback {

    //-----------------------------------------------------------------------------------
    // My types
    //-----------------------------------------------------------------------------------

    public static class DecimalInputFilter implements InputFilter {

        /**
         * Checks the whole text the field would hold after an edit, not just the inserted
         * characters, against a pattern built from the two digit limits. Each setter recompiles
         * the pattern.
         */
        private int maxIntegerDigits;
        private int maxFractionDigits;
        protected Pattern pattern;

        // Constructor that takes the maximum number of digits before and after the decimal point
        protected DecimalInputFilter(int maxIntegerDigits, int maxFractionDigits) {
            this.maxIntegerDigits = maxIntegerDigits;
            this.maxFractionDigits = maxFractionDigits;
            compilePattern();
        }

        protected int getMaxFractionDigits() {
            return maxFractionDigits;
        }

        /**
         * The pattern accepts either of two forms. The first is an optional minus, up to
         * maxIntegerDigits digits and an optional dot followed by up to maxFractionDigits digits.
         * The second is a lone dot or nothing. With limits 9 and 2, "-12.34" and "." pass while
         * "1.234" fails. The possessive {0,N}+ cannot give back digits, so a tenth integer digit
         * fails.
         */
        void compilePattern() {
            // Build the regex pattern using appropriate integer and decimal parts length
            pattern = Pattern.compile("-?[0-9]{0," + maxIntegerDigits + "}+((\\.[0-9]{0," + maxFractionDigits + "})?)|(\\.)?");
        }

        protected void setMaxFractionDigits(int maxFractionDigits) {
            this.maxFractionDigits = maxFractionDigits;
            compilePattern();
        }

        protected void setMaxIntegerDigits(int maxIntegerDigits) {
            this.maxIntegerDigits = maxIntegerDigits;
            compilePattern();
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Text being inserted
            String dataString = source.subSequence(start, end).toString();

            // An empty field accepts any insertion unchecked, so the first text typed or pasted
            // into it is not tested against the pattern.
            if (dest.length() == 0) {
                // accept any input into an empty field
                return null;
            }

            // Whole text that the field is going to contain
            String spStr = dest.subSequence(0, dstart).toString();
            String epStr = dest.subSequence(dend, dest.length()).toString();
            // Builds the text as it would read after the edit. For example, "1.2" with "5"
            // inserted at the end gives "1.25".
            String result = spStr + dataString + epStr;

            // Return null if whole text matched the pattern
            // Otherwise reject the change
            if (pattern.matcher(result).matches()) {
                return null;
            } else {
                // A rejected insertion is dropped by returning an empty string. A rejected
                // deletion (empty source) returns the replaced text from dest, which puts it back.
                // For example, with 2 integer digits, deleting the dot in "12.5" would give "125",
                // so the dot is restored.
                if (!TextUtils.isEmpty(source)) {
                    return "";
                } else {
                    return dest.subSequence(dstart, dend);
                }
            }
        }
    }

    /**
     * Receives the value after rounding and after each commit, including a clamped value.
     */
    public interface OnValueChangedListener {
        void onValueChanged(NumberEditText editText, float value);
    }

    //-----------------------------------------------------------------------------------
    // Fields
    //-----------------------------------------------------------------------------------

    private EditTextBackgroundDrawable background;
    /**
     * Created once in init through createFilter. The digit setters change its limits in place.
     */
    private DecimalInputFilter inputFilter;

    /**
     * Handler bound to the thread that runs init. It carries the delayed commit posted by
     * onTextEdited.
     */
    protected Handler handler;

    private boolean signed = true;
    /**
     * Integer format used by setValue(float) for whole numbers. In integer mode, decimalFormat
     * points to this same instance.
     */
    private final DecimalFormat defaultFormat = TextFormats.newIntegerFormat();
    /**
     * Format for hint, rounded and clamped text. It is the shared integer format in integer mode,
     * or a new default format limited to the filter's fraction digits in decimal mode.
     */
    private DecimalFormat decimalFormat;

    /**
     * Only compared with 1. When it is 1, maxValue replaces minValue as the parse default, and
     * applyRounding shifts up instead of down.
     */
    private int type = 0;

    /**
     * True on tablets, as set in init. It turns on the delayed commit.
     */
    private boolean finishOnDelay;
    private Runnable editFinishedRunnable;
    private OnValueChangedListener valueChangedListener;

    private boolean decimalMode = false;
    /**
     * When true, setValueStream leaves the mode alone. lockDecimalMode and resetMode set it, and
     * either setDataStream clears it.
     */
    private boolean streamLocked = false;

    private float minValue = 0.0F;
    private float maxValue = 255.f;
    /**
     * When true, commits and the range setters clamp the value into minValue..maxValue.
     */
    private boolean forcedMinMax = false;

    private String themeName;


    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------
    // Text watcher
    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Each edit cancels the commit queued by the previous one, so on tablets the commit
            // runs 700 ms after the last keystroke. Typing "1" then "2" 300 ms apart commits once,
            // about 1000 ms after the first key.
            if (finishOnDelay && editFinishedRunnable != null) {
                handler.removeCallbacks(editFinishedRunnable);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            onTextEdited(s);
        }
    };

    /**
     * Last written or committed value; commitValue returns early when the parsed text equals it.
     * It starts at Float.MIN_VALUE, the smallest positive float, so a first commit of 0 is not
     * skipped.
     */
    private float lastValue = Float.MIN_VALUE;
    /**
     * Set by markEdited and never cleared. Once set, each text change commits at once instead of
     * waiting.
     */
    private boolean valueEdited = false;

    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------
    // Constructors
    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------

    public NumberEditText(Context context) {
        super(context);
        init();
    }

    public NumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // type and signed are read before init, so the first enableIntegerInput call already sees
        // the signed flag.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.numberEditText, 0, 0);

        try {
            type = a.getInteger(StyleableAttrs.numberEditTextType, 0);
            signed = a.getBoolean(StyleableAttrs.numberEditTextSigned, true);
        } finally {
            a.recycle();
        }

        init();
    }

    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------
    // Methods
    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------

    private void enableDecimalInput() {
        decimalMode = true;
        // A new format each time, so setting its fraction digits doesn't change the shared integer
        // format.
        decimalFormat = TextFormats.newDefaultFormat();
        // Fraction digits come from the filter, so setDigitsAfterZero has to run before this for
        // the format to match a new limit; setValueStream keeps that order.
        int fractionDigits = inputFilter.getMaxFractionDigits();
        decimalFormat.setMaximumFractionDigits(fractionDigits);

        // A disabled field keeps the TYPE_NULL set by setEnabled. setEnabled(true) applies the
        // mode's input type later.
        if (isEnabled()) {
            if (signed) {
                setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else {
                setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        }
    }

    private void enableIntegerInput() {
        decimalMode = false;
        decimalFormat = defaultFormat;

        if (isEnabled()) {
            if (signed) {
                setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else {
                setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }
    }

    private boolean hasFraction() {
        float value = getValue();
        // Math.round returns an int, so for 2.5 the comparison is 3 against 2.5 and counts as a
        // fraction, while 4.0 does not.
        return Float.compare(Math.round(value), value) != 0;
    }

    private boolean onEditorAction(View v, int actionId, KeyEvent event) {
        // Done, None and Unspecified commit and close the keyboard. Any other action returns false
        // and is left to default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NONE
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {

            commitValue();

            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            return true;
        }

        return false;
    }

    /**
     * Round the fraction value.
     */
    private void applyRounding() {
        // decimal values are kept as they are
        if (decimalMode) {
            return;
        }

        //If there is a fraction part
        if (hasFraction()) {
            // The value is shifted half a unit before the integer format handles it: up when type
            // is 1, down otherwise. For example, 2.3 is formatted from 2.8 or from 1.8.
            float value = getValue();
            String roundedValue = type == 1
                    ? decimalFormat.format(value + 0.5f)
                    : decimalFormat.format(value - 0.5f);
            // The watcher is detached so writing the rounded text doesn't queue or run a commit.
            // setValueText also stores lastValue.
            removeTextChangedListener(textWatcher);
            setValueText(roundedValue);
            addTextChangedListener(textWatcher);

            if (valueChangedListener != null) {
                // The listener gets the value parsed again from the formatted text, not the value
                // before rounding.
                valueChangedListener.onValueChanged(this, getValue());
            }

            if (isFocused() && !TextUtils.isEmpty(roundedValue)) {
                //adjusting cursor
                setSelection(roundedValue.length());
            }
        }
    }

    public void updateHint() {
        // The hint is only set here, so it shows minValue in the current format only after this is
        // called again following a min or mode change.
        setHint(decimalFormat.format(minValue));
    }

    public void setValueStream(ValueDataStream valueStream) {
        // A locked field ignores stream updates until a setDataStream call clears the lock.
        if (streamLocked) {
            return;
        }

        if (valueStream != null && valueStream.isNotEmpty()) {
            // The digit limit is set first, so a switch to decimal mode sizes its new format to
            // that limit.
            setDigitsAfterZero(valueStream.getDecimalsFormat().getDigitsAfterZero());

            if (valueStream.getValueType() instanceof DoubleValueType) {
                // A double-valued stream gives decimal mode and any other non-empty stream gives
                // integer mode. The mode changes only when it differs, and each change asks for
                // rounding.
                if (!decimalMode) {
                    setDecimalMode(true);
                }
            } else {
                if (decimalMode) {
                    setIntegerMode(true);
                }
            }
        } else {
            // A null or empty stream falls back to integer mode and rounds any fraction in the
            // text.
            if (decimalMode) {
                setIntegerMode(true);
            }
        }
    }

    @Override
    public void onThemeLoaded(AppTheme appTheme) {
        // Returns early when the theme name matches the last one applied. themeName starts null,
        // so the first call from init styles the field.
        if (TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }
        themeName = appTheme.getName();

        // Padding is read before the background is themed and set back afterwards, so the view
        // ends with the padding it had.
        int paddingStart = getPaddingStart();
        int paddingEnd = getPaddingEnd();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        InputField inputField = appTheme.widgetSettings.inputRangeField;

        background.applyTheme(getContext(), appTheme, inputField);

        setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
        setIncludeFontPadding(false);

        TextStyle textStyle = appTheme.getTextStyle(inputField.getTextStyle());
        int textColor = appTheme.parseColor(textStyle);
        // The hint uses the text style's color with the input field's hint alpha applied.
        int hintColor = appTheme.parseColor(textStyle.getColor(), inputField.getHintAlpha());
        int textSize = textStyle.getSize();

        FontManager fontManager = FontManager.getInstance();
        Context context = getContext();

        Typeface tf = fontManager.getTypeface(context, textStyle.getFont(appTheme));
        // The typeface and the subpixel flag are applied only when FontManager returns a typeface;
        // otherwise the previous one stays.
        if (tf != null) {
            setTypeface(tf);
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        setTextColor(textColor);
        setHintTextColor(hintColor);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }


    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------
    // Protected methods
    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------

    @Override
    protected void updateCursorVisible(boolean keyboardShowing) {
        // Besides updating the cursor, a keyboard-hidden broadcast received while focused commits
        // the current text.
        super.updateCursorVisible(keyboardShowing);

        if (!keyboardShowing) {
            commitValue();
        }
    }


    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------
    // Getters/Setters
    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------

    public Runnable getEditFinished() {
        if (editFinishedRunnable == null) {
            // Created once and reused, so each removeCallbacks call cancels the same runnable that
            // was posted.
            editFinishedRunnable = this::commitValue;
        }
        return editFinishedRunnable;
    }

    protected float getMaxValue() {
        return maxValue;
    }

    protected float getMinValue() {
        return minValue;
    }

    public OnValueChangedListener getOnValueChangedListener() {
        return valueChangedListener;
    }

    public String getThemeName() {
        return themeName;
    }

    public float getValue() {
        String value = getValueText();
        // Passes maxValue as the parse default when type is 1, and minValue otherwise.
        return NumberParser.parseFloat(value, type == 1 ? maxValue : minValue);
    }

    public String getValueAsString() {
        return getValueText();
    }

    protected String getValueText() {
        return getText().toString();
    }

    public void onTextEdited(Editable editable) {
        // After markEdited, every change commits at once. Otherwise only tablets queue a commit
        // 700 ms later, and phones wait for Done, a keyboard hide or a direct commitValue call.
        if (valueEdited) {
            commitValue();
        } else {
            if (finishOnDelay) {
                handler.postDelayed(getEditFinished(), 700);
            }
        }
    }

    /**
     * Create a new instance of the filter
     *
     * @return the filter
     */
    protected DecimalInputFilter createFilter() {
        // Default limits are 9 integer and 2 fraction digits. init calls this from the
        // constructor, so an override runs before the subclass's own fields are initialized.
        return new DecimalInputFilter(9, 2);
    }

    public void setIntegerMode(boolean shouldRound) {
        // Changes only the input type and format. Existing text is rounded only when shouldRound
        // is true.
        enableIntegerInput();
        if (shouldRound) {
            applyRounding();
        }
    }

    public void markEdited() {
        valueEdited = true;
    }

    public void setDecimalMode(boolean shouldRound) {
        enableDecimalInput();
        if (shouldRound) {
            applyRounding();
        }
    }

    public float parseValueOr(float defaultValue) {
        String value = getValueText();
        return NumberParser.parseFloat(value, defaultValue);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops a queued commit so it cannot run after the view leaves the window.
        if (editFinishedRunnable != null) {
            handler.removeCallbacks(editFinishedRunnable);
        }
    }

    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------
    // Inits
    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------

    protected void init() {
        Context context = getContext();
        // Delayed commits are used only on tablets.
        finishOnDelay = DimenUtils.isTablet(context);

        handler = new Handler();

        setGravity(Gravity.CENTER);

        background = new EditTextBackgroundDrawable(context);
        setBackground(background);

        inputFilter = createFilter();
        // Appended to the filters already set on the view instead of replacing them.
        setFilters(ArrayUtils.add(getFilters(), inputFilter));

        // integer input by default until some stream is set
        setIntegerMode(false);

        addTextChangedListener(textWatcher);

        setOnEditorActionListener(this::onEditorAction);

        AppTheme appTheme = ThemesManager.getInstance().findCurrentTheme();
        // The theme is applied last because it styles the background drawable created above.
        onThemeLoaded(appTheme);
    }

    /**
     * Set the data stream
     */
    public void setDataStream(BaseDataStream dataStream) {
        // Streams on virtual pins allow decimals and everything else gets integers. Unlike
        // setValueStream, no rounding is done and the lock is cleared.
        if (dataStream == null) {
            enableIntegerInput();
        } else {
            PinType pinType = dataStream.getPinType();
            if (pinType == PinType.VIRTUAL) {
                enableDecimalInput();
            } else {
                enableIntegerInput();
            }
        }
        streamLocked = false;
    }

    public void setDataStream(DataStream dataStream) {
        // An empty DataStream is treated like null, and only the VIRTUAL_DS type gets decimal
        // input.
        if (dataStream == null || !dataStream.isNotEmpty()) {
            enableIntegerInput();
        } else {
            DataStreamType streamType = dataStream.getType();
            if (streamType == DataStreamType.VIRTUAL_DS) {
                enableDecimalInput();
            } else {
                enableIntegerInput();
            }
        }
        streamLocked = false;
    }

    public void lockDecimalMode() {
        enableDecimalInput();
        // Decimal input that setValueStream won't undo until one of the setDataStream methods is
        // called.
        streamLocked = true;
    }

    public void setDigitsAfterZero(int digitsAfterZero) {
        // -1 maps to 5 fraction digits.
        if (digitsAfterZero == -1) {
            inputFilter.setMaxFractionDigits(5);
            // The format changes only in decimal mode, because in integer mode decimalFormat is
            // the shared integer format.
            if (decimalMode) {
                decimalFormat.setMaximumFractionDigits(5);
            }
        } else {
            inputFilter.setMaxFractionDigits(digitsAfterZero);
            if (decimalMode) {
                decimalFormat.setMaximumFractionDigits(digitsAfterZero);
            }
        }
    }


    public void setDigitsBeforeZero(int digitsBeforeZero) {
        // Only the filter changes, and text already in the field isn't checked again.
        inputFilter.setMaxIntegerDigits(digitsBeforeZero);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Uses the same input types as enableDecimalInput and enableIntegerInput. TYPE_NULL while
        // disabled stops the keyboard from offering input.
        if (enabled) {
            if (decimalMode) {
                if (signed) {
                    setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else {
                    setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
            } else {
                if (signed) {
                    setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else {
                    setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }
        } else {
            setInputType(InputType.TYPE_NULL);
        }
    }

    public void setForcedMinMax(boolean forcedMinMax) {
        this.forcedMinMax = forcedMinMax;

        // Turning clamping on corrects the current text at once. With a range of 0 to 255, "300"
        // becomes "255" and "-4" becomes "0". The listener isn't called, and lastValue follows the
        // new text.
        float value = getValue();

        if (forcedMinMax) {
            if (Float.compare(value, minValue) < 0) {
                float roundedValue = minValue;
                removeTextChangedListener(textWatcher);
                String valueString = decimalFormat.format(roundedValue);
                setValueText(valueString);
                setSelection(valueString.length());
                addTextChangedListener(textWatcher);
            } else if (Float.compare(value, maxValue) > 0) {
                float roundedValue = maxValue;
                removeTextChangedListener(textWatcher);
                String valueString = decimalFormat.format(roundedValue);
                setValueText(valueString);
                setSelection(valueString.length());
                addTextChangedListener(textWatcher);
            }
        }
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;

        float value = getValue();

        // Clamps only when forcedMinMax is on, and doesn't notify the listener.
        if (forcedMinMax && Float.compare(value, maxValue) > 0) {
            float roundedValue = maxValue;
            removeTextChangedListener(textWatcher);
            String valueString = decimalFormat.format(roundedValue);
            setValueText(valueString);
            setSelection(valueString.length());
            addTextChangedListener(textWatcher);
        }
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;

        float value = getValue();

        // Same rule as setMaxValue, for the lower bound.
        if (forcedMinMax && Float.compare(value, minValue) < 0) {
            float roundedValue = minValue;
            removeTextChangedListener(textWatcher);
            String valueString = decimalFormat.format(roundedValue);
            setValueText(valueString);
            setSelection(valueString.length());
            addTextChangedListener(textWatcher);
        }
    }

    public void setOnValueChangedListener(OnValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        // Writing with the watcher detached means no commit follows. The cursor moves to the end
        // and lastValue matches the new text, so a later commit of the same text returns early.
        removeTextChangedListener(textWatcher);
        setValueText(value);
        addTextChangedListener(textWatcher);
        if (!TextUtils.isEmpty(value)) {
            setSelection(value.length());
        }

        lastValue = getValue();
    }

    public void setValueText(CharSequence value) {
        // Stores lastValue but doesn't detach the watcher itself; the methods above detach it
        // before calling.
        setText(value);

        lastValue = getValue();
    }

    public void resetMode() {
        // The input type becomes integer, but decimalFormat is then replaced with a new default
        // format, so formatted text is not limited to integers. The lock stops streams from
        // changing this.
        enableIntegerInput();
        decimalMode = false;
        decimalFormat = TextFormats.newDefaultFormat();
        streamLocked = true;
    }

    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------
    // Methods
    //-----------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------

    public boolean isDecimalMode() {
        return decimalMode;
    }

    protected boolean isForcedMinMax() {
        return forcedMinMax;
    }

    public void commitValue() {
        float value;
        // Empty text is replaced by minValue when forced, or 0 otherwise. The listener is told
        // even when that value equals the last one.
        if (TextUtils.isEmpty(getValueText())) {
            value = forcedMinMax ? minValue : 0.0f;

            removeTextChangedListener(textWatcher);
            String valueString = decimalFormat.format(value);
            setValueText(valueString);
            setSelection(valueString.length());
            addTextChangedListener(textWatcher);
            lastValue = value;

            if (valueChangedListener != null) {
                valueChangedListener.onValueChanged(this, value);
            }
        } else {
            value = getValue();

            // An unchanged value gets no clamping and no notification.
            if (Float.compare(lastValue, value) == 0) return;

            // Clamping example with a range of 0 to 255: "300" is rewritten as "255", and the
            // listener receives 255.
            if (forcedMinMax) {
                if (Float.compare(value, minValue) < 0) {
                    value = minValue;
                    removeTextChangedListener(textWatcher);
                    String valueString = decimalFormat.format(value);
                    setValueText(valueString);
                    setSelection(valueString.length());
                    addTextChangedListener(textWatcher);
                } else if (Float.compare(value, maxValue) > 0) {
                    value = maxValue;
                    removeTextChangedListener(textWatcher);
                    String valueString = decimalFormat.format(value);
                    setValueText(valueString);
                    setSelection(valueString.length());
                    addTextChangedListener(textWatcher);
                }
            }

            lastValue = value;

            if (valueChangedListener != null) {
                valueChangedListener.onValueChanged(this, value);
            }
        }
    }

    public void setValue(float value) {
        // Whole numbers always use the integer format, so 3.0 becomes "3" even in decimal mode.
        // Other values use decimalFormat, which in integer mode is that same integer format.
        if (Float.compare(Math.round(value), value) == 0) {
            setValue(defaultFormat.format(value));
        } else {
            setValue(decimalFormat.format(value));
        }

        lastValue = getValue();
    }
}
