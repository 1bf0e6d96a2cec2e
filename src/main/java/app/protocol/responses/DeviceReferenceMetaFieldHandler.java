/*
 * Turns the server's replies to a device reference meta field request into
 * DeviceReferenceMetaFieldResponse objects. The reply can be an error packet, a bare response
 * code, or a JSON body holding an array of Device. Each of the four methods first reads the device
 * id and meta field id from the GetDeviceReferenceMetaFieldAction so the response can be tied back
 * to its request. Both ids default to -1 when the action is of another type. Body decoding goes
 * through the getBodyType, onParsed and onParseError overrides of JsonTypeBodyOperator.
 */
package app.protocol.responses;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceReferenceMetaFieldAction;
import com.zenbefen.android.model.protocol.response.device.DeviceReferenceMetaFieldResponse;
import com.google.gson.reflect.TypeToken;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonTypeBodyOperator;

public class DeviceReferenceMetaFieldHandler extends JsonTypeBodyOperator<Device[]> implements ErrorPacketParser {

    /**
     * The incoming error argument is overwritten. The result carries the code from the packet's
     * Error, or -1 with a null message when the packet has no Error object.
     */
    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int msgId, short error, ServerAction action) {
        int metaFieldId = -1;
        int deviceId = -1;
        if (action instanceof GetDeviceReferenceMetaFieldAction) {
            GetDeviceReferenceMetaFieldAction getDataStreamAction = (GetDeviceReferenceMetaFieldAction) action;
            deviceId = getDataStreamAction.getDeviceId();
            metaFieldId = getDataStreamAction.getMetaFieldId();
        }

        Error err = errorPacket.getError();

        error = err == null ? -1 : err.getCode();
        String errMsg = err == null ? null : err.getMessage();
        return new DeviceReferenceMetaFieldResponse(msgId, error, errMsg, deviceId, metaFieldId);
    }

    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction action) {
        int metaFieldId = -1;
        int deviceId = -1;
        if (action instanceof GetDeviceReferenceMetaFieldAction) {
            GetDeviceReferenceMetaFieldAction getDataStreamAction = (GetDeviceReferenceMetaFieldAction) action;
            deviceId = getDataStreamAction.getDeviceId();
            metaFieldId = getDataStreamAction.getMetaFieldId();
        }

        return new DeviceReferenceMetaFieldResponse(response.getMessageId(), response.getResponseCode(), deviceId, metaFieldId);
    }

    /**
     * Supplies the reflect Type of Device[] through Gson's TypeToken, which is the shape the body
     * is decoded into.
     */
    @Override
    protected java.lang.reflect.Type getBodyType() {
        return new TypeToken<Device[]>() {
        }.getType();
    }

    /**
     * Uses -2 as the code when the body could not be decoded, which keeps it apart from the -1 of
     * an error packet without an Error. No device list is attached and the exception is not kept.
     */
    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> body, RuntimeException e, ServerAction action) {
        int metaFieldId = -1;
        int deviceId = -1;
        if (action instanceof GetDeviceReferenceMetaFieldAction) {
            GetDeviceReferenceMetaFieldAction getDataStreamAction = (GetDeviceReferenceMetaFieldAction) action;
            deviceId = getDataStreamAction.getDeviceId();
            metaFieldId = getDataStreamAction.getMetaFieldId();
        }

        return new DeviceReferenceMetaFieldResponse(body.getMessageId(), (short) -2, deviceId, metaFieldId);
    }

    /**
     * On the success path, the decoded Device array goes into the response together with the ids
     * taken from the action.
     */
    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> body, Device[] devices, ServerAction action) {
        int metaFieldId = -1;
        int deviceId = -1;
        if (action instanceof GetDeviceReferenceMetaFieldAction) {
            GetDeviceReferenceMetaFieldAction getDataStreamAction = (GetDeviceReferenceMetaFieldAction) action;
            deviceId = getDataStreamAction.getDeviceId();
            metaFieldId = getDataStreamAction.getMetaFieldId();
        }

        return new DeviceReferenceMetaFieldResponse(body.getMessageId(), devices, deviceId, metaFieldId);
    }

}
