/*
 * Builds UpdateDeviceMetaFieldResponse objects from the server's replies to a request that updates
 * a device meta field. When the action is an UpdateDeviceMetaFieldAction, its device id and meta
 * field id are copied into the response. Otherwise a shorter constructor is used that carries only
 * the message id and a code. Error packets, body replies and code-only replies are each handled by
 * their own method.
 */
package app.protocol.responses;

import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceMetaFieldAction;
import com.zenbefen.android.model.protocol.response.device.UpdateDeviceMetaFieldResponse;

import app.billing.handler.BodyParser;
import app.billing.handler.ErrorPacketParser;
import com.google.gson.Gson;

public class UpdateDeviceMetaFieldHandler implements BodyParser, ErrorPacketParser {

    /**
     * The packet's Error is read only for a matching action, giving its code, or -1 with a null
     * message when absent. For any other action the result has code -1 whatever the packet holds.
     * The incoming value of the error argument is not used in either case.
     */
    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int msgId, short error, ServerAction action) {
        if (action instanceof UpdateDeviceMetaFieldAction) {
            UpdateDeviceMetaFieldAction addDeviceMetaFieldAction = (UpdateDeviceMetaFieldAction) action;
            Error err = errorPacket.getError();

            error = err == null ? -1 : err.getCode();
            int deviceId = addDeviceMetaFieldAction.getDeviceId();
            int metaFieldId = addDeviceMetaFieldAction.getMetaFieldId();
            String errMsg = err == null ? null : err.getMessage();
            return new UpdateDeviceMetaFieldResponse(msgId, error, deviceId, metaFieldId, errMsg);
        }

        return new UpdateDeviceMetaFieldResponse(msgId, (short) -1);
    }

    /**
     * Any body reply is reported as ServerResponse.OK without reading the body or the converter.
     */
    @Override
    public ServerResponse parseBody(ResponseWithBody<?> response, Gson converter, ServerAction action) {
        if (action instanceof UpdateDeviceMetaFieldAction) {
            UpdateDeviceMetaFieldAction addDeviceMetaFieldAction = (UpdateDeviceMetaFieldAction) action;
            int deviceId = addDeviceMetaFieldAction.getDeviceId();
            int metaFieldId = addDeviceMetaFieldAction.getMetaFieldId();
            return new UpdateDeviceMetaFieldResponse(response.getMessageId(), ServerResponse.OK, deviceId, metaFieldId);
        }
        return new UpdateDeviceMetaFieldResponse(response.getMessageId(), ServerResponse.OK);
    }

    /**
     * Passes the server's response code through, with or without the ids depending on the action's
     * type.
     */
    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction action) {
        if (action instanceof UpdateDeviceMetaFieldAction) {
            UpdateDeviceMetaFieldAction addDeviceMetaFieldAction = (UpdateDeviceMetaFieldAction) action;
            int deviceId = addDeviceMetaFieldAction.getDeviceId();
            int metaFieldId = addDeviceMetaFieldAction.getMetaFieldId();
            return new UpdateDeviceMetaFieldResponse(response.getMessageId(), response.getResponseCode(), deviceId, metaFieldId);
        }

        return new UpdateDeviceMetaFieldResponse(response.getMessageId(), response.getResponseCode());
    }

}
