/*
 * Maps replies about an organization's users into OrganizationUsersResponse objects. The JSON body
 * is a top-level array read as UserInfo[], described through a Gson TypeToken because the base
 * class takes a Type. Error packets give code and message, and bodiless replies give their status
 * code. Parse failures give code -2.
 */
package app.protocol.organization;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonTypeBodyOperator;

import com.zenbefen.android.model.UserInfo;
import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.organization.OrganizationUsersResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class OrganizationUsersHandler extends JsonTypeBodyOperator<UserInfo[]> implements ErrorPacketParser {

    /**
     * With no Error in the packet, the code is -1 and the message null.
     */
    @Override
    public ServerResponse parseError(ErrorPacket packet, int messageId, short commandActionId, ServerAction action) {
        Error error = packet.getError();
        return new OrganizationUsersResponse(messageId, error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction action) {
        return new OrganizationUsersResponse(response.getMessageId(), response.getResponseCode());
    }

    /**
     * A new TypeToken subclass is built on each call, and its getType returns the array type
     * UserInfo[].
     */
    @Override
    protected Type getBodyType() {
        return new TypeToken<UserInfo[]>() {
        }.getType();
    }


    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException e, ServerAction action) {
        return new OrganizationUsersResponse(response.getMessageId(), (short) -2);
    }

    /**
     * The parsed array goes straight into the response along with the messageId.
     */
    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, UserInfo[] body, ServerAction action) {
        return new OrganizationUsersResponse(response.getMessageId(), body);
    }
}
