/*
 * Reply carrying one device under an action code chosen by the caller, so one class serves get,
 * update, create and other device actions.
 */
package com.zenbefen.android.model.protocol.response.device;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * A device (get, update, create...).
 */
public class DeviceResponse extends BodyServerResponse<Device> {


    private final int deviceId;

    /**
     * Takes responseCode before actionId, the same order the super call uses.
     */
    public DeviceResponse(int messageId, short responseCode, short actionId, int deviceId) {
        this(messageId, responseCode, actionId, null, deviceId);
    }

    public DeviceResponse(int messageId, short responseCode, short actionId, String errorMessage, int deviceId) {
        super(messageId, responseCode, actionId, errorMessage);
        this.deviceId = deviceId;
    }

    /**
     * The id comes from the body: a device with id 8 gives 8, a null body gives -1.
     */
    public DeviceResponse(int messageId, short actionId, Device body) {
        super(messageId, actionId, body);
        this.deviceId = body == null ? -1 : body.getId();
    }

    public int getDeviceId() {
        return deviceId;
    }
}
