/*
 * Sparse map from an int data stream id to its description, which can be put in a Parcel.
 * writeToParcel writes the entry count and then each key followed by its value, and the creator
 * reads them back in that same order into a fresh array.
 */
package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * Data stream descriptions of one device, keyed by data stream id.
 */
public class DataStreamForAutomationArray extends SparseArray<DataStreamForAutomationDTO> implements Parcelable {

    public DataStreamForAutomationArray() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size());
        // keyAt runs in ascending key order, so entries are written sorted by id.
        for (int i = 0; i < size(); i++) {
            dest.writeInt(keyAt(i));
            dest.writeParcelable(valueAt(i), flags);
        }
    }

    public static final Creator<DataStreamForAutomationArray> CREATOR = new Creator<DataStreamForAutomationArray>() {
        @Override
        public DataStreamForAutomationArray createFromParcel(Parcel source) {
            DataStreamForAutomationArray array = new DataStreamForAutomationArray();
            // The count runs down to zero, so a count of zero yields an empty array.
            for (int i = source.readInt(); i > 0; i--) {
                int key = source.readInt();
                array.put(key, source.readParcelable(DataStreamForAutomationDTO.class.getClassLoader()));
            }
            return array;
        }

        @Override
        public DataStreamForAutomationArray[] newArray(int size) {
            return new DataStreamForAutomationArray[size];
        }
    };
}
