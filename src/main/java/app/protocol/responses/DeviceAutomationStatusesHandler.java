/*
 * Maps replies to a device automation status request into DeviceAutomationStatusesResponse
 * objects, each tagged with the device id read from the originating ServerAction. An error packet
 * gives its code and message, falling back to -1 and a null message when the detail is absent. A
 * bodyless reply keeps its response code. A JSON body becomes an array of
 * DeviceAutomationStatusDTO, and a conversion failure gives -2. Because the device id comes from
 * the action rather than the body, every outcome, failures included, still names the device.
 */
package app.protocol.responses;

import com.zenbefen.android.model.additional.DeviceAutomationStatusDTO;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.zenbefen.android.model.protocol.response.device.DeviceAutomationStatusesResponse;
import com.google.gson.reflect.TypeToken;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonTypeBodyOperator;

import java.lang.reflect.Type;

public class DeviceAutomationStatusesHandler extends JsonTypeBodyOperator<DeviceAutomationStatusDTO[]>
        implements ErrorPacketParser {

    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int msgId, short commandActionId,
                                     ServerAction serverAction) {
        com.zenbefen.android.model.protocol.Error error = errorPacket.getError();

        return new DeviceAutomationStatusesResponse(
                msgId,
                (error == null ? -1 : error.getCode()),
                (error == null ? null : error.getMessage()),
                DeviceServerAction.getDeviceId(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response receivedServerResponse, short commandActionId,
                                        ServerAction serverAction) {
        return new DeviceAutomationStatusesResponse(
                receivedServerResponse.getMessageId(),
                receivedServerResponse.getResponseCode(),
                DeviceServerAction.getDeviceId(serverAction));
    }

    @Override
    protected Type getBodyType() {
        // The TypeToken subclass keeps the array element type as a reflective Type for the base
        // operator; a new token is made on each call.
        return new TypeToken<DeviceAutomationStatusDTO[]>() {
        }.getType();
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> receivedServerResponse, RuntimeException error,
                                          ServerAction serverAction) {
        // -2 marks a body that arrived but did not convert; the exception itself is not passed on
        // to the response.
        return new DeviceAutomationStatusesResponse(
                receivedServerResponse.getMessageId(),
                (short) -2,
                DeviceServerAction.getDeviceId(serverAction));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> receivedServerResponse, DeviceAutomationStatusDTO[] parsedBody,
                                      ServerAction serverAction) {
        // On success the parsed array takes the place of a code, next to the device id.
        return new DeviceAutomationStatusesResponse(
                receivedServerResponse.getMessageId(),
                parsedBody,
                DeviceServerAction.getDeviceId(serverAction));
    }

}
