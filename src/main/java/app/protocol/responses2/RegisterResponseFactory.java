/*
 * Maps replies to a registration request to RegisterResponse and copies the request's action id
 * into every result. A body is never read: any reply that carries a body counts as success.
 */
package app.protocol.responses2;

import androidx.annotation.NonNull;

import app.billing.handler.BodyParser;
import app.billing.handler.ErrorPacketParser;
import com.google.gson.Gson;

import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.RegisterResponse;

public class RegisterResponseFactory implements BodyParser, ErrorPacketParser {

    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int messageId, short commandActionId, @NonNull ServerAction request) {
        com.zenbefen.android.model.protocol.Error error = errorPacket.getError();
        // The error code falls back to -1 and the message to null when the packet has no error.
        // The request must not be null, because its action id is read directly.
        return new RegisterResponse(messageId, error == null ? (short) -1 : error.getCode(), request.getActionId(), error == null ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseBody(@NonNull ResponseWithBody<?> response, @NonNull Gson jsonConverter, ServerAction request) {
        // The Gson converter is unused. The action id defaults to 1 when the request is null, and
        // this is the only path here that tolerates a null request.
        return new RegisterResponse(response.getMessageId(), ServerResponse.OK, request == null ? 1 : request.getActionId());
    }

    @Override
    public ServerResponse parseResponse(@NonNull Response response, short commandActionId, @NonNull ServerAction request) {
        // A bare response keeps the server's code as it came.
        return new RegisterResponse(response.getMessageId(), response.getResponseCode(), request.getActionId());
    }

}
