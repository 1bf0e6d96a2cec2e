/*
 * Turns replies to a create-location request into CreateOrgLocationResponse objects along three
 * paths. Error packets yield their code and message, or -1 and null when no Error is present.
 * Bodiless replies yield their status code. A JSON body is read as an OrgLocation, and a parse
 * failure is reported as code -2. Each response keeps the messageId it came with.
 */
package app.protocol.organization;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.organization.CreateOrgLocationResponse;

public class CreateOrgLocationHandler extends JsonBodyOperator<OrgLocation> implements ErrorPacketParser {

    @Override
    public ServerResponse parseError(ErrorPacket packet, int messageId, short commandActionId, ServerAction action) {
        Error error = packet.getError();
        return new CreateOrgLocationResponse(messageId, error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction action) {
        return new CreateOrgLocationResponse(response.getMessageId(), response.getResponseCode());
    }

    /**
     * The Class<OrgLocation> return type ties this to the generic argument of JsonBodyOperator, so
     * the body is read into a single OrgLocation.
     */
    @Override
    protected Class<OrgLocation> getBodyClass() {
        return OrgLocation.class;
    }

    /**
     * Only the messageId survives from the failed reply; the exception is dropped.
     */
    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException e, ServerAction action) {
        return new CreateOrgLocationResponse(response.getMessageId(), (short) -2);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, OrgLocation body, ServerAction action) {
        return new CreateOrgLocationResponse(response.getMessageId(), body);
    }

}
