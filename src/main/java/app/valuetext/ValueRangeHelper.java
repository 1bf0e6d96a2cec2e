/*
 * Reads and tests the numeric bounds of a data stream's value type. Integer and double value types
 * are handled; other types and a null stream give null or false. Text goes through the stream's
 * own decimal formats, so bounds and parsed values follow the stream's decimal settings.
 */
package app.valuetext;

import android.text.TextUtils;

import app.util.NumberParser;
import app.util.TextFormats;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;

import java.text.ParseException;

public final class ValueRangeHelper {

    public static String getBoundText(ValueDataStream dataStream, boolean isMax) {
        if (dataStream == null) return null;

        BaseValueType valueType = dataStream.getValueType();
        if (valueType instanceof IntValueType) {
            IntValueType intValueType = (IntValueType) valueType;
            // Integer bounds print as plain digits; double bounds use the value type's own decimal
            // format.
            int bound = isMax ? intValueType.getMax() : intValueType.getMin();
            return String.valueOf(bound);
        } else if (valueType instanceof DoubleValueType) {
            DoubleValueType doubleValueType = (DoubleValueType) valueType;
            double bound = isMax ? doubleValueType.getMax() : doubleValueType.getMin();
            return doubleValueType.getDecimalFormat().format(bound);
        }

        return null;
    }

    public static String formatBound(ValueDataStream dataStream, boolean isMax, float max, float min) {
        if (dataStream == null) {
            // The caller supplies both bounds and isMax picks one; without a stream, the float is
            // formatted with the integer format from TextFormats.
            return TextFormats.newIntegerFormat().format(isMax ? max : min);
        } else {
            return dataStream.getDecimalFormat().format(isMax ? max : min);
        }
    }

    public static boolean isBoundValue(ValueDataStream dataStream, String value) {
        if (value == null) return false;

        if (dataStream != null) {
            BaseValueType valueType = dataStream.getValueType();
            if (valueType instanceof IntValueType) {
                IntValueType intValueType = (IntValueType) valueType;
                // Only the max counts as a bound here. Unparsable text falls back to min, so it
                // matches only when min equals max, and doubles must match exactly. For example,
                // with range 0 to 255, "255" is true and "254" is false.
                int intValue = NumberParser.parseInt(value, intValueType.getMin());
                return intValue == intValueType.getMax();
            } else if (valueType instanceof DoubleValueType) {
                DoubleValueType doubleValueType = (DoubleValueType) valueType;
                double doubleValue = NumberParser.parseDouble(value, doubleValueType.getMin());
                return doubleValue == doubleValueType.getMax();
            }
        }

        return false;
    }

    public static boolean isValueEqual(ValueDataStream dataStream, String value, float to, float def) {
        if (TextUtils.isEmpty(value)) return false;

        if (dataStream == null) {
            //fallback to built in parser
            return NumberParser.parseFloat(value, def) == to;
        }

        try {
            // The stream's decimal format parses the text, and a parse failure or a null result
            // yields false rather than an exception.
            Number parsed = dataStream.getDecimalFormat().parse(value);
            if (parsed == null) return false;
            return parsed.floatValue() == to;
        } catch (ParseException e) {
            return false;
        }
    }

}
