/*
 * Turns replies about one user into UserResponse objects. A JSON body is parsed into a UserInfo.
 * Error packets give their code and message, or -1 and a null message without an Error. Bodiless
 * replies give their status code, and a body that cannot be parsed gives code -2.
 */
package app.protocol.organization;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

import com.zenbefen.android.model.UserInfo;
import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.organization.UserResponse;

public class UserHandler extends JsonBodyOperator<UserInfo> implements ErrorPacketParser {

    @Override
    public ServerResponse parseError(ErrorPacket packet, int messageId, short commandActionId, ServerAction action) {
        Error error = packet.getError();
        return new UserResponse(messageId, error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage());
    }

    /**
     * No UserInfo is attached on this path, only the status code.
     */
    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction action) {
        return new UserResponse(response.getMessageId(), response.getResponseCode());
    }

    @Override
    protected Class<UserInfo> getBodyClass() {
        return UserInfo.class;
    }

    /**
     * The failed reply's messageId and code -2 are all that reach the caller.
     */
    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException e, ServerAction action) {
        return new UserResponse(response.getMessageId(), (short) -2);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, UserInfo body, ServerAction action) {
        return new UserResponse(response.getMessageId(), body);
    }
}
