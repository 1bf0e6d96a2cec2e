/*
 * Holds a device group built from a group template: its ids, name, member and offline devices, and
 * the streams it shows and writes. copy makes a full copy with cloned id arrays and streams passed
 * through DataStream.copy. copyValue refreshes only the live parts, offline devices and stream
 * values, into the streams this group already holds, so the stream arrays must be set before
 * values arrive.
 */
package com.zenbefen.android.model.widget.weltera;

import com.zenbefen.android.model.datastream.DataStream;

/**
 * A group of devices made from group template templateId; view streams are shown, control streams are written.
 */
public class Group {

    private int id;
    private String name;
    private int templateId;
    private int[] deviceIds = new int[0];
    private int[] offlineDeviceIds = new int[0];
    private DataStream[] viewDataStreams = DataStream.EMPTY;
    private DataStream[] controlDataStreams = DataStream.EMPTY;

    public void copy(Group source) {
        this.id = source.id;
        this.name = source.name;
        this.templateId = source.templateId;
        // The int arrays are cloned, so later edits to either group's id arrays stay separate.
        this.deviceIds = source.deviceIds.clone();
        this.offlineDeviceIds = source.offlineDeviceIds.clone();
        this.viewDataStreams = DataStream.copy(source.viewDataStreams);
        this.controlDataStreams = DataStream.copy(source.controlDataStreams);
    }

    /** Takes over which devices are offline and the stream values. */
    public void copyValue(Group source) {
        this.offlineDeviceIds = source.offlineDeviceIds.clone();
        // Values go into this group's existing stream objects, which keep their own definitions.
        copyValues(viewDataStreams, source.viewDataStreams);
        copyValues(controlDataStreams, source.controlDataStreams);
    }

    private static void copyValues(DataStream[] target, DataStream[] source) {
        // Streams are paired by index up to the shorter array: with 3 target and 2 source streams,
        // the third target keeps its old value, and surplus source streams are ignored.
        for (int i = 0; i < target.length && i < source.length; i++) {
            target[i].setValue(source[i].getValue());
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int[] getDeviceIds() {
        // Returned as is rather than copied, so changes made through it change this group.
        return deviceIds;
    }

    public void setDeviceIds(int[] deviceIds) {
        this.deviceIds = deviceIds;
    }

    public int[] getOfflineDeviceIds() {
        return offlineDeviceIds;
    }

    public void setOfflineDeviceIds(int[] offlineDeviceIds) {
        this.offlineDeviceIds = offlineDeviceIds;
    }

    public DataStream[] getViewDataStreams() {
        return viewDataStreams;
    }

    public DataStream[] getControlDataStreams() {
        return controlDataStreams;
    }

    public void setDataStreams(DataStream[] viewDataStreams, DataStream[] controlDataStreams) {
        this.viewDataStreams = viewDataStreams;
        this.controlDataStreams = controlDataStreams;
    }
}
