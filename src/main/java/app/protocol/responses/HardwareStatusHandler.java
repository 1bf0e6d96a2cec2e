/*
 * Turns hardware status messages into device status change notifications. parseBody extracts a
 * device id from the body text and reports it with an online flag derived from the code given at
 * construction. An empty body becomes a plain OK response.
 */
package app.protocol.responses;

import android.text.TextUtils;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceStatusChangedResponse;

import app.billing.handler.BodyParser;
import app.util.NumberParser;
import com.google.gson.Gson;

public class HardwareStatusHandler implements BodyParser {

    /**
     * Compared with 4 in parseBody to set the online flag; fixed per instance.
     */
    private final short onlineCode;

    public HardwareStatusHandler(short onlineCode) {
        this.onlineCode = onlineCode;
    }

    @Override
    public ServerResponse parseBody(ResponseWithBody<?> receivedServerResponse,
                                    Gson jsonConverter, ServerAction serverAction) {

        String bodyAsString = receivedServerResponse.getBodyAsString();

        if (!TextUtils.isEmpty(bodyAsString)) {
            String[] pair = HardwareMessage.getTargetPair(bodyAsString);
            // The id is taken from the second element when the pair has more than one, otherwise
            // from the first; for example ["1","42"] and ["42"] both give 42. NumberParser
            // receives -1 as its default.
            int deviceId = (pair.length > 1
                    ? NumberParser.parseInt(pair[1], -1)
                    : NumberParser.parseInt(pair[0], -1));

            return DeviceStatusChangedResponse.obtain(
                    receivedServerResponse.getMessageId(),
                    deviceId,
                    onlineCode == 4);
        }

        // TextUtils.isEmpty is true for a null or zero-length body, so both end here with OK.
        return ServerResponse.obtain(
                receivedServerResponse.getMessageId(),
                ServerResponse.OK);
    }

    @Override
    public ServerResponse parseResponse(Response receivedServerResponse, short commandActionId,
                                        ServerAction serverAction) {
        return ServerResponse.obtain(
                receivedServerResponse.getMessageId(),
                receivedServerResponse.getResponseCode());
    }

}
