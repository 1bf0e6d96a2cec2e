/*
 * Builds WelteRaResponse objects for replies to a WelteRa request. Every response also carries the
 * flag that GetWelteRaAction.isWithWidgets reads from the action being answered. Bodies are
 * decoded to WelteRa through the JsonBodyOperator base using getBodyClass, with onParsed receiving
 * the result and onParseError the RuntimeException cause. Error packets and plain replies reach
 * parseError and parseResponse.
 */
package app.protocol.response;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;
import com.zenbefen.android.model.protocol.response.widget.WelteRaResponse;
import com.zenbefen.android.model.widget.weltera.WelteRa;

public class WelteRaResponseHandler
        extends JsonBodyOperator<WelteRa>
        implements ErrorPacketParser {

    @Override
    protected Class<WelteRa> getBodyClass() {
        return WelteRa.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException cause, ServerAction serverAction) {
        // Failed decoding is reported with code -2, distinct from the -1 that parseError uses when
        // the error object is missing.
        return new WelteRaResponse(response.getMessageId(), (short) -2,
                GetWelteRaAction.isWithWidgets(serverAction));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, WelteRa result, ServerAction serverAction) {
        // The decoded WelteRa goes into the response together with the widgets flag.
        return new WelteRaResponse(response.getMessageId(), result, GetWelteRaAction.isWithWidgets(serverAction));
    }

    @Override
    public ServerResponse parseError(ErrorPacket message, int messageId, short commandActionId, ServerAction serverAction) {
        Error error = message.getError();
        // With no error object, this uses code -1 and a null message. The commandActionId argument is
        // not used.
        return new WelteRaResponse(messageId, error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(), GetWelteRaAction.isWithWidgets(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response message, short commandActionId, ServerAction serverAction) {
        // Only the response code is kept; commandActionId is not used.
        return new WelteRaResponse(message.getMessageId(), message.getResponseCode(),
                GetWelteRaAction.isWithWidgets(serverAction));
    }
}
