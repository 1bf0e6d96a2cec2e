package app.valuetext;

import android.graphics.Paint;
import android.widget.TextView;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;

/**
 * Levels of a datastream value counted from the stream's min: the level span is max - min.
 */
public final class DataStreamLevels {

    private DataStreamLevels() {
    }

    private static float min(ValueDataStream dataStream) {
        BaseValueType valueType = dataStream == null ? null : dataStream.getValueType();
        if (valueType instanceof IntValueType) {
            return ((IntValueType) valueType).getMin();
        } else if (valueType instanceof DoubleValueType) {
            return (float) ((DoubleValueType) valueType).getMin();
        }
        return 0;
    }

    /**
     * The span max - min of an int or double stream; 0 for other streams.
     */
    public static float maxLevel(ValueDataStream dataStream) {
        BaseValueType valueType = dataStream == null ? null : dataStream.getValueType();
        if (valueType instanceof IntValueType) {
            return ((IntValueType) valueType).getMax() - ((IntValueType) valueType).getMin();
        } else if (valueType instanceof DoubleValueType) {
            return (float) (((DoubleValueType) valueType).getMax() - ((DoubleValueType) valueType).getMin());
        }
        return 0;
    }

    /**
     * The value minus the stream's min; an unparseable value gives 0.
     */
    public static float currentLevel(ValueDataStream dataStream, String value) {
        return ValueTextFormatter.parseWithMin(dataStream, value) - min(dataStream);
    }

    /**
     * Width in pixels of the wider of the stream's bound texts in the text view's paint.
     */
    public static int getMaxValueWidth(ValueDataStream dataStream, TextView textView) {
        Paint paint = textView.getPaint();
        int width = 0;
        for (boolean isMax : new boolean[]{false, true}) {
            String text = ValueRangeHelper.getBoundText(dataStream, isMax);
            if (text != null) {
                width = Math.max(width, (int) Math.ceil(paint.measureText(text)));
            }
        }
        return width;
    }
}
