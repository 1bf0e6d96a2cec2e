/*
 * Keeps a parcelable snapshot of a WelteRa layout: which template each device's tile uses, and the
 * ids of every template the layout defines. update rebuilds both from a WelteRa, and the lookups
 * answer from this copy. Results therefore reflect the last update or restored parcel until update
 * runs again.
 */
package cc.zenbefen.provisioning.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

public class DeviceTileSnapshot implements Parcelable {

    /**
     * Holds template ids in the order getTemplates returns them. It starts empty, so
     * containsTemplate returns false before the first update.
     */
    private String[] templateIds = new String[0];
    private SparseArray<String> deviceTemplates = new SparseArray<>();

    public DeviceTileSnapshot() {
    }

    /**
     * Tells an unknown device apart from getTemplateId, which returns null for a missing key.
     */
    public boolean hasDeviceId(int deviceId) {
        return deviceTemplates.indexOfKey(deviceId) >= 0;
    }

    public boolean containsTemplate(String templateId) {
        return org.apache.commons.lang3.ArrayUtils.contains(templateIds, templateId);
    }

    public String getTemplateId(int deviceId) {
        return deviceTemplates.get(deviceId);
    }

    /**
     * Both structures are rebuilt from scratch, so devices and templates no longer in the layout
     * disappear. A tile whose template id does not resolve is skipped. When two tiles share a
     * device id, the later tile's template wins because put replaces the entry.
     */
    public void update(WelteRa welteRa) {
        deviceTemplates.clear();
        for (Tile tile : welteRa.getTiles()) {
            int deviceId = tile.getDeviceId();
            TileTemplate template = welteRa.getTemplateById(tile.getTemplateId());
            if (template == null) {
                continue;
            }

            deviceTemplates.put(deviceId, template.getTemplateId());
        }

        templateIds = new String[0];
        for (TileTemplate tileTemplate : welteRa.getTemplates()) {
            templateIds = org.apache.commons.lang3.ArrayUtils.add(templateIds, tileTemplate.getTemplateId());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: the string array
        // first, then the sparse array.
        dest.writeStringArray(this.templateIds);
        dest.writeSparseArray(this.deviceTemplates);
    }

    public DeviceTileSnapshot(Parcel in) {
        this.templateIds = in.createStringArray();
        this.deviceTemplates = in.readSparseArray(DeviceTileSnapshot.class.getClassLoader());
    }

    public static final Parcelable.Creator<DeviceTileSnapshot> CREATOR = new Parcelable.Creator<DeviceTileSnapshot>() {
        @Override
        public DeviceTileSnapshot createFromParcel(Parcel source) {
            return new DeviceTileSnapshot(source);
        }

        @Override
        public DeviceTileSnapshot[] newArray(int size) {
            return new DeviceTileSnapshot[size];
        }
    };
}
