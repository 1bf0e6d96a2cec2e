/*
 * Base class for tile settings screens that work with a fixed number of data streams. It fills a
 * tile with placeholder virtual streams and opens a stream picker for one slot of the template.
 * When a stream is chosen, onDataStreamSelected reads the request id as that slot's index and
 * writes the stream into it.
 */
package app.talnolix;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

import app.picker.DataStreamPickerFragment;

public abstract class DataStreamTileFragment<T extends TileTemplate> extends TileTemplateFragment<T>
        implements DataStreamPickerFragment.OnDataStreamSelectedListener {

    private final int streamCount;

    public DataStreamTileFragment(int layoutId, int streamCount) {
        super(layoutId);
        this.streamCount = streamCount;
    }

    @Override
    protected void addDataStream(Tile tile, int index) {
        // Each call replaces all of the tile's streams with streamCount new ones, and the index
        // argument is not used. For example, streamCount 2 builds two streams: one from arguments
        // 1 and 0, the other from 2 and 1. Both are virtual and use a double value type from 0.0
        // to 10.0.
        DataStream[] dataStreams = new DataStream[this.streamCount];
        for (int i = 0; i < this.streamCount; i++) {
            dataStreams[i] = new DataStream(i + 1, null, i, PinType.VIRTUAL, new DoubleValueType(0.0, 10.0));
        }
        tile.setDataStreams(dataStreams);
    }

    void showStreamPicker(int index, DataType... dataTypes) {
        // Without a bound template there is no stream list to read a slot from, so nothing opens.
        if (template == null) {
            return;
        }
        DataStreamPickerFragment.newInstance(template.getProductId(), template.getDataStreams()[index].getId(), index, true, dataTypes)
                .show(getChildFragmentManager(), "DataStreamPicker");
    }

    @Override
    public void onDataStreamSelected(DataStream dataStream, int requestId) {
        DataStream[] dataStreams = template.getDataStreams();
        // A request id outside the array is ignored. A valid slot is updated in place through set,
        // not replaced.
        if (requestId < dataStreams.length && requestId >= 0) {
            dataStreams[requestId].set(dataStream);
        }
    }
}
