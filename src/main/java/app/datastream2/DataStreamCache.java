/*
 * Caches WidgetDataStream entries in a SparseArray so that a stream or widget can find its live
 * counterpart by key. The setStreams, addDataStreams and syncStreams methods fill or prune the
 * map, and each one first stores the key mode it is given. getDataStream and getWidgetDataStream
 * then compute keys with that mode, so lookups only match entries stored under the same mode. In
 * mode 1 a pin-based key of pin type ordinal times 10000 plus pin index is used; in any other mode
 * the stream id is the key.
 */
package app.datastream2;

import android.util.SparseArray;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.widget.OnePinWidget;

import org.apache.commons.lang3.ArrayUtils;

public class DataStreamCache {

    private final SparseArray<WidgetDataStream> streams;

    /**
     * Starts at 0, which means id keys until a setter passes 1.
     */
    private int keyMode;

    public DataStreamCache() {
        this.streams = new SparseArray<>();
        this.keyMode = 0;
    }

    // key mode 1 keys by pin type and pin index, otherwise by stream id
    private int getStreamKey(DataStream dataStream) {
        if (keyMode == 1) {
            if (dataStream.getPinType() == null) {
                return dataStream.getId();
            } else {
                // Pin type ordinal 2 with pin index 5 gives the key 20005.
                return dataStream.getPinType().ordinal() * 10000 + dataStream.getPinIndex();
            }
        } else {
            return dataStream.getId();
        }
    }

    private int getStreamKey(WidgetDataStream dataStream) {
        if (keyMode == 1) {
            if (dataStream.getPinType() == null) {
                return dataStream.getId();
            } else {
                return dataStream.getPinType().ordinal() * 10000 + dataStream.getPinIndex();
            }
        } else {
            return dataStream.getId();
        }
    }

    /**
     * Same rule for widgets, but the fallback key is the widget's data stream id.
     */
    private int getWidgetKey(OnePinWidget dataStream) {
        if (keyMode == 1) {
            if (dataStream.getPinType() == null) {
                return dataStream.getDataStreamId();
            } else {
                return dataStream.getPinType().ordinal() * 10000 + dataStream.getPinIndex();
            }
        } else {
            return dataStream.getDataStreamId();
        }
    }

    public void clear() {
        streams.clear();
    }

    /**
     * Replaces the whole map. SparseArray.put overwrites on a repeated key, so with duplicate keys
     * the later stream wins.
     */
    public void setStreams(DataStream[] dataStreams, int keyMode) {
        this.keyMode = keyMode;
        streams.clear();
        for (DataStream dataStream : dataStreams) {
            // Stores a new WidgetDataStream built from each stream, not the passed instance.
            streams.put(getStreamKey(dataStream), new WidgetDataStream(dataStream));
        }
    }

    public void setStreams(WidgetDataStream[] dataStreams, int keyMode) {
        this.keyMode = keyMode;
        streams.clear();
        for (WidgetDataStream dataStream : dataStreams) {
            streams.put(getStreamKey(dataStream), new WidgetDataStream(dataStream));
        }
    }

    public ValueDataStream getDataStream(DataStream dataStream) {
        // Streams with no pin type or a negative pin index skip the cache and come back unchanged,
        // as do streams with no cached entry.
        if (dataStream.getPinType() == null || dataStream.getPinIndex() <= -1) {
            return dataStream;
        }

        WidgetDataStream stream = streams.get(getStreamKey(dataStream));
        if (stream == null) {
            return dataStream;
        }

        return stream;
    }

    public ValueDataStream getWidgetDataStream(OnePinWidget widget) {
        // Unlike getDataStream, this returns null rather than a fallback when the widget has no
        // pin or no cached entry exists.
        if (widget.getPinType() == null || widget.getPinIndex() <= -1) {
            return null;
        }

        return streams.get(getWidgetKey(widget));
    }

    /**
     * Only inserts keys not yet present, so existing entries are kept. Returns true if at least
     * one stream was new.
     */
    public boolean addDataStreams(DataStream[] dataStreams, int keyMode) {
        this.keyMode = keyMode;
        boolean added = false;
        for (DataStream dataStream : dataStreams) {
            int key = getStreamKey(dataStream);
            if (streams.get(key) == null) {
                streams.put(key, new WidgetDataStream(dataStream));
                added = true;
            }
        }
        return added;
    }

    /**
     * An empty cache is filled from the array and true is returned. Otherwise no streams are
     * added; entries whose pin index and type are no longer found in the array are removed.
     * Returns true only if something was removed.
     */
    public boolean syncStreams(DataStream[] streams, int keyMode) {
        this.keyMode = keyMode;
        int count = this.streams.size();
        if (count == 0) {
            for (DataStream stream : streams) {
                this.streams.put(getStreamKey(stream), new WidgetDataStream(stream));
            }
            return true;
        } else {
            // Keys are collected first and removed after the loop, so removal does not shift the
            // indices that valueAt and keyAt walk.
            int[] toDelete = new int[0];
            for (int i = 0; i < count; i++) {
                WidgetDataStream stream = this.streams.valueAt(i);
                DataStream foundDs = DataStream.find(streams, stream.getPinIndex(), stream.getPinType());
                if (foundDs == null) {
                    //stream has been deleted
                    toDelete = ArrayUtils.add(toDelete, this.streams.keyAt(i));
                }
            }

            if (toDelete.length == 0) {
                return false;
            } else {
                int toDeleteCount = toDelete.length;
                for (int i = toDeleteCount - 1; i >= 0; i--) {
                    this.streams.remove(toDelete[i]);
                }
                return true;
            }
        }
    }

}
