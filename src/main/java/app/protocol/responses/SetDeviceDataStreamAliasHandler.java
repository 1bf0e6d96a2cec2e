/*
 * Builds SetDeviceDataStreamAliasResponse objects from the server's replies to a request that sets
 * an alias on a device data stream. Each method reads the device id and data stream id from the
 * SetDeviceDataStreamAliasAction, defaulting both to -1 when the action is of another type. The
 * body and code-only paths also copy the alias name, defaulting to null. The alias in the response
 * is therefore the one that was requested, not anything sent back.
 */
package app.protocol.responses;

import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.SetDeviceDataStreamAliasAction;
import com.zenbefen.android.model.protocol.response.device.SetDeviceDataStreamAliasResponse;

import app.billing.handler.BodyParser;
import app.billing.handler.ErrorPacketParser;
import com.google.gson.Gson;

public class SetDeviceDataStreamAliasHandler implements BodyParser, ErrorPacketParser {

    /**
     * The error response carries the ids but not the alias. The passed-in error is replaced by the
     * packet's Error code, or by -1 with a null message when no Error is present.
     */
    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int msgId, short error, ServerAction action) {
        int dataStreamId = -1;
        int deviceId = -1;
        if (action instanceof SetDeviceDataStreamAliasAction) {
            SetDeviceDataStreamAliasAction dataStreamAction = (SetDeviceDataStreamAliasAction) action;
            deviceId = dataStreamAction.getDeviceId();
            dataStreamId = dataStreamAction.getDataStreamId();
        }

        Error err = errorPacket.getError();

        error = err == null ? -1 : err.getCode();
        String errMsg = err == null ? null : err.getMessage();

        return new SetDeviceDataStreamAliasResponse(msgId, error, errMsg, deviceId, dataStreamId);
    }

    /**
     * Any body reply is treated as success with ServerResponse.OK; the body and the converter are
     * not read.
     */
    @Override
    public ServerResponse parseBody(ResponseWithBody<?> response, Gson converter, ServerAction action) {
        int dataStreamId = -1;
        int deviceId = -1;
        String alias = null;
        if (action instanceof SetDeviceDataStreamAliasAction) {
            SetDeviceDataStreamAliasAction dataStreamAction = (SetDeviceDataStreamAliasAction) action;
            deviceId = dataStreamAction.getDeviceId();
            dataStreamId = dataStreamAction.getDataStreamId();
            alias = dataStreamAction.getAliasName();
        }

        return new SetDeviceDataStreamAliasResponse(response.getMessageId(), ServerResponse.OK, deviceId, dataStreamId, alias);
    }

    /**
     * Carries the same fields as parseBody, except that the code comes from the server's response.
     */
    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction action) {
        int dataStreamId = -1;
        int deviceId = -1;
        String alias = null;
        if (action instanceof SetDeviceDataStreamAliasAction) {
            SetDeviceDataStreamAliasAction dataStreamAction = (SetDeviceDataStreamAliasAction) action;
            deviceId = dataStreamAction.getDeviceId();
            dataStreamId = dataStreamAction.getDataStreamId();
            alias = dataStreamAction.getAliasName();
        }

        return new SetDeviceDataStreamAliasResponse(response.getMessageId(), response.getResponseCode(), deviceId, dataStreamId, alias);
    }

}
