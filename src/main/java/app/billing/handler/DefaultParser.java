/*
 * Fallback parser that decodes nothing. A bodied response becomes a DefaultBodyServerResponse
 * holding the raw body text, and a bodiless one becomes a plain ServerResponse carrying its
 * response code.
 */
package app.billing.handler;

import com.zenbefen.android.model.protocol.DefaultBodyServerResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;

import com.google.gson.Gson;

class DefaultParser implements BodyParser {

    @Override
    public ServerResponse parseBody(ResponseWithBody<?> response, Gson gson, ServerAction action) {
        return new DefaultBodyServerResponse(response.getMessageId(), response.getActionId(),
                response.getBodyAsString());
    }

    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction action) {
        // Unlike parseBody, which tags its result with the response's own action id, this tags it
        // with the caller's commandActionId.
        return ServerResponse.obtain(response.getMessageId(), response.getResponseCode(),
                commandActionId);
    }

}
