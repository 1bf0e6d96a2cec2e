/*
 * Builds ResolveLogEventResponse objects for the server's replies to a request that resolves a log
 * event. All three paths copy the device id, log event id and resolve comment from the
 * ResolveLogEventAction. They use -1, -1L and null instead when the action is of another type. The
 * reply itself supplies only the message id, the code and, for errors, a message.
 */
package app.protocol.responses;

import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.ResolveLogEventAction;
import com.zenbefen.android.model.protocol.response.device.ResolveLogEventResponse;

import app.billing.handler.BodyParser;
import app.billing.handler.ErrorPacketParser;
import com.google.gson.Gson;

public class ResolveLogEventHandler implements BodyParser, ErrorPacketParser {

    /**
     * The incoming error argument is replaced by the packet's Error code, or by -1 with a null
     * message when the packet has no Error.
     */
    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int msgId, short error, ServerAction action) {
        Error err = errorPacket.getError();

        error = err == null ? -1 : err.getCode();
        String errMsg = err == null ? null : err.getMessage();

        if (action instanceof ResolveLogEventAction) {
            ResolveLogEventAction resolveAction = (ResolveLogEventAction) action;
            return new ResolveLogEventResponse(msgId, error, errMsg,
                    resolveAction.getDeviceId(),
                    resolveAction.getLogEventId(),
                    resolveAction.getResolveComment());
        } else {
            return new ResolveLogEventResponse(msgId, error, errMsg, -1, -1L, null);
        }
    }

    /**
     * A reply with a body counts as success. The code is always ServerResponse.OK, and neither the
     * body content nor the converter is read.
     */
    @Override
    public ServerResponse parseBody(ResponseWithBody<?> response, Gson converter, ServerAction action) {
        if (action instanceof ResolveLogEventAction) {
            ResolveLogEventAction resolveAction = (ResolveLogEventAction) action;
            return new ResolveLogEventResponse(response.getMessageId(), ServerResponse.OK,
                    resolveAction.getDeviceId(),
                    resolveAction.getLogEventId(),
                    resolveAction.getResolveComment());
        } else {
            return new ResolveLogEventResponse(response.getMessageId(), ServerResponse.OK, -1, -1L, null);
        }
    }

    /**
     * For a code-only reply, the server's response code is passed through unchanged next to the
     * echoed request fields.
     */
    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction action) {
        if (action instanceof ResolveLogEventAction) {
            ResolveLogEventAction resolveAction = (ResolveLogEventAction) action;
            return new ResolveLogEventResponse(response.getMessageId(), response.getResponseCode(),
                    resolveAction.getDeviceId(),
                    resolveAction.getLogEventId(),
                    resolveAction.getResolveComment());
        } else {
            return new ResolveLogEventResponse(response.getMessageId(), response.getResponseCode(), -1, -1L, null);
        }
    }

}
