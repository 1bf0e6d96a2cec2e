/*
 * Carries one automation's id, name, icon and active flag, and writes them to a Parcel field by
 * field; the protected constructor that CREATOR calls reads them back.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An automation that uses a device, and whether it is active.
 */
public class DeviceAutomationStatusDTO implements Parcelable {

    private int automationId;
    private String name;
    private String icon;
    private boolean isActive;

    public int getAutomationId() {
        return automationId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isActive() {
        return isActive;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads in exactly this order; changing one side alone mixes up the
        // fields.
        dest.writeInt(automationId);
        dest.writeString(name);
        dest.writeString(icon);
        // The flag goes as byte 1 or 0, and reading treats any non-zero byte as true.
        dest.writeByte(isActive ? (byte) 1 : (byte) 0);
    }

    protected DeviceAutomationStatusDTO(Parcel in) {
        automationId = in.readInt();
        name = in.readString();
        icon = in.readString();
        isActive = in.readByte() != 0;
    }

    public static final Creator<DeviceAutomationStatusDTO> CREATOR = new Creator<DeviceAutomationStatusDTO>() {
        @Override
        public DeviceAutomationStatusDTO createFromParcel(Parcel source) {
            return new DeviceAutomationStatusDTO(source);
        }

        @Override
        public DeviceAutomationStatusDTO[] newArray(int size) {
            return new DeviceAutomationStatusDTO[size];
        }
    };
}
