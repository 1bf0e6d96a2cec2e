/*
 * Builds GroupTemplateResponse objects for replies about a group template. Each one carries the
 * template id that GroupTemplateAction.getTemplateId reads from the action being answered. The
 * JsonBodyOperator base decodes bodies to GroupTemplate via getBodyClass, and both body paths put
 * the handler's ownerId in the second constructor slot. Error packets and plain replies fill that
 * slot from their short argument instead.
 */
package app.protocol.response;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.weltera.GroupTemplateAction;
import com.zenbefen.android.model.protocol.response.widget.GroupTemplateResponse;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;

public class GroupTemplateResponseHandler
        extends JsonBodyOperator<GroupTemplate>
        implements ErrorPacketParser {

    /**
     * Fixed at construction and shared by every body response this instance builds.
     */
    private final short ownerId;

    public GroupTemplateResponseHandler(short ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    protected Class<GroupTemplate> getBodyClass() {
        return GroupTemplate.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException cause, ServerAction serverAction) {
        // A failed decode is reported with code -2; the cause is dropped.
        return new GroupTemplateResponse(response.getMessageId(), ownerId, (short) -2, GroupTemplateAction.getTemplateId(serverAction));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, GroupTemplate result, ServerAction serverAction) {
        return new GroupTemplateResponse(response.getMessageId(), ownerId, result, GroupTemplateAction.getTemplateId(serverAction));
    }

    @Override
    public ServerResponse parseError(ErrorPacket message, int messageId, short errorCode, ServerAction serverAction) {
        Error error = message.getError();
        // The short argument, here named errorCode, goes into the second slot where body responses
        // put ownerId. Next come the packet's own error code, or -1 when there is no error object,
        // and then its message or null.
        return new GroupTemplateResponse(messageId, errorCode, error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(), GroupTemplateAction.getTemplateId(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response message, short commandActionId, ServerAction serverAction) {
        // Here commandActionId takes the slot that ownerId fills in the body responses.
        return new GroupTemplateResponse(message.getMessageId(), commandActionId,
                message.getResponseCode(), GroupTemplateAction.getTemplateId(serverAction));
    }
}
