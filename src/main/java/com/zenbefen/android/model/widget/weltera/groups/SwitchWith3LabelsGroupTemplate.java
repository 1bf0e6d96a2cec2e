/*
 * Configures a group template drawn as a switch with three GroupLabels. The switch stream is
 * handed to GroupTemplate as the control stream and the labels' streams as the view streams. copy
 * clones the labels by a JSON round trip through ModelGson.
 */
package com.zenbefen.android.model.widget.weltera.groups;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.widget.weltera.GroupMode;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;

import app.gson.ModelGson;

/**
 * Group shown as a switch with three labelled values.
 */
public class SwitchWith3LabelsGroupTemplate extends GroupTemplate {

    private DataStream switchDataStream = new DataStream();
    private int switchColor = 0xFF24C48E; // the default theme's primary colour
    /**
     * Three labels to start with; getViewDataStreams sizes its result from this array, so a copied
     * array of another length passes straight through.
     */
    private GroupLabel[] groupLabels = {new GroupLabel(), new GroupLabel(), new GroupLabel()};

    public SwitchWith3LabelsGroupTemplate() {
        super(GroupMode.SWITCH_3LABELS);
    }

    @Override
    public void copy(GroupTemplate source) {
        super.copy(source);
        if (source instanceof SwitchWith3LabelsGroupTemplate) {
            SwitchWith3LabelsGroupTemplate t = (SwitchWith3LabelsGroupTemplate) source;
            this.switchDataStream.set(t.switchDataStream);
            this.switchColor = t.switchColor;
            // Serialising and parsing back builds new GroupLabel objects, so the copy shares no
            // label or stream with the source.
            this.groupLabels = ModelGson.createGson().fromJson(ModelGson.createGson().toJson(t.groupLabels), GroupLabel[].class);
        }
    }

    public DataStream getSwitchDataStream() {
        return switchDataStream;
    }

    public int getSwitchColor() {
        return switchColor;
    }

    public void setSwitchColor(int switchColor) {
        this.switchColor = switchColor;
    }

    @Override
    protected DataStream[] getViewDataStreams() {
        // One stream per label in label order; the result holds the labels' own stream objects,
        // not copies.
        DataStream[] streams = new DataStream[groupLabels.length];
        for (int i = 0; i < streams.length; i++) {
            streams[i] = groupLabels[i].getDataStream();
        }
        return streams;
    }

    @Override
    protected DataStream[] getControlDataStreams() {
        return new DataStream[]{switchDataStream};
    }

    public GroupLabel[] getGroupLabels() {
        return groupLabels;
    }
}
