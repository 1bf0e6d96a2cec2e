/*
 * Builds DeleteDeviceResponse objects for replies to a device deletion. Each response is tagged
 * with the device id that DeviceServerAction extracts from the originating action. Unlike the JSON
 * handlers, this class implements BodyParser directly and never looks at the body content.
 */
package app.protocol.responses;

import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.zenbefen.android.model.protocol.response.device.DeleteDeviceResponse;

import app.billing.handler.BodyParser;
import app.billing.handler.ErrorPacketParser;
import com.google.gson.Gson;

public class DeleteDeviceHandler implements BodyParser, ErrorPacketParser {
    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int msgId, short commandActionId,
                                     ServerAction serverAction) {
        com.zenbefen.android.model.protocol.Error error = errorPacket.getError();
        // With no error detail the code falls back to 19, not the -1 the other handlers use, and
        // the message stays null.
        if (error == null) {
            return new DeleteDeviceResponse(msgId, (short) 19, null
                    , DeviceServerAction.getDeviceId(serverAction));
        }
        return new DeleteDeviceResponse(msgId, error.getCode(), error.getMessage()
                , DeviceServerAction.getDeviceId(serverAction));
    }

    @Override
    public ServerResponse parseBody(ResponseWithBody<?> receivedServerResponse,
                                    Gson jsonConverter, ServerAction serverAction) {

        // Neither the body nor the Gson converter is read; any reply with a body counts as a
        // successful delete and reports OK.
        return new DeleteDeviceResponse(receivedServerResponse.getMessageId(), ServerResponse.OK,
                DeviceServerAction.getDeviceId(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response receivedServerResponse, short commandActionId,
                                        ServerAction serverAction) {
        // A bodyless reply passes the server's code through unchanged.
        return new DeleteDeviceResponse(receivedServerResponse.getMessageId(),
                receivedServerResponse.getResponseCode(),
                DeviceServerAction.getDeviceId(serverAction));
    }
}
