/*
 * Turns replies to a device timeline request into DeviceTimelineResponse objects, each carrying
 * the device id and the offset read from the originating ServerAction. An error packet gives its
 * code and message, or -1 with no message when the detail is missing. A bodyless reply keeps its
 * response code. A JSON body is read as a TimelineResponseDTO, and a failed conversion gives -2.
 * The offset travels with every response, failures included, so results for different offsets of
 * the same device stay distinguishable.
 */
package app.protocol.responses;

import com.zenbefen.android.model.additional.TimelineResponseDTO;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.zenbefen.android.model.protocol.action.device.GetDeviceTimelineAction;
import com.zenbefen.android.model.protocol.response.device.DeviceTimelineResponse;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

public class DeviceTimelineHandler extends JsonBodyOperator<TimelineResponseDTO>
        implements ErrorPacketParser {

    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int msgId, short commandActionId,
                                     ServerAction serverAction) {
        com.zenbefen.android.model.protocol.Error error = errorPacket.getError();

        // Both the device id and the offset come from the action, so they are present even when
        // the server sent no error detail.
        return new DeviceTimelineResponse(
                msgId,
                (error == null ? -1 : error.getCode()),
                (error == null ? null : error.getMessage()),
                DeviceServerAction.getDeviceId(serverAction),
                GetDeviceTimelineAction.getOffset(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response receivedServerResponse, short commandActionId,
                                        ServerAction serverAction) {
        return new DeviceTimelineResponse(
                receivedServerResponse.getMessageId(),
                receivedServerResponse.getResponseCode(),
                DeviceServerAction.getDeviceId(serverAction),
                GetDeviceTimelineAction.getOffset(serverAction));
    }

    @Override
    protected Class<TimelineResponseDTO> getBodyClass() {
        // The base operator reads the body into this class.
        return TimelineResponseDTO.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> receivedServerResponse,
                                          RuntimeException error,
                                          ServerAction serverAction) {
        // -2 marks a conversion failure; the exception is not forwarded, but the device id and
        // offset still are.
        return new DeviceTimelineResponse(
                receivedServerResponse.getMessageId(),
                (short) -2,
                DeviceServerAction.getDeviceId(serverAction),
                GetDeviceTimelineAction.getOffset(serverAction));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> receivedServerResponse,
                                      TimelineResponseDTO parsedBody,
                                      ServerAction serverAction) {
        // This overload takes the parsed DTO in place of a code.
        return new DeviceTimelineResponse(receivedServerResponse.getMessageId(),
                parsedBody,
                DeviceServerAction.getDeviceId(serverAction),
                GetDeviceTimelineAction.getOffset(serverAction));
    }

}
