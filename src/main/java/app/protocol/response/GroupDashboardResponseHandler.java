/*
 * Builds GroupDashboardResponse objects for replies to a group dashboard request. Each one carries
 * the group id that GetGroupDashboardAction.getGroupId reads from the action being answered. The
 * JsonTypeBodyOperator base decodes the body to the Type from getBodyType, and onParsed receives
 * the GroupTemplate while onParseError receives the RuntimeException cause. Error packets and
 * plain replies go to parseError and parseResponse.
 */
package app.protocol.response;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonTypeBodyOperator;

import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.GetGroupDashboardAction;
import com.zenbefen.android.model.protocol.response.widget.GroupDashboardResponse;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GroupDashboardResponseHandler
        extends JsonTypeBodyOperator<GroupTemplate>
        implements ErrorPacketParser {

    @Override
    protected Type getBodyType() {
        // The anonymous TypeToken subclass captures the generic type; for the plain class
        // GroupTemplate it yields the same Type as GroupTemplate.class.
        return new TypeToken<GroupTemplate>() {
        }.getType();
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException cause, ServerAction serverAction) {
        // A failed decode is reported with code -2, unlike the -1 that parseError uses for a
        // missing error object.
        return new GroupDashboardResponse(response.getMessageId(), (short) -2, GetGroupDashboardAction.getGroupId(serverAction));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, GroupTemplate result, ServerAction serverAction) {
        return new GroupDashboardResponse(response.getMessageId(), result, GetGroupDashboardAction.getGroupId(serverAction));
    }

    @Override
    public ServerResponse parseError(ErrorPacket message, int messageId, short commandActionId, ServerAction serverAction) {
        Error error = message.getError();
        // A missing error object gives code -1 and a null message. The commandActionId argument is not
        // used.
        return new GroupDashboardResponse(messageId, error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(), GetGroupDashboardAction.getGroupId(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response message, short commandActionId, ServerAction serverAction) {
        // Only the response code is kept; commandActionId is not used.
        return new GroupDashboardResponse(message.getMessageId(), message.getResponseCode(),
                GetGroupDashboardAction.getGroupId(serverAction));
    }
}
