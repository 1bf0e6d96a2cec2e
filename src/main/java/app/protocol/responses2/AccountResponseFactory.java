/*
 * Turns server replies to an account request into a UserAccountResponse for each outcome: an error
 * packet, a bare response code, a JSON body read as Account, or a body that failed to convert. The
 * codes -1 and -2 are set locally. They mark an error packet without an error object and a failed
 * conversion.
 */
package app.protocol.responses2;

import androidx.annotation.NonNull;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.UserAccountResponse;

public class AccountResponseFactory extends JsonBodyOperator<Account> implements ErrorPacketParser {

    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int messageId, short commandActionId, @NonNull ServerAction request) {
        // With no error object in the packet, the code falls back to -1 and the message to null;
        // the request is not consulted.
        com.zenbefen.android.model.protocol.Error error = errorPacket.getError();
        return new UserAccountResponse(messageId, error == null ? (short) -1 : error.getCode(), error == null ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(@NonNull Response response, short commandActionId, @NonNull ServerAction request) {
        return new UserAccountResponse(response.getMessageId(), response.getResponseCode());
    }

    /**
     * Tells the JsonBodyOperator base class which type the body is read as.
     */
    @Override
    protected Class<Account> getBodyClass() {
        return Account.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException e, ServerAction request) {
        // The exception is dropped, so callers see only code -2 with the message id.
        return new UserAccountResponse(response.getMessageId(), (short) -2);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, Account body, ServerAction request) {
        // A successful conversion hands the Account itself to the response, with no separate
        // status code.
        return new UserAccountResponse(response.getMessageId(), body);
    }

}
