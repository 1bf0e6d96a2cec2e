/*
 * Wraps graph data replies in GetSuperGraphDataResponse, choosing the constructor by the type of
 * the action being answered. parseBody and parseError test for GetGroupSuperGraphDataAction before
 * GetSuperGraphDataAction and hand the cast action to the response, while parseResponse tests only
 * GetSuperGraphDataAction. Except for binary bodies, each response is built with the true flag. An
 * action of neither type gets a response with no action attached.
 */
package app.protocol.response;

import app.billing.handler.BodyParser;
import app.billing.handler.ErrorPacketParser;

import com.zenbefen.android.model.protocol.BinaryMessageBase;
import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.graph.GetGroupSuperGraphDataAction;
import com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction;
import com.zenbefen.android.model.protocol.response.widget.GetSuperGraphDataResponse;

import com.google.gson.Gson;

public class GetSuperGraphDataResponseHandler
        implements BodyParser, ErrorPacketParser {

    @Override
    public ServerResponse parseBody(ResponseWithBody<?> response, Gson converter, ServerAction serverAction) {
        // The group test comes first, so an action that matches both types takes this branch.
        if (serverAction instanceof GetGroupSuperGraphDataAction) {
            GetGroupSuperGraphDataAction action = (GetGroupSuperGraphDataAction) serverAction;
            if (response instanceof BinaryMessageBase) {
                // The raw bytes of a binary body are passed on undecoded; the Gson converter is
                // never used.
                return new GetSuperGraphDataResponse(response.getMessageId(), action,
                        ((BinaryMessageBase) response).getBody());
            } else {
                // A body that is not a BinaryMessageBase yields the true flag with a null String,
                // so no data is carried.
                return new GetSuperGraphDataResponse(response.getMessageId(), true, (String) null, action);
            }
        } else if (serverAction instanceof GetSuperGraphDataAction) {
            GetSuperGraphDataAction action = (GetSuperGraphDataAction) serverAction;
            if (response instanceof BinaryMessageBase) {
                return new GetSuperGraphDataResponse(response.getMessageId(), action,
                        ((BinaryMessageBase) response).getBody());
            } else {
                return new GetSuperGraphDataResponse(response.getMessageId(), true, (String) null, action);
            }
        }
        // The (byte[]) and (String) null casts only select a constructor overload; the value is
        // null either way.
        return new GetSuperGraphDataResponse(response.getMessageId(), true, (byte[]) null);
    }

    @Override
    public ServerResponse parseError(ErrorPacket message, int messageId, short commandActionId, ServerAction serverAction) {
        Error error = message.getError();
        if (serverAction instanceof GetGroupSuperGraphDataAction) {
            // Only the error's message travels on, or null when the packet has no error object;
            // the error code is not kept.
            return new GetSuperGraphDataResponse(messageId, true, error == null ? null : error.getMessage(),
                    (GetGroupSuperGraphDataAction) serverAction);
        } else if (serverAction instanceof GetSuperGraphDataAction) {
            return new GetSuperGraphDataResponse(messageId, true, error == null ? null : error.getMessage(),
                    (GetSuperGraphDataAction) serverAction);
        }
        return new GetSuperGraphDataResponse(messageId, true, (String) null);
    }

    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction serverAction) {
        // The reply's response code is not kept; a matching action is passed on with the true
        // flag, and anything else gets a null String.
        if (serverAction instanceof GetSuperGraphDataAction) {
            return new GetSuperGraphDataResponse(response.getMessageId(), true, (GetSuperGraphDataAction) serverAction);
        }
        return new GetSuperGraphDataResponse(response.getMessageId(), true, (String) null);
    }
}
