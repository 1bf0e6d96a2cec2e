/*
 * Converts between a data stream's value text and a zero-based position in its range. Enum-like
 * streams map positions to their mappings through EnumValueSpans. Integer streams count whole
 * steps up from min, and anything else uses the number itself as the position. For integer and
 * enum streams, getValueAt turns a position from indexOfValue back into the value.
 */
package app.valuetext;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataStreamEnumValue;
import com.zenbefen.android.model.datastream.EnumDataStream;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;

import app.util.NumberParser;
import app.util.TextFormats;

public final class ValueIndexConverter {

    public static int indexOfValue(ValueDataStream dataStream, String value) {
        if (value == null) return -1;

        if (dataStream instanceof EnumDataStream) {
            return EnumValueSpans.indexOfEnumValue(((EnumDataStream) dataStream), value);
        } else if (dataStream instanceof WidgetDataStream && ((WidgetDataStream) dataStream).getMappings() != null) {
            return EnumValueSpans.indexOfWidgetValue((WidgetDataStream) dataStream, value);
        }

        if (dataStream != null) {
            BaseValueType valueType = dataStream.getValueType();
            if (valueType instanceof IntValueType) {
                // Positions count from min, with min passed as the parser's fallback, and results
                // below -1 are raised to -1. For example, with min 10, "15" gives 5 and "8" gives
                // -2, which becomes -1.
                int min = ((IntValueType) valueType).getMin();
                int progress = NumberParser.parseInt(value, min) - min;
                return progress < -1 ? -1 : progress;
            }
        }

        // Double streams, other value types and a null stream use the parsed integer itself, with
        // -1 as the fallback.
        return NumberParser.parseInt(value, -1);
    }

    public static String getValueAt(ValueDataStream dataStream, int index) {
        if (dataStream == null) return String.valueOf(index);

        if (dataStream instanceof EnumDataStream) {
            DataStreamEnumValue[] mappings = ((EnumDataStream) dataStream).getMappings();
            if (mappings == null) {
                return String.valueOf(index);
            }
            // Out-of-range positions are clamped to the first or last mapping: with 3 mappings, 5
            // becomes 2 and -4 becomes 0. The mapping's key, not its text, is returned.
            if (mappings.length <= index) {
                index = mappings.length - 1;
            } else if (index < 0) {
                index = 0;
            }
            return String.valueOf(mappings[index].getKey());
        } else if (dataStream instanceof WidgetDataStream) {
            DataStreamEnumValue[] mappings = ((WidgetDataStream) dataStream).getMappings();
            if (mappings != null) {
                if (mappings.length <= index) {
                    index = mappings.length - 1;
                } else if (index < 0) {
                    index = 0;
                }
                return String.valueOf(mappings[index].getKey());
            }
        }

        float startValue, endValue;
        int digitsAfterZero;

        BaseValueType valueType = dataStream.getValueType();
        if (valueType instanceof IntValueType) {
            IntValueType intValueType = (IntValueType) valueType;
            startValue = intValueType.getMin();
            endValue = intValueType.getMax();
            digitsAfterZero = 0;
        } else if (valueType instanceof DoubleValueType) {
            DoubleValueType doubleValueType = (DoubleValueType) valueType;
            startValue = (float) doubleValueType.getMin();
            endValue = (float) doubleValueType.getMax();
            digitsAfterZero = doubleValueType.getDecimalsFormat().getDigitsAfterZero();
        } else {
            return String.valueOf(index);
        }

        // The position is an offset of whole units from min, then clamped into the range. For
        // example, min 0, max 100 and index 150 give 100; min 10, max 0 and index 3 give 13, which
        // is clamped to 10.
        float value = startValue + index;

        // min may be greater than max
        if (endValue > startValue) {
            value = Math.min(Math.max(startValue, value), endValue);
        } else {
            value = Math.min(Math.max(endValue, value), startValue);
        }

        return TextFormats.newDecimalFormatWithDigits(digitsAfterZero).format(value);
    }
}
