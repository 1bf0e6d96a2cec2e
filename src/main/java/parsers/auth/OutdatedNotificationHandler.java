package parsers.auth;

import app.billing.handler.BodyParser;
import app.billing.handler.ErrorPacketParser;

import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.OutdatedNotificationResponse;

import com.google.gson.Gson;

/**
 * Body, plain and error replies become OutdatedNotificationResponse. Body text and response
 * codes pass through unchanged.
 */
public class OutdatedNotificationHandler implements BodyParser, ErrorPacketParser {

    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int messageId, short statusCode, ServerAction action) {
        com.zenbefen.android.model.protocol.Error error = errorPacket.getError();
        if (error == null) {
            // Without error detail the code is -1. Otherwise the server's code is passed on; the
            // response has no place for the error message.
            return new OutdatedNotificationResponse(messageId, (short) -1);
        } else {
            return new OutdatedNotificationResponse(messageId, error.getCode());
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
