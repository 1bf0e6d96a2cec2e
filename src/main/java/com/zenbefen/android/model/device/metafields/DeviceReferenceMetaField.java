/*
 * Holds the id of a chosen device and an optional devices array; getAsText names the device from
 * that array or, failing that, through UserProfile.
 */
package com.zenbefen.android.model.device.metafields;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;

/**
 * Points at another device; the devices to choose from are fetched separately.
 */
public class DeviceReferenceMetaField extends MetaField {

    /**
     * -1 means nothing is chosen; getAsText treats any negative id as none, while 0 counts as a
     * real selection.
     */
    private int selectedDeviceId = -1;
    private boolean isDefault;
    private Device[] devices;

    public int getSelectedDeviceId() {
        return selectedDeviceId;
    }

    public void setSelectedDeviceId(int selectedDeviceId) {
        this.selectedDeviceId = selectedDeviceId;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public Device[] getDevices() {
        return devices;
    }

    public void setDevices(Device[] devices) {
        this.devices = devices;
    }

    @Override
    public String getAsText(boolean withUnits) {
        // No selection gives null, which fails the base validate when the field is mandatory.
        if (selectedDeviceId < 0) return null;
        if (devices != null) {
            Device device = Device.find(devices, selectedDeviceId);
            if (device != null) return device.getName();
        }
        // Reached when devices is null or Device.find returns null for the id.
        return UserProfile.INSTANCE.getDeviceName(selectedDeviceId);
    }
}
