/*
 * Converts server replies about a single contractor into ContractorResponse objects. The
 * defaultStatus given at construction is stamped into responses built by parseResponse,
 * onParseError and onParsed. Instances made with different values therefore yield responses that
 * differ in that field. Error packets give code and message, a parsed JSON body becomes a
 * Contractor, and a body that fails to parse gives code -2.
 */
package app.protocol.organization;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

import com.zenbefen.android.model.additional.Contractor;
import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.organization.ContractorResponse;

public class ContractorHandler extends JsonBodyOperator<Contractor> implements ErrorPacketParser {

    /**
     * Set once in the constructor and never changed; parseError does not use it.
     */
    private final short defaultStatus;

    public ContractorHandler(short defaultStatus) {
        this.defaultStatus = defaultStatus;
    }


    /**
     * The third argument handed to ContractorResponse is this method's own short parameter, not
     * defaultStatus; a null Error still gives -1 and a null message.
     */
    @Override
    public ServerResponse parseError(ErrorPacket packet, int messageId, short responseCode, ServerAction action) {
        Error error = packet.getError();
        return new ContractorResponse(messageId, error == null ? (short) -1 : error.getCode(), responseCode,
                error == null ? null : error.getMessage());
    }

    /**
     * This carries the response's own code together with defaultStatus, with no body.
     */
    @Override
    public ServerResponse parseResponse(Response response, short commandActionId,
                                        ServerAction action) {
        return new ContractorResponse(response.getMessageId(), response.getResponseCode(), defaultStatus);
    }

    @Override
    protected Class<Contractor> getBodyClass() {
        return Contractor.class;
    }

    /**
     * Code -2 marks the parse failure; the exception itself is not kept.
     */
    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException e, ServerAction action) {
        return new ContractorResponse(response.getMessageId(), (short) -2, defaultStatus);
    }

    /**
     * Unlike the other builders here, this one passes no status code, only defaultStatus and the
     * parsed Contractor.
     */
    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, Contractor body, ServerAction action) {
        return new ContractorResponse(response.getMessageId(), defaultStatus, body);
    }
}
