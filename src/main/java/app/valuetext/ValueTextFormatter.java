/*
 * Builds the text a widget shows for a data stream value: units appended to the value, a label
 * template filled in, and an optional pin label prefix. The formatValue, formatValueWithHint,
 * formatValueWithUnits and formatValueWithLabel overloads all lead into formatValueFull with
 * default arguments. Enum-like streams get their display text from EnumValueSpans. Units appended
 * to a number are drawn at half size with a shifted baseline through spans. parseWithMin is a
 * separate helper that parses a value with the range minimum as its fallback.
 */
package app.valuetext;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import app.util.BaselineShiftSpan;
import app.util.NumberParser;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.EnumDataStream;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.enums.MeasurementUnit;

import org.apache.commons.lang3.ArrayUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class that formats widgets text representations
 * of/from values stored in data streams.
 */
public final class ValueTextFormatter {

    /**
     * Label placeholders, matched case-insensitively: /value/, or /pin/ with an optional character
     * and any number of '#', such as /pin#/ or /pin1/.
     */
    private static final Pattern VALUE_PATTERN = Pattern.compile("/value/", Pattern.CASE_INSENSITIVE);
    private static final Pattern PIN_PATTERN = Pattern.compile("/pin.?#*/", Pattern.CASE_INSENSITIVE);
    /**
     * Placeholder values that are shown without units appended.
     */
    private static final String[] NO_DATA_TEXTS = new String[]{"No Data", "Empty", "--"};

    public static CharSequence formatValue(ValueDataStream dataStream, String value) {
        return formatValueWithHint(dataStream, value, null);
    }

    public static CharSequence formatValueWithHint(ValueDataStream dataStream, String value, String hint) {
        return formatValueWithUnits(dataStream, value, null, hint, false);
    }

    public static CharSequence formatValueWithUnits(ValueDataStream dataStream, String value, String label, String units, boolean forceShowPin) {
        return formatValueFull(dataStream, value, label, units, forceShowPin, false);
    }

