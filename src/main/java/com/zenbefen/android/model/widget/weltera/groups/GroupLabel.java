/*
 * Adds to Label the stream whose values are combined over a group's devices and the function that
 * combines them.
 */
package com.zenbefen.android.model.widget.weltera.groups;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.widget.displays.supergraph.AggregationFunction;
import com.zenbefen.android.model.widget.weltera.Label;

/**
 * A labelled value on a group: the aggregation of one stream over the group devices.
 */
public class GroupLabel extends Label {

    /**
     * Starts as a fresh DataStream, so it is non-null until setDataStream passes null.
     */
    private DataStream dataStream = new DataStream();
    /**
     * Averaging unless set otherwise.
     */
    private AggregationFunction aggregation = AggregationFunction.AVG;

    public DataStream getDataStream() {
        return dataStream;
    }

    public void setDataStream(DataStream dataStream) {
        this.dataStream = dataStream;
    }

    public AggregationFunction getAggregation() {
        return aggregation;
    }

    public void setAggregation(AggregationFunction aggregation) {
        this.aggregation = aggregation;
    }
}
