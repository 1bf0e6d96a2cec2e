/*
 * Keeps one ValueCache per integer slot (the analogToken index), each mapping integer inputs to
 * float outputs. A cache with a table answers from a SparseArray filled by rebuildValues over
 * min..max. A cache without a table calls its ValueMapper, or returns the input unchanged if there
 * is none. Callers set the mapper before rebuildCache, since the table is computed from the mapper
 * at rebuild time. Slot indexes must lie in 0..count-1.
 */
package app.dashboard.widget;

import android.util.SparseArray;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;

class ValueMapCache {

    interface ValueMapper {

        /**
         * Receives the input together with the stream range from the last rebuild.
         */
        float map(int value, float valueMin, float valueMax);
    }

    static final class ValueCache {

        private float minValue;
        private float maxValue;
        private ValueMapper mapper;
        private SparseArray<Float> values;

        protected float valueAt(int value) {
            SparseArray<Float> values = this.values;
            if (values == null) {
                if (mapper == null) {
                    return value;
                }
                // Before any rebuild, the range passed to the mapper is 0..0 from the float
                // defaults.
                return mapper.map(value, minValue, maxValue);
            }
            // Inputs outside the rebuilt min..max return minValue rather than being mapped.
            return values.get(value, minValue);
        }

        void setMapper(ValueMapper mapper) {
            this.mapper = mapper;
        }

        protected void rebuildValues(ValueDataStream dataStream, int min, int max) {
            // The range defaults to 0..255 when the stream is null or neither int nor double.
            minValue = 0;
            maxValue = 255;
            if (dataStream != null) {
                BaseValueType baseValueType = dataStream.getValueType();
                if (baseValueType instanceof IntValueType) {
                    IntValueType valueType = (IntValueType) baseValueType;
                    minValue = valueType.getMin();
                    maxValue = valueType.getMax();
                } else if (baseValueType instanceof DoubleValueType) {
                    DoubleValueType valueType = (DoubleValueType) baseValueType;
                    minValue = (float) valueType.getMin();
                    maxValue = (float) valueType.getMax();
                }
            }

            // Ranges wider than 1000 drop the table, so later lookups call the mapper each time.
            // For example, 0..1023 spans 1023 and is not tabled.
            if (maxValue - minValue > 1000) {
                this.values = null;
                return;
            }

            SparseArray<Float> values = this.values;
            if (values == null) {
                values = new SparseArray<>();
                this.values = values;
            } else {
                values.clear();
            }

            // Table keys come from the min and max arguments, not from the stream range. If min >
            // max the table stays empty and every lookup returns minValue.
            for (int i = min; i <= max; i++) {
                float value = this.mapper != null ? mapper.map(i, minValue, maxValue) : i;
                values.put(i, value);
            }
        }
    }

    private final ValueCache[] caches;

    public ValueMapCache(int count) {
        // Every slot gets its own cache up front, so the lookups never meet a null entry.
        this.caches = new ValueCache[count];
        for (int i = 0; i < count; i++) {
            caches[i] = new ValueCache();
        }
    }

    protected float getValue(int analogToken, int value) {
        return caches[analogToken].valueAt(value);
    }

    protected void setMapper(int analogToken, ValueMapper mapper) {
        caches[analogToken].setMapper(mapper);
    }

    protected void rebuildCache(int analogToken, ValueDataStream valueDataStream, int min, int max) {
        caches[analogToken].rebuildValues(valueDataStream, min, max);
    }
}
