/*
 * Converts replies listing an organization's locations into OrganizationLocationListResponse
 * objects. The whole list is read from the JSON body as one LocationsList object. Error packets
 * contribute their code and message, and bodiless replies contribute their status code. A body
 * that fails to parse gets the fixed code -2.
 */
package app.protocol.organization;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

import com.zenbefen.android.model.organization.LocationsList;
import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.organization.OrganizationLocationListResponse;

public class OrganizationLocationListHandler extends JsonBodyOperator<LocationsList> implements ErrorPacketParser {

    /**
     * -1 is used as the code when the packet has no Error, together with a null message.
     */
    @Override
    public ServerResponse parseError(ErrorPacket packet, int messageId, short commandActionId, ServerAction action) {
        Error error = packet.getError();
        return new OrganizationLocationListResponse(messageId, error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction action) {
        return new OrganizationLocationListResponse(response.getMessageId(), response.getResponseCode());
    }

    /**
     * The list is read as a single LocationsList object rather than an array, so a plain class
     * literal serves here and no TypeToken is needed.
     */
    @Override
    protected Class<LocationsList> getBodyClass() {
        return LocationsList.class;
    }

    /**
     * The exception argument is ignored; the response carries code -2 and no list.
     */
    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException e, ServerAction action) {
        return new OrganizationLocationListResponse(response.getMessageId(), (short) -2);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, LocationsList body, ServerAction action) {
        return new OrganizationLocationListResponse(response.getMessageId(), body);
    }
}
