package parsers.auth;

import app.billing.handler.BodyParser;
import app.billing.handler.ErrorPacketParser;

import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.OutdatedNotificationResponse;
import com.zenbefen.android.model.protocol.response.app.ConnectRedirectResponse;

import com.google.gson.Gson;

/**
 * Body and plain replies become OutdatedNotificationResponse. Body text and response codes pass
 * through unchanged.
 */
public class OutdatedNotificationHandler implements BodyParser, ErrorPacketParser {

    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int messageId, short statusCode, ServerAction action) {
        com.zenbefen.android.model.protocol.Error error = errorPacket.getError();
        if (error == null) {
            // Without error detail the code is -1 and there is no message. Otherwise the server's
            // code and message are passed on.
            return new ConnectRedirectResponse(messageId, (short) -1, null);
        } else {
            return new ConnectRedirectResponse(messageId, error.getCode(), error.getMessage());
        }
    }

    @Override
    public ServerResponse parseBody(ResponseWithBody<?> responseWithBody, Gson jsonConverter, ServerAction action) {
        return new OutdatedNotificationResponse(responseWithBody.getMessageId(), responseWithBody.getBodyAsString());
    }

    @Override
    public ServerResponse parseResponse(Response response, short statusCode, ServerAction action) {
        return new OutdatedNotificationResponse(response.getMessageId(), response.getResponseCode());
    }

}
