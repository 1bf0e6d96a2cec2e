/*
 * Builds an AcceptPaymentResponse for every outcome of an accept-payment request: an error packet,
 * a plain response, a JSON body that failed to parse, or a parsed VerifyPaymentBody. Each of the
 * four paths checks whether the originating action is an AcceptPaymentAction. If it is, the path
 * copies that action's package name, SKU and token into the response; otherwise those fields are
 * null. The status code comes from the packet or response, or is -1 when an error packet carries
 * no Error and -2 when body parsing failed.
 */
package app.billing;

import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.billing.AcceptPaymentAction;
import com.zenbefen.android.model.protocol.response.billing.AcceptPaymentResponse;
import com.zenbefen.android.model.protocol.response.billing.VerifyPaymentBody;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

/**
 * Mapper from {@link Response} to {@link AcceptPaymentResponse}.
 */

public class AcceptPaymentResponseMapper extends JsonBodyOperator<VerifyPaymentBody>
        implements ErrorPacketParser {

    @Override
    protected Class<VerifyPaymentBody> getBodyClass() {
        // Declares VerifyPaymentBody as the body type, matching the type that onParsed receives.
        return VerifyPaymentBody.class;
    }

    @Override
    public ServerResponse parseError(ErrorPacket errorResponse, int messageId, short cmd, ServerAction action) {
        // May be null; the code then falls back to -1 in both branches below.
        com.zenbefen.android.model.protocol.Error error = errorResponse.getError();

        if (action instanceof AcceptPaymentAction) {
            AcceptPaymentAction a = (AcceptPaymentAction) action;
            // With an action, the five-argument constructor is used, so the error message is not
            // carried over; only the code and the action's identifiers are.
            return new AcceptPaymentResponse(
                    messageId,
                    error == null ? (short) -1 : error.getCode(),
                    a.getPackageName(),
                    a.getSku(),
                    a.getToken()
            );
        }

        return new AcceptPaymentResponse(
                messageId,
                error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(),
                null,
                null,
                null
        );
    }

    @Override
    public ServerResponse parseResponse(Response response, short cmd, ServerAction action) {
        if (action instanceof AcceptPaymentAction) {
            AcceptPaymentAction a = (AcceptPaymentAction) action;
            return new AcceptPaymentResponse(
                    response.getMessageId(),
                    response.getResponseCode(),
                    a.getPackageName(),
                    a.getSku(),
                    a.getToken());
        }

        return new AcceptPaymentResponse(response.getMessageId(), response.getResponseCode(), null, null, null);
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException e, ServerAction action) {
        if (action instanceof AcceptPaymentAction) {
            AcceptPaymentAction a = (AcceptPaymentAction) action;
            // A fixed code of -2 marks that the body could not be parsed; the RuntimeException
            // itself is not kept in the response.
            return new AcceptPaymentResponse(response.getMessageId(), (short) -2, a.getPackageName(), a.getSku(), a.getToken());
        }
        return new AcceptPaymentResponse(response.getMessageId(), (short) -2, null, null, null);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> originalResponse, VerifyPaymentBody tokenBody, ServerAction action) {
        if (action instanceof AcceptPaymentAction) {
            AcceptPaymentAction a = (AcceptPaymentAction) action;
            // Here the constructor takes the parsed body in place of a numeric response code.
            return new AcceptPaymentResponse(originalResponse.getMessageId(), tokenBody, a.getPackageName(), a.getSku(), a.getToken());
        }
        return new AcceptPaymentResponse(originalResponse.getMessageId(), tokenBody, null, null, null);
    }
}
