/*
 * Turns one DataStream into rows of a label string resource and a text value for a RecyclerView.
 * updateItems rebuilds two parallel arrays, labelIds and labelValues, which always grow together
 * so each index forms one row. The label ID doubles as the stable item ID, which works because no
 * label is added twice in one update. Type and pin rows are always present; data type, units,
 * range, decimals and default rows appear only for hardware pin streams with a value type.
 */
package app.datastream.info;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.enums.MeasurementUnit;

import java.text.DecimalFormat;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;

import app.res2.Strings;

import app.ui.binding3.DataStreamInfoBinding;

public class DataStreamInfoAdapter extends RecyclerView.Adapter<DataStreamInfoViewHolder> {

    /**
     * Parallel to labelValues: the resource ID at an index labels the value at the same index.
     */
    private int[] labelIds = new int[0];
    private String[] labelValues = new String[0];

    public DataStreamInfoAdapter() {
        setHasStableIds(true);
    }

    /**
     * Both arrays are emptied first so repeated calls replace rows instead of piling up. For
     * example, an int hardware stream with no units, min 0, max 255 and no default yields four
     * rows: type, pin, data type and "0 / 255".
     */
    public void updateItems(DataStream dataStream) {
        labelIds = new int[0];
        labelValues = new String[0];

        labelIds = ArrayUtils.add(labelIds, Strings.type);
        labelValues = ArrayUtils.add(labelValues, dataStream.getType().getLabel());

        labelIds = ArrayUtils.add(labelIds, Strings.pin);
        labelValues = ArrayUtils.add(labelValues, String.valueOf(dataStream.getPinIndex()));

        BaseValueType valueType = dataStream.getValueType();
        if (dataStream.getType().isHardwarePinType() && valueType != null) {
            labelIds = ArrayUtils.add(labelIds, Strings.dataType);
            labelValues = ArrayUtils.add(labelValues, valueType.getType().getLabel());

            // Streams whose unit is MeasurementUnit.None get no units row.
            if (dataStream.getUnits() != MeasurementUnit.None) {
                labelIds = ArrayUtils.add(labelIds, Strings.units);
                labelValues = ArrayUtils.add(labelValues, dataStream.getUnits().toString());
            }

            if (valueType instanceof IntValueType) {
                IntValueType intValueType = (IntValueType) valueType;

                labelIds = ArrayUtils.add(labelIds, Strings.minMax);
                // Locale.ENGLISH keeps the digit format fixed whatever the device locale is.
                labelValues = ArrayUtils.add(labelValues, String.format(Locale.ENGLISH, "%d / %d", intValueType.getMin(), intValueType.getMax()));
                if (intValueType.getDefaultValue() != null) {
                    labelIds = ArrayUtils.add(labelIds, Strings.defaultValue);
                    labelValues = ArrayUtils.add(labelValues, String.valueOf(intValueType.getDefaultValue()));
                }
            } else if (valueType instanceof DoubleValueType) {
                DoubleValueType doubleValueType = (DoubleValueType) valueType;

                // The value type's own DecimalFormat formats the min, max and default, so they
                // show its number of decimals.
                DecimalFormat decimalFormat = doubleValueType.getDecimalFormat();

                labelIds = ArrayUtils.add(labelIds, Strings.decimals);
                labelValues = ArrayUtils.add(labelValues, doubleValueType.getDecimalsFormat().format);

                labelIds = ArrayUtils.add(labelIds, Strings.minMax);
                labelValues = ArrayUtils.add(labelValues, String.format(Locale.ENGLISH, "%s / %s", decimalFormat.format(doubleValueType.getMin()), decimalFormat.format(doubleValueType.getMax())));
                if (doubleValueType.getDefaultValue() != null) {
                    labelIds = ArrayUtils.add(labelIds, Strings.defaultValue);
                    labelValues = ArrayUtils.add(labelValues, decimalFormat.format(doubleValueType.getDefaultValue()));
                }
            } else {
                // Value types that are neither int nor double only get a default row, and only
                // when the default is not null.
                Object defaultValue = valueType.getDefaultValue();
                if (defaultValue != null) {
                    labelIds = ArrayUtils.add(labelIds, Strings.defaultValue);
                    labelValues = ArrayUtils.add(labelValues, String.valueOf(defaultValue));
                }
            }
        }

        // Every row may have changed, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DataStreamInfoViewHolder holder, int position) {
        holder.bindItem(labelIds[position], labelValues[position]);
    }

    @Override
    public DataStreamInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new DataStreamInfoViewHolder(DataStreamInfoBinding.inflate(inflater, parent, false));
    }

    @Override
    public int getItemCount() {
        return labelIds.length;
    }

    @Override
    public long getItemId(int position) {
        // Unique within one update because each label is added at most once.
        return labelIds[position];
    }
}
