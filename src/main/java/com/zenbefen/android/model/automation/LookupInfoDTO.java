/*
 * Pairs a device name with a DataStreamForAutomationArray, and writes and reads both through a
 * Parcel in that order.
 */
package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;

public class LookupInfoDTO implements Parcelable {

    private String deviceName;
    /**
     * Starts non-null, so getDataStreamsInfo on a new instance returns an object without a null
     * check. There is no setter, so only the Parcel constructor replaces it.
     */
    private DataStreamForAutomationArray dataStreamsInfo = new DataStreamForAutomationArray();

    public DataStreamForAutomationArray getDataStreamsInfo() {
        return dataStreamsInfo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceName);
        dest.writeParcelable(this.dataStreamsInfo, flags);
    }

    private LookupInfoDTO(Parcel in) {
        this.deviceName = in.readString();
        // Takes whatever object was written, resolving its class with the
        // DataStreamForAutomationArray class loader.
        this.dataStreamsInfo = in.readParcelable(DataStreamForAutomationArray.class.getClassLoader());
    }

    public LookupInfoDTO() {
    }

    public static final Creator<LookupInfoDTO> CREATOR = new Creator<LookupInfoDTO>() {
        @Override
        public LookupInfoDTO createFromParcel(Parcel source) {
            return new LookupInfoDTO(source);
        }

        @Override
        public LookupInfoDTO[] newArray(int size) {
            return new LookupInfoDTO[size];
        }
    };
}
