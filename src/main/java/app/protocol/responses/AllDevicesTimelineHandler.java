/*
 * Converts replies to the all-devices timeline request into AllDevicesTimelineResponse objects.
 * Each response carries the message id and the ServerAction that made the request. An error packet
 * gives its code and message, or -1 with no message when the error detail is missing. A bodyless
 * reply keeps its response code. A JSON body read as a LogEvent array yields the events, and a
 * body that cannot be converted yields -2.
 */
package app.protocol.responses;

import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.device.AllDevicesTimelineResponse;
import com.google.gson.reflect.TypeToken;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonTypeBodyOperator;

import java.lang.reflect.Type;

public class AllDevicesTimelineHandler extends JsonTypeBodyOperator<LogEvent[]>
        implements ErrorPacketParser {

    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int msgId, short commandActionId,
                                     ServerAction serverAction) {
        com.zenbefen.android.model.protocol.Error error = errorPacket.getError();

        // The action is passed into every response built here, unlike the last-seen handler, which
        // omits it.
        return new AllDevicesTimelineResponse(
                msgId,
                (error == null ? -1 : error.getCode()),
                (error == null ? null : error.getMessage()),
                serverAction);
    }

    @Override
    public ServerResponse parseResponse(Response receivedServerResponse, short commandActionId,
                                        ServerAction serverAction) {
        return new AllDevicesTimelineResponse(
                receivedServerResponse.getMessageId(),
                receivedServerResponse.getResponseCode(),
                serverAction);
    }

    @Override
    protected Type getBodyType() {
        // The anonymous TypeToken subclass captures LogEvent[] as a reflective Type for the base
        // operator to read the body with; a fresh token is made on each call.
        return new TypeToken<LogEvent[]>() {
        }.getType();
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> receivedServerResponse,
                                          RuntimeException error,
                                          ServerAction serverAction) {
        return new AllDevicesTimelineResponse(
                receivedServerResponse.getMessageId(),
                (short) -2,
                serverAction);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> receivedServerResponse,
                                      LogEvent[] parsedBody,
                                      ServerAction serverAction) {
        // This overload takes no code argument; the events and the requesting action are handed on
        // as parsed.
        return new AllDevicesTimelineResponse(receivedServerResponse.getMessageId(),
                parsedBody, serverAction);
    }

}
