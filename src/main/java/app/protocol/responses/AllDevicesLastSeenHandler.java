/*
 * Turns each server reply to the all-devices last-seen request into a
 * GetAllDevicesLastSeenResponse keyed by the reply's message id. An error packet yields its code
 * and message. A reply without a body keeps the server's response code. A body read as
 * MobileLastSeenDTO yields OK with that object, and a body that fails to convert yields code -2.
 * The handler holds no fields, so one instance can serve any number of replies.
 */
package app.protocol.responses;

import com.zenbefen.android.model.additional.MobileLastSeenDTO;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetAllDevicesLastSeenResponse;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

public class AllDevicesLastSeenHandler extends JsonBodyOperator<MobileLastSeenDTO>
        implements ErrorPacketParser {

    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int msgId, short commandActionId,
                                     ServerAction serverAction) {
        com.zenbefen.android.model.protocol.Error error = errorPacket.getError();

        // A missing error detail maps to -1, distinct from the -2 that onParseError uses.
        return new GetAllDevicesLastSeenResponse(
                msgId,
                (error == null ? (short) -1 : error.getCode()),
                (error == null ? null : error.getMessage()));
    }

    @Override
    public ServerResponse parseResponse(Response receivedServerResponse, short commandActionId,
                                        ServerAction serverAction) {
        // The null cast picks the constructor overload that takes a String message, not the one
        // that takes a MobileLastSeenDTO.
        return new GetAllDevicesLastSeenResponse(
                receivedServerResponse.getMessageId(),
                receivedServerResponse.getResponseCode(),
                (String) null);
    }

    @Override
    protected Class<MobileLastSeenDTO> getBodyClass() {
        // The base operator is given this class as the type to read the JSON body into.
        return MobileLastSeenDTO.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> receivedServerResponse,
                                          RuntimeException error, ServerAction serverAction) {
        return new GetAllDevicesLastSeenResponse(
                receivedServerResponse.getMessageId(),
                (short) -2,
                (String) null);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> receivedServerResponse,
                                      MobileLastSeenDTO parsedBody,
                                      ServerAction serverAction) {
        // Success reports ServerResponse.OK no matter what response code the reply itself carried.
        return new GetAllDevicesLastSeenResponse(
                receivedServerResponse.getMessageId(),
                ServerResponse.OK,
                parsedBody);
    }

}
