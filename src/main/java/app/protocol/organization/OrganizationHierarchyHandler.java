/*
 * Maps replies to a hierarchy request into OrganizationHierarchyResponse objects. An error packet
 * carries its code and message, or -1 and null when no Error object is present. A reply handled by
 * parseResponse carries only its status code. A JSON body is parsed into one
 * OrganizationHierarchy, and a failed parse is reported as code -2. The reply's messageId is kept
 * in every case.
 */
package app.protocol.organization;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

import com.zenbefen.android.model.organization.OrganizationHierarchy;
import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.organization.OrganizationHierarchyResponse;

public class OrganizationHierarchyHandler extends JsonBodyOperator<OrganizationHierarchy> implements ErrorPacketParser {

    @Override
    public ServerResponse parseError(ErrorPacket packet, int messageId, short commandActionId, ServerAction action) {
        Error error = packet.getError();
        return new OrganizationHierarchyResponse(messageId, error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage());
    }

    /**
     * Builds a response that holds only the status code and no hierarchy.
     */
    @Override
    public ServerResponse parseResponse(Response response, short commandActionId,
                                        ServerAction action) {
        return new OrganizationHierarchyResponse(response.getMessageId(), response.getResponseCode());
    }

    /**
     * Supplies the target class for reading the body as a single OrganizationHierarchy object.
     */
    @Override
    protected Class<OrganizationHierarchy> getBodyClass() {
        return OrganizationHierarchy.class;
    }

    /**
     * Parse errors collapse into code -2, and the exception is discarded.
     */
    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException e, ServerAction action) {
        return new OrganizationHierarchyResponse(response.getMessageId(), (short) -2);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, OrganizationHierarchy body, ServerAction action) {
        return new OrganizationHierarchyResponse(response.getMessageId(), body);
    }
}
