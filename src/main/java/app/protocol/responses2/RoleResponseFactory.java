/*
 * Maps replies to a role request to UserRoleResponse, following the account factory's pattern. An
 * error packet gives its code, or -1 without an error object, and a bare response gives its code.
 * A body converted to Role is passed through, and a failed conversion is reported as -2.
 */
package app.protocol.responses2;

import androidx.annotation.NonNull;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.UserRoleResponse;

public class RoleResponseFactory extends JsonBodyOperator<Role> implements ErrorPacketParser {

    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int messageId, short commandActionId, @NonNull ServerAction request) {
        // A missing error object becomes code -1 with a null message.
        com.zenbefen.android.model.protocol.Error error = errorPacket.getError();
        return new UserRoleResponse(messageId, error == null ? (short) -1 : error.getCode(), error == null ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(@NonNull Response response, short commandActionId, @NonNull ServerAction request) {
        return new UserRoleResponse(response.getMessageId(), response.getResponseCode());
    }

    @Override
    protected Class<Role> getBodyClass() {
        return Role.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException e, ServerAction request) {
        // Only the message id survives; the exception is discarded.
        return new UserRoleResponse(response.getMessageId(), (short) -2);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, Role body, ServerAction request) {
        // On success the Role is handed over without a separate status code.
        return new UserRoleResponse(response.getMessageId(), body);
    }

}
