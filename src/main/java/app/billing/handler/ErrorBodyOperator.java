/*
 * Decodes a server error body into an ErrorPacket and turns it into a response. The response's
 * action id comes from the request action when one is given, and from the response otherwise. A
 * decoded error yields an ErrorServerResponse with the error's code and message. A null body, a
 * body without an error, or a JSON parse failure each yield a plain ServerResponse with code 19.
 */
package app.billing.handler;

import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;

class ErrorBodyOperator extends JsonBodyOperator<ErrorPacket> {

    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction action) {
        return ServerResponse.obtain(response.getMessageId(), response.getResponseCode(),
                commandActionId);
    }

    @Override
    protected Class<ErrorPacket> getBodyClass() {
        return ErrorPacket.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException e, ServerAction action) {
        // With a null action, the response's own action id is kept.
        short commandActionId = response.getActionId();
        if (action != null) {
            commandActionId = action.getActionId();
        }
        return ServerResponse.obtain(response.getMessageId(), (short) 19,
                commandActionId);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, ErrorPacket responseBody, ServerAction action) {
        // A null parsed body is treated the same as a body whose error field is missing.
        com.zenbefen.android.model.protocol.Error error = responseBody != null ? responseBody.getError() : null;

        short commandActionId = response.getActionId();
        if (action != null) {
            commandActionId = action.getActionId();
        }

        if (error == null) {
            return ServerResponse.obtain(response.getMessageId(), (short) 19,
                    commandActionId);
        } else {
            return ErrorServerResponse.obtain(response.getMessageId(), error.getCode(),
                    commandActionId, error.getMessage());
        }
    }

}
