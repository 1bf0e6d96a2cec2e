package app.valuetext;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;

/**
 * Steps a datastream value up or down, kept inside the stream's range.
 */
public final class StepValueFormatter {

    private StepValueFormatter() {
    }

    /**
     * An unparseable value starts from the stream's min. Without a stream the value is not bounded.
     */
    public static String stepValue(ValueDataStream dataStream, String value, boolean increment, float step) {
        float result = ValueTextFormatter.parseWithMin(dataStream, value) + (increment ? step : -step);
        BaseValueType valueType = dataStream == null ? null : dataStream.getValueType();
        if (valueType instanceof IntValueType) {
            IntValueType intValueType = (IntValueType) valueType;
            result = Math.max(intValueType.getMin(), Math.min(intValueType.getMax(), result));
        } else if (valueType instanceof DoubleValueType) {
            DoubleValueType doubleValueType = (DoubleValueType) valueType;
            result = (float) Math.max(doubleValueType.getMin(), Math.min(doubleValueType.getMax(), result));
        }
        if (dataStream == null) {
            return result == (int) result ? String.valueOf((int) result) : String.valueOf(result);
        }
        return dataStream.getDecimalFormat().format(result);
    }
}
