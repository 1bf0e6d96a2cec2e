/*
 * Maps login replies to LoginResponse. An error packet contributes its code and message, and a
 * bare response its code. A LoginDTO body yields a status chosen by whether the body is present.
 * As in the account and role factories, -1 marks a packet without an error object and -2 a body
 * that could not be converted.
 */
package app.protocol.responses2;

import androidx.annotation.NonNull;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

import com.zenbefen.android.model.auth.LoginDTO;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;

public class LoginResponseFactory extends JsonBodyOperator<LoginDTO> implements ErrorPacketParser {

    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int messageId, short commandActionId, @NonNull ServerAction request) {
        com.zenbefen.android.model.protocol.Error error = errorPacket.getError();
        // When the packet holds no error, the code falls back to -1 and the message to null.
        return new LoginResponse(messageId, error == null ? (short) -1 : error.getCode(), error == null ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(@NonNull Response response, short commandActionId, @NonNull ServerAction request) {
        return new LoginResponse(response.getMessageId(), response.getResponseCode());
    }

    @Override
    protected Class<LoginDTO> getBodyClass() {
        return LoginDTO.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException e, ServerAction request) {
        // The conversion exception is not kept; only the message id and -2 reach the caller.
        return new LoginResponse(response.getMessageId(), (short) -2);
    }

    /**
     * Unlike the account and role factories, this one sets an explicit status from a null check. A
     * present body gives ServerResponse.OK, and the body is handed over in both cases.
     */
    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, LoginDTO body, ServerAction request) {
        // a missing body is reported with status code 19
        return new LoginResponse(response.getMessageId(), body == null ?
                (short) 19 : ServerResponse.OK, body);
    }

}
