/*
 * Builds ValueDeltaResponse objects for replies to a value delta request. Every response repeats
 * the same five values read from the action being answered: the device id from DeviceServerAction,
 * plus the data stream id, dashboard type, page type and page id from GetValueDeltaAction. Bodies
 * are decoded to ValueDelta through the JsonBodyOperator base, using the class from getBodyClass.
 * Error packets and plain replies go to parseError and parseResponse.
 */
package app.protocol.response;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

import com.zenbefen.android.model.additional.ValueDelta;
import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.zenbefen.android.model.protocol.action.widget.GetValueDeltaAction;
import com.zenbefen.android.model.protocol.response.widget.ValueDeltaResponse;

public class ValueDeltaResponseHandler
        extends JsonBodyOperator<ValueDelta>
        implements ErrorPacketParser {

    @Override
    public ServerResponse parseError(ErrorPacket message, int messageId, short commandActionId, ServerAction serverAction) {
        Error error = message.getError();
        // A missing error object gives code -1 and a null message. The commandActionId argument is not
        // used.
        return new ValueDeltaResponse(messageId, error == null ? (short) -1 : error.getCode(), error == null ? null : error.getMessage(), DeviceServerAction.getDeviceId(serverAction), GetValueDeltaAction.getDataStreamId(serverAction), GetValueDeltaAction.getDashBoardType(serverAction), GetValueDeltaAction.getPageType(serverAction), GetValueDeltaAction.getPageId(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response message, short commandActionId, ServerAction serverAction) {
        // Only the response code is kept from a plain reply; commandActionId is not used.
        return new ValueDeltaResponse(message.getMessageId(), message.getResponseCode(), DeviceServerAction.getDeviceId(serverAction), GetValueDeltaAction.getDataStreamId(serverAction), GetValueDeltaAction.getDashBoardType(serverAction), GetValueDeltaAction.getPageType(serverAction), GetValueDeltaAction.getPageId(serverAction));
    }

    @Override
    protected Class<ValueDelta> getBodyClass() {
        // The class the base decodes a body into; onParsed then receives the ValueDelta.
        return ValueDelta.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException cause, ServerAction serverAction) {
        // A decode failure becomes code -2, set apart from the -1 of a missing error object; the
        // exception itself is dropped.
        return new ValueDeltaResponse(response.getMessageId(), (short) -2, DeviceServerAction.getDeviceId(serverAction), GetValueDeltaAction.getDataStreamId(serverAction), GetValueDeltaAction.getDashBoardType(serverAction), GetValueDeltaAction.getPageType(serverAction), GetValueDeltaAction.getPageId(serverAction));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, ValueDelta result, ServerAction serverAction) {
        // The decoded ValueDelta is paired with the same five action values that the other three
        // methods use.
        return new ValueDeltaResponse(response.getMessageId(), result, DeviceServerAction.getDeviceId(serverAction), GetValueDeltaAction.getDataStreamId(serverAction), GetValueDeltaAction.getDashBoardType(serverAction), GetValueDeltaAction.getPageType(serverAction), GetValueDeltaAction.getPageId(serverAction));
    }
}
