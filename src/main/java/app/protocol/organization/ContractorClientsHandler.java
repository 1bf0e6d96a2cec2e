/*
 * Maps server replies for a contractor's client list into ContractorClientsResponse objects. Error
 * packets give their error code and message, and parseResponse gives only the reply's status code.
 * The JSON-body path set up by JsonTypeBodyOperator ends either in onParsed with a Client array or
 * in onParseError with code -2. Every result keeps the messageId of the reply or packet it came
 * from.
 */
package app.protocol.organization;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonTypeBodyOperator;

import com.zenbefen.android.model.additional.Client;
import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.organization.ContractorClientsResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ContractorClientsHandler extends JsonTypeBodyOperator<Client[]> implements ErrorPacketParser {

    /**
     * A missing Error falls back to code -1 and a null message rather than failing.
     */
    @Override
    public ServerResponse parseError(ErrorPacket packet, int messageId, short commandActionId, ServerAction action) {
        Error error = packet.getError();
        return new ContractorClientsResponse(messageId, error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction action) {
        return new ContractorClientsResponse(response.getMessageId(), response.getResponseCode());
    }

    /**
     * The anonymous TypeToken subclass is how Gson captures Client[] as a java.lang.reflect.Type,
     * which this Type-based base class asks for instead of a Class.
     */
    @Override
    protected Type getBodyType() {
        return new TypeToken<Client[]>() {
        }.getType();
    }

    /**
     * The exception is dropped; only code -2 and the messageId reach the caller, with no client
     * array.
     */
    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException e, ServerAction action) {
        return new ContractorClientsResponse(response.getMessageId(), (short) -2);
    }

    /**
     * The parsed array goes into the response as it is, with no filtering.
     */
    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, Client[] body, ServerAction action) {
        return new ContractorClientsResponse(response.getMessageId(), body);
    }

}
