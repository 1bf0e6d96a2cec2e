/*
 * Reduces replies to plain ServerResponse objects carrying only the message id and a status.
 * Bodies, error messages and the statusCode argument are discarded.
 */
package parsers.auth;

import app.billing.handler.BodyParser;
import app.billing.handler.ErrorPacketParser;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;

import com.google.gson.Gson;

/**
 * Every reply kind becomes ServerResponse.obtain with the same third argument, Action.OUTDATED;
 * only the status differs.
 */
public class GenericResponseHandler implements BodyParser, ErrorPacketParser {

    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int messageId, short statusCode, ServerAction action) {
        com.zenbefen.android.model.protocol.Error error = errorPacket.getError();
        // Missing error detail becomes status -1; otherwise the server's error code is kept.
        return ServerResponse.obtain(messageId, error == null ? (short) -1 : error.getCode(), Action.OUTDATED);
    }

    @Override
    public ServerResponse parseBody(ResponseWithBody<?> responseWithBody, Gson jsonConverter, ServerAction action) {
        // Any body counts as success: its content is never read and the status is always OK.
        return ServerResponse.obtain(responseWithBody.getMessageId(), ServerResponse.OK, Action.OUTDATED);
    }

    @Override
    public ServerResponse parseResponse(Response response, short statusCode, ServerAction action) {
        // The status comes from the response itself, not the statusCode argument.
        return ServerResponse.obtain(response.getMessageId(), response.getResponseCode(), Action.OUTDATED);
    }

}
