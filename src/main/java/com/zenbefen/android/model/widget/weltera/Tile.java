/*
 * Holds one device shown as a tile: which device and template, its status, whether it is enabled,
 * and its stream values. copy makes a full copy, with the streams passed through DataStream.copy.
 * copyValue refreshes only the status and the values in the streams this tile already holds, so
 * the stream array must be in place before values arrive.
 */
package com.zenbefen.android.model.widget.weltera;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.enums.Status;

/**
 * A device as a tile: made from template templateId, with the values of its streams.
 */
public class Tile {

    private int id;
    private int deviceId;
    private String deviceName;
    private String iconName;
    private int templateId;
    /**
     * A new tile starts offline and enabled until the status is set.
     */
    private Status status = Status.OFFLINE;
    private DataStream[] dataStreams = DataStream.EMPTY;
    private boolean enabled = true;

    public void copy(Tile source) {
        this.id = source.id;
        this.deviceId = source.deviceId;
        this.deviceName = source.deviceName;
        this.iconName = source.iconName;
        this.templateId = source.templateId;
        this.status = source.status;
        this.enabled = source.enabled;
        // Unlike the other fields, the streams go through DataStream.copy.
        this.dataStreams = DataStream.copy(source.dataStreams);
    }

    /** Takes over the status and the stream values. */
    public void copyValue(Tile source) {
        this.status = source.status;
        // Values are paired by index up to the shorter array: a tile with 2 streams updated from
        // one with 3 takes the first 2 values. Name, enabled flag and stream definitions stay as
        // they are.
        for (int i = 0; i < dataStreams.length && i < source.dataStreams.length; i++) {
            dataStreams[i].setValue(source.dataStreams[i].getValue());
        }
    }

    public Tile() {
    }

    public Tile(int id, int templateId) {
        this.id = id;
        this.templateId = templateId;
    }

    public boolean isOnline() {
        // Only ONLINE counts; every other status reads as not online.
        return status == Status.ONLINE;
    }

    public DataStream getFirstDataStream() {
        // Gives null when the tile has no streams, so callers must check for it.
        return dataStreams.length == 0 ? null : dataStreams[0];
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public DataStream[] getDataStreams() {
        return dataStreams;
    }

    public void setDataStreams(DataStream[] dataStreams) {
        this.dataStreams = dataStreams;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