    public static CharSequence formatValueFull(ValueDataStream dataStream, String value, String label, String units, boolean forceShowPin, boolean showName) {
        CharSequence widgetText = value;

        // Units set on the stream override the units passed in.
        if (dataStream != null && dataStream.getUnits() != MeasurementUnit.None) {
            units = dataStream.getUnits().getValueSuffix();
        }

        // The unit text is removed from the label so that it appears only once, attached to the
        // value; for Fahrenheit and Celsius the degree forms are removed as well.
        if (dataStream != null && label != null && !TextUtils.isEmpty(units)) {
            if (dataStream.getUnits() == MeasurementUnit.Fahrenheit) {
                label = label.replace("°F", "");
            } else if (dataStream.getUnits() == MeasurementUnit.Celsius) {
                label = label.replace("°C", "");
            }
            label = label.replace(units, "");
        }

        // value text without the units; the units span starts right after it
        String plainUnits = value;
        boolean hasRelativeUnits = false;

        CharSequence allValue = null;

        // Enum display names get no units appended, so no units span is set for them; a missing
        // name leaves plainUnits null, which skips the spans below.
        if (showName && dataStream instanceof EnumDataStream) {
            allValue = EnumValueSpans.getEnumDisplay((EnumDataStream) dataStream, value);
            plainUnits = allValue != null ? allValue.toString() : null;
            widgetText = allValue;
        } else if (showName && dataStream instanceof WidgetDataStream && ((WidgetDataStream) dataStream).getMappings() != null) {
            allValue = EnumValueSpans.getWidgetDisplay((WidgetDataStream) dataStream, value);
            plainUnits = allValue == null ? null : allValue.toString();
            widgetText = allValue;
        } else if (value == null) {
            plainUnits = value;
            widgetText = "";
        } else {
            // For example, value "23" with units "°C" gives "23°C", while "--" stays as it is.
            if (units != null && !ArrayUtils.contains(NO_DATA_TEXTS, value)) {
                widgetText = value + units;
                hasRelativeUnits = !TextUtils.isEmpty(units);
            }
        }

        CharSequence result;
        if (TextUtils.isEmpty(label)) {
            if (!TextUtils.isEmpty(widgetText) && plainUnits != null) {
                // With no label, the units span runs from the end of the value to the end of the
                // text, so for "23°C" it covers 2 to 4. Copying widgetText keeps any enum color
                // span.
                SpannableStringBuilder ssb = new SpannableStringBuilder(widgetText);
                int rangeStart = plainUnits.length();
                if (hasRelativeUnits) {
                    ssb.setSpan(new RelativeSizeSpan(0.5f), rangeStart, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new BaselineShiftSpan(0.75f), rangeStart, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                result = ssb;
            } else {
                result = widgetText;
            }
        } else {
            result = label;
            Matcher matcher = VALUE_PATTERN.matcher(label);
            if (matcher.find()) {
                // quoteReplacement keeps a dollar sign or backslash in the value literal instead
                // of letting it be read as a group reference; toString drops any enum color span.
                label = matcher.replaceAll(Matcher.quoteReplacement(widgetText == null ? "" : widgetText.toString()));
                result = label;
                if (plainUnits != null) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(label);
                    // The units span starts after the first occurrence of the bare value. For
                    // example, label "Temp: /value/", value "23" and units "°C" give "Temp: 23°C"
                    // with the span covering 8 to 10.
                    int rangeStart = label.indexOf(plainUnits) + plainUnits.length();
                    if (hasRelativeUnits) {
                        ssb.setSpan(new RelativeSizeSpan(0.5f), rangeStart, rangeStart + widgetText.length() - plainUnits.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(new BaselineShiftSpan(0.75f), rangeStart, rangeStart + widgetText.length() - plainUnits.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    result = ssb;
                }
            } else {
                // Without /value/, the pin placeholder is filled in the same way; a label with
                // neither placeholder is shown as it is, without the value.
                matcher = PIN_PATTERN.matcher(label);
                if (matcher.find()) {
                    label = matcher.replaceAll(Matcher.quoteReplacement(widgetText == null ? "" : widgetText.toString()));
                    result = label;
                    if (plainUnits != null) {
                        SpannableStringBuilder ssb = new SpannableStringBuilder(label);
                        int rangeStart = label.indexOf(plainUnits) + plainUnits.length();
                        if (hasRelativeUnits) {
                            ssb.setSpan(new RelativeSizeSpan(0.5f), rangeStart, rangeStart + widgetText.length() - plainUnits.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(new BaselineShiftSpan(0.75f), rangeStart, rangeStart + widgetText.length() - plainUnits.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        result = ssb;
                    }
                }
            }
        }

        // The prefix is added only when forceShowPin is set and the stream has a pin label: "A1"
        // with "23°C" gives "A1: 23°C", and an empty result gives just "A1".
        if (dataStream != null && !TextUtils.isEmpty(dataStream.getPinLabel()) && forceShowPin) {
            if (TextUtils.isEmpty(result)) {
                result = dataStream.getPinLabel();
            } else {
                result = String.format(Locale.ENGLISH, "%s: %s", dataStream.getPinLabel(), result);
            }
        }

        return result;
    }

    /**
     * No units are passed, so only the stream's own units apply.
     */
    public static CharSequence formatValueWithLabel(ValueDataStream dataStream, String value, String label, boolean forceShowPin) {
        return formatValueWithUnits(dataStream, value, label, null, forceShowPin);
    }

    /**
     * Parses the value as a float, falling back to the min of an integer or double value type, or
     * to 0 otherwise.
     */
    public static float parseWithMin(ValueDataStream dataStream, String value) {
        float level = 0;

        if (dataStream != null) {
            BaseValueType valueType = dataStream.getValueType();
            if (valueType instanceof IntValueType) {
                IntValueType intValueType = (IntValueType) valueType;
                level = intValueType.getMin();
            } else if (valueType instanceof DoubleValueType) {
                DoubleValueType doubleValueType = (DoubleValueType) valueType;
                level = (float) doubleValueType.getMin();
            }
        }

        return NumberParser.parseFloat(value, level);
    }

}
