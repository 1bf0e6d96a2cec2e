package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.collection.LongSparseArray;

/**
 * What the server tells about the devices an automation uses, keyed by device id. JSON: an
 * object with device ids as names (app.gson.LookupInfoArrayAdapter).
 */
public class LookupInfoArray extends LongSparseArray<LookupInfoDTO> implements Parcelable {

    public LookupInfoArray() {
    }

    /**
     * The description of a data stream of a device, or null.
     */
    public DataStreamForAutomationDTO getDataStreamForAutomation(int deviceId, int dataStreamId) {
        LookupInfoDTO info = get(deviceId);
        return info == null || info.getDataStreamsInfo() == null ? null : info.getDataStreamsInfo().get(dataStreamId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size());
        for (int i = 0; i < size(); i++) {
            dest.writeLong(keyAt(i));
            dest.writeParcelable(valueAt(i), flags);
        }
    }

    public static final Creator<LookupInfoArray> CREATOR = new Creator<LookupInfoArray>() {
        @Override
        public LookupInfoArray createFromParcel(Parcel source) {
            LookupInfoArray array = new LookupInfoArray();
            for (int i = source.readInt(); i > 0; i--) {
                long key = source.readLong();
                array.put(key, source.readParcelable(LookupInfoDTO.class.getClassLoader()));
            }
            return array;
        }

        @Override
        public LookupInfoArray[] newArray(int size) {
            return new LookupInfoArray[size];
        }
    };
}
