/*
 * Turns the server's replies to a device dashboard request into DeviceDashboardResponse objects.
 * Each one is tagged with the device id that DeviceServerAction.getDeviceId reads from the action
 * being answered. Body replies go through the JsonBodyOperator base, and getBodyClass tells it to
 * decode TileTemplate. By their signatures, onParsed receives the decoded template and
 * onParseError the RuntimeException cause. ErrorPacket replies reach parseError and plain replies
 * reach parseResponse.
 */
package app.protocol.response;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.zenbefen.android.model.protocol.response.widget.DeviceDashboardResponse;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

public class DeviceDashboardResponseHandler
        extends JsonBodyOperator<TileTemplate>
        implements ErrorPacketParser {

    @Override
    protected Class<TileTemplate> getBodyClass() {
        return TileTemplate.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException cause, ServerAction serverAction) {
        // Decoding failures are reported with the fixed code -2, distinct from the -1 that
        // parseError uses when no error object exists; the cause is dropped.
        return new DeviceDashboardResponse(response.getMessageId(), (short) -2, DeviceServerAction.getDeviceId(serverAction));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, TileTemplate result, ServerAction serverAction) {
        return new DeviceDashboardResponse(response.getMessageId(), result, DeviceServerAction.getDeviceId(serverAction));
    }

    @Override
    public ServerResponse parseError(ErrorPacket message, int messageId, short commandActionId, ServerAction serverAction) {
        Error error = message.getError();
        // A missing error object gives code -1 and a null message. The commandActionId argument is not
        // used here.
        return new DeviceDashboardResponse(messageId, error == null ? (short) -1 : error.getCode(), error == null ? null : error.getMessage(), DeviceServerAction.getDeviceId(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response message, short commandActionId, ServerAction serverAction) {
        // Only the reply's response code is kept; commandActionId is not used.
        return new DeviceDashboardResponse(message.getMessageId(), message.getResponseCode(), DeviceServerAction.getDeviceId(serverAction));
    }
}
