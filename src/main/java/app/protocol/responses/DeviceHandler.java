/*
 * Converts replies about a single device into DeviceResponse objects, stamping each with the
 * message type fixed at construction so that one class can serve several kinds of device message.
 * Error packets, bodyless replies and conversion failures also carry the device id read from the
 * originating action. They use -1 for missing error detail and -2 for a failed conversion. A
 * successful body is read as a Device and passed on whole.
 */
package app.protocol.responses;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

public class DeviceHandler extends JsonBodyOperator<Device> implements ErrorPacketParser {

    /**
     * Set once in the constructor and placed into every response this handler builds.
     */
    private final short messageType;

    public DeviceHandler(short messageType) {
        this.messageType = messageType;
    }

    @Override
    protected Class<Device> getBodyClass() {
        return Device.class;
    }

    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int msgId, short commandActionId,
                                     ServerAction serverAction) {
        com.zenbefen.android.model.protocol.Error error = errorPacket.getError();

        // When the packet has no error detail, the code becomes -1 and the message null, while the
        // device id still comes from the action.
        return new DeviceResponse(
                msgId,
                (error == null ? -1 : error.getCode()),
                messageType,
                (error == null ? null : error.getMessage()),
                DeviceServerAction.getDeviceId(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response receivedServerResponse, short commandActionId,
                                        ServerAction serverAction) {
        return new DeviceResponse(
                receivedServerResponse.getMessageId(),
                receivedServerResponse.getResponseCode(),
                messageType,
                DeviceServerAction.getDeviceId(serverAction));
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> receivedServerResponse,
                                          RuntimeException error, ServerAction serverAction) {
        return new DeviceResponse(
                receivedServerResponse.getMessageId(),
                (short) -2,
                messageType,
                DeviceServerAction.getDeviceId(serverAction));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> receivedServerResponse,
                                      Device parsedBody, ServerAction serverAction) {

        // Unlike the other paths, no code and no action-derived device id are passed here; only
        // the message type and the parsed Device go in.
        return new DeviceResponse(
                receivedServerResponse.getMessageId(),
                messageType,
                parsedBody);
    }

}
