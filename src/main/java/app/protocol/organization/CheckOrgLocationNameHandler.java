/*
 * Builds a CheckOrgLocationNameResponse from each reply to a name check. A reply can take three
 * shapes. An error packet yields its error code and message. A plain reply with ServerResponse.OK
 * echoes the name carried by the originating action. Any other status code is passed on with no
 * message.
 */
package app.protocol.organization;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.ResponseParser;

import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.CheckOrgLocationNameAction;
import com.zenbefen.android.model.protocol.response.organization.CheckOrgLocationNameResponse;

public class CheckOrgLocationNameHandler implements ResponseParser, ErrorPacketParser {

    /**
     * When the packet carries no Error, the code becomes -1 and the message null, so the caller
     * still gets a response with the request's messageId.
     */
    @Override
    public ServerResponse parseError(ErrorPacket packet, int messageId, short commandActionId, ServerAction action) {
        Error error = packet.getError();
        return new CheckOrgLocationNameResponse(messageId, error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction action) {
        short responseStatus = response.getResponseCode();
        if (responseStatus == ServerResponse.OK) {
            // Stays null when the action is missing or of another type; the instanceof check also
            // guards the cast against a null action.
            String orgLocation = null;
            if (action instanceof CheckOrgLocationNameAction) {
                orgLocation = ((CheckOrgLocationNameAction) action).getName();
            }
            return new CheckOrgLocationNameResponse(response.getMessageId(), orgLocation);
        } else {
            return new CheckOrgLocationNameResponse(response.getMessageId(),
                    response.getResponseCode(), null);
        }
    }

}
