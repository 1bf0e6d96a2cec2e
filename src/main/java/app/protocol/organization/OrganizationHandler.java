/*
 * Builds OrganizationResponse objects from server replies about an organization, each tagged with
 * the defaultStatus chosen when the handler was created. Error packets give code and message, and
 * bodiless replies give their status code. A JSON body is parsed into an Organization, and a parse
 * failure becomes code -2. Because defaultStatus is final, one instance always tags with the same
 * value.
 */
package app.protocol.organization;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.organization.OrganizationResponse;

public class OrganizationHandler extends JsonBodyOperator<Organization> implements ErrorPacketParser {

    private final short defaultStatus;

    public OrganizationHandler(short defaultStatus) {
        this.defaultStatus = defaultStatus;
    }

    /**
     * This error path also passes defaultStatus along with the code and message; a null Error
     * gives -1 and a null message.
     */
    @Override
    public ServerResponse parseError(ErrorPacket packet, int messageId, short commandActionId, ServerAction action) {
        Error error = packet.getError();
        return new OrganizationResponse(messageId, error == null ? (short) -1 : error.getCode(), defaultStatus,
                error == null ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(Response response, short commandActionId,
                                        ServerAction action) {
        return new OrganizationResponse(response.getMessageId(), response.getResponseCode(), defaultStatus);
    }

    @Override
    protected Class<Organization> getBodyClass() {
        return Organization.class;
    }

    /**
     * The RuntimeException is not kept; callers see only -2, defaultStatus and the messageId.
     */
    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException e, ServerAction action) {
        return new OrganizationResponse(response.getMessageId(), (short) -2, defaultStatus);
    }

    /**
     * No status code is passed here; the response gets defaultStatus and the parsed body.
     */
    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, Organization body, ServerAction action) {
        return new OrganizationResponse(response.getMessageId(), defaultStatus, body);
    }
}
