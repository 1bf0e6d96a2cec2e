/*
 * Builds TileTemplateResponse objects for replies about a tile template. Each one carries the
 * template id that AbstractTileTemplateAction.getTemplateId reads from the action being answered.
 * Bodies are decoded to TileTemplate through the JsonBodyOperator base using getBodyClass. Both
 * body paths put the handler's ownerId in the second constructor slot, while error packets and
 * plain replies fill it from their short argument.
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
import com.zenbefen.android.model.protocol.action.widget.weltera.AbstractTileTemplateAction;
import com.zenbefen.android.model.protocol.response.widget.TileTemplateResponse;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

public class TileTemplateResponseHandler
        extends JsonBodyOperator<TileTemplate>
        implements ErrorPacketParser {

    /**
     * Set once by the constructor and placed in every body response, parsed or failed.
     */
    private final short ownerId;

    public TileTemplateResponseHandler(short ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    protected Class<TileTemplate> getBodyClass() {
        return TileTemplate.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException cause, ServerAction serverAction) {
        // Decoding failure is marked with code -2 rather than the -1 used for a missing error
        // object; the cause is not kept.
        return new TileTemplateResponse(response.getMessageId(), ownerId, (short) -2, AbstractTileTemplateAction.getTemplateId(serverAction));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, TileTemplate result, ServerAction serverAction) {
        return new TileTemplateResponse(response.getMessageId(), ownerId, result, AbstractTileTemplateAction.getTemplateId(serverAction));
    }

    @Override
    public ServerResponse parseError(ErrorPacket message, int messageId, short errorCode, ServerAction serverAction) {
        Error error = message.getError();
        // The errorCode argument takes ownerId's slot. Then come the packet's error code and
        // message, or -1 and null when it has no error object.
        return new TileTemplateResponse(messageId, errorCode, error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(), AbstractTileTemplateAction.getTemplateId(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response message, short commandActionId, ServerAction serverAction) {
        // commandActionId fills the slot that ownerId occupies in body responses. Only the response code
        // is kept.
        return new TileTemplateResponse(message.getMessageId(), commandActionId,
                message.getResponseCode(), AbstractTileTemplateAction.getTemplateId(serverAction));
    }
}
