/*
 * Turns each kind of reply to a connect-redirect request into a ConnectRedirectResponse. Only a
 * body with non-empty text yields status OK along with the host. Error packets and plain responses
 * carry no host.
 */
package parsers.auth;

import android.text.TextUtils;

import app.billing.handler.BodyParser;
import app.billing.handler.ErrorPacketParser;

import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.app.ConnectRedirectResponse;

import com.google.gson.Gson;

public class ConnectRedirectHandler implements BodyParser, ErrorPacketParser {

    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int messageId, short statusCode, ServerAction action) {
        com.zenbefen.android.model.protocol.Error error = errorPacket.getError();
        if (error == null) {
            // An error packet without error detail is reported as status 4000, the same code used
            // for an empty body.
            return new ConnectRedirectResponse(messageId, (short) 4000, null);
        } else {
            return new ConnectRedirectResponse(messageId, error.getCode(), null);
        }
    }

    @Override
    public ServerResponse parseBody(ResponseWithBody<?> responseWithBody, Gson jsonConverter, ServerAction action) {
        String host = responseWithBody.getBodyAsString();
        // Empty or null body text means there is no host, so the status is 4000 instead of OK. The
        // text is still passed on as the host.
        short statusCode = TextUtils.isEmpty(host) ? (short) 4000 : ServerResponse.OK;
        return new ConnectRedirectResponse(responseWithBody.getMessageId(), statusCode, host);
    }

    @Override
    public ServerResponse parseResponse(Response response, short statusCode, ServerAction action) {
        // The status comes from the response itself; the statusCode argument is not used.
        return new ConnectRedirectResponse(response.getMessageId(), response.getResponseCode(), null);
    }
}
