/*
 * Lists data streams, each with a check state and an editable value, held in three parallel arrays
 * indexed by adapter position. Holders report edits and toggles through one shared
 * ItemEventListener. That listener writes into the values array and tells the outer ValueListener
 * either whether any stream is still checked or that a value's settings were requested. setStreams
 * and setSingleStream replace all three arrays together, and getCheckedValues collects the values
 * of checked rows in list order.
 */
package app.automation;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.LayoutRes;

import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.EnumDataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;

import org.apache.commons.lang3.ArrayUtils;

public class MultiSelectStreamAdapter extends RecyclerView.Adapter<StreamValueHolder> {

    /**
     * streams, values and checked are replaced together and share indexes.
     */
    private DataStream[] streams;
    private DataStreamIdValue[] values;
    private boolean[] checked;

    private ValueListener listener;

    private final ItemEventListener itemEventListener = new ItemEventListener() {

        @Override
        public void onFloatChanged(int index, float value) {
            // Edits change the value object in place without notifying the adapter.
            values[index].setValue(value);
        }

        @Override
        public void onIntChanged(int index, int value) {
            values[index].setValue(value);
        }

        @Override
        public void onBoolChanged(int index, boolean value) {
            // For numeric streams a switch maps to the type's bounds. With an IntValueType of min
            // 0 and max 255, on stores 255 and off stores 0; other types store the boolean itself.
            BaseValueType valueType = streams[index].getValueType();
            if (valueType instanceof DoubleValueType) {
                values[index].setValue(value ? ((DoubleValueType) valueType).getMax() : ((DoubleValueType) valueType).getMin());
            } else if (valueType instanceof IntValueType) {
                values[index].setValue(value ? ((IntValueType) valueType).getMax() : ((IntValueType) valueType).getMin());
            } else {
                values[index].setValue(value);
            }
        }

        @Override
        public void onSettings(int index) {
            if (listener != null) {
                listener.onValueAction(streams[index], values[index]);
            }
        }

        @Override
        public void onToggle(int index) {
            // Flips the check and rebinds the row so its checked look updates.
            checked[index] = !checked[index];
            notifyItemChanged(index);

            if (listener != null) {
                // Reports whether any stream is still checked. Checking always reports true;
                // unchecking scans the array, so [false, true] after unchecking index 0 still
                // reports true.
                if (!checked[index]) {
                    for (boolean check : checked) {
                        if (check) {
                            listener.onAllCheckedChanged(true);
                            return;
                        }
                    }
                    listener.onAllCheckedChanged(false);
                } else {
                    listener.onAllCheckedChanged(true);
                }
            }
        }
    };

    public MultiSelectStreamAdapter() {
        // Starts with empty arrays, so getItemCount is zero before any streams are set.
        streams = DataStream.EMPTY;
        values = DataStreamIdValue.EMPTY;
        checked = new boolean[0];
        setHasStableIds(true);
    }

    public DataStream[] getStreams() {
        return streams;
    }

    /**
     * Builds a new array of checked values in list order, and ArrayUtils.add allocates a fresh
     * array on each call. Returns an empty array when nothing is checked.
     */
    public DataStreamIdValue[] getCheckedValues() {
        int i = 0;
        DataStreamIdValue[] values = DataStreamIdValue.EMPTY;
        for (boolean check : checked) {
            if (check) {
                values = ArrayUtils.add(values, this.values[i]);
            }
            i++;
        }

        return values;
    }

    ///////////////////////////////////////////////////////////
    //Contract
    ///////////////////////////////////////////////////////////
    @Override
    public void onBindViewHolder(StreamValueHolder holder, int position) {
        holder.bindStream(streams[position], checked[position], values[position]);
        // The listener is attached after binding and removed in onViewRecycled, so holder events
        // reach the arrays only while the holder shows a row.
        holder.setListener(itemEventListener);
    }

    @Override
    public StreamValueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the slider row, types 2 and 3 share the color row, and anything else gets the
        // switch row.
        switch (viewType) {
            case 1: {
                return new SliderStreamHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutRes.item_stream_slider, parent, false));
            }
            case 2:
            case 3: {
                return new ColorEntryViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutRes.item_stream_color, parent, false));
            }
            case 0:
            default:
                return new SwitchStreamHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutRes.item_stream_switch, parent, false));
        }
    }

    @Override
    public void onViewRecycled(StreamValueHolder holder) {
        super.onViewRecycled(holder);
        holder.setListener(null);
    }

    ///////////////////////////////////////////////////////////
    //Utility
    ///////////////////////////////////////////////////////////
    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * Shows exactly one stream, already checked, using the caller's value object.
     */
    public void setSingleStream(DataStream stream, DataStreamIdValue value) {
        this.streams = new DataStream[]{stream};
        this.values = new DataStreamIdValue[]{value};
        this.checked = new boolean[]{true};
        notifyDataSetChanged();
    }

    public void setStreams(DataStream[] streams) {
        // Each stream gets a fresh value from DataStreamIdValue.create and starts unchecked.
        this.streams = DataStream.copy(streams);

        values = new DataStreamIdValue[streams.length];
        checked = new boolean[streams.length];

        int i = 0;
        for (DataStream stream : streams) {
            values[i] = DataStreamIdValue.create(stream);
            i++;
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces the value for the first stream with that id and rebinds its row; an unknown id
     * changes nothing.
     */
    public void updateValue(int streamId, DataStreamIdValue value) {
        int i = 0;
        for (DataStream stream : streams) {
            if (stream.getId() == streamId) {
                values[i] = value;
                notifyItemChanged(i);
                break;
            }
            i++;
        }
    }

    @Override
    public int getItemCount() {
        return streams.length;
    }

    ///////////////////////////////////////////////////////////
    //Stable ID
    ///////////////////////////////////////////////////////////
    @Override
    public long getItemId(int position) {
        return streams[position].getId();
    }

    @Override
    public int getItemViewType(int position) {
        DataStream stream = streams[position];

        // Enum streams are tested first, so they get type 3 whatever their automation type. COLOR
        // gives 2, BRIGHTNESS and RANGE give the slider type 1, and the rest give 0.
        if (stream instanceof EnumDataStream) {
            return 3;
        }

        switch (stream.getAutomationType()) {
            case COLOR: {
                return 2;
            }
            case BRIGHTNESS:
            case RANGE: {
                return 1;
            }
        }

        return 0;
    }

    /**
     * Outer callbacks: whether at least one stream is checked, and a request to edit one stream's
     * value.
     */
    public interface ValueListener {

        void onAllCheckedChanged(boolean anyChecked);

        void onValueAction(DataStream stream, DataStreamIdValue value);

    }

    /**
     * Holder-to-adapter events; index is the adapter position of the row.
     */
    interface ItemEventListener {

        void onFloatChanged(int index, float value);

        void onIntChanged(int index, int value);

        void onBoolChanged(int index, boolean value);

        void onSettings(int index);

        void onToggle(int index);

    }
}
