/*
 * Holds the device-reported version, board type and build as plain strings; the copy constructor
 * and copy take them over from another instance.
 */
package com.zenbefen.android.model.device;

/**
 * What the device reported about its hardware and firmware.
 */
public class HardwareInfo {

    public String version;
    public String boardType;
    public String build;

    public HardwareInfo() {
    }

    public HardwareInfo(HardwareInfo other) {
        copy(other);
    }

    public void copy(HardwareInfo other) {
        // A null source is ignored: copy(null) leaves the fields as they were, and new
        // HardwareInfo(null) has all fields null.
        if (other == null) return;
        this.version = other.version;
        this.boardType = other.boardType;
        this.build = other.build;
    }
}
