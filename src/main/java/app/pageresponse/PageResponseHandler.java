/*
 * Builds a PageResponse from each kind of server reply to a page request, stamping every result
 * with the device id given to the constructor. Template id, page id and page type are read back
 * from the originating action through AbstractPageAction. A parsed Page body, a body parse failure
 * (-2), an error packet (its code, or -1 with a null message when it has no Error) and a bare
 * response code each map to one PageResponse constructor.
 */
package app.pageresponse;

import com.zenbefen.android.model.Page;
import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.page.AbstractPageAction;
import com.zenbefen.android.model.protocol.response.page.PageResponse;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

public class PageResponseHandler extends JsonBodyOperator<Page> implements ErrorPacketParser {

    /**
     * Fixed for the lifetime of the handler and copied into every response, rather than read from
     * the action.
     */
    private final short deviceId;

    public PageResponseHandler(short deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    protected Class<Page> getBodyClass() {
        return Page.class;
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, Page body,
                                      ServerAction action) {
        return new PageResponse(response.getMessageId(), deviceId, body,
                AbstractPageAction.getTemplateId(action),
                AbstractPageAction.getPageId(action),
                AbstractPageAction.getPageType(action));
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException cause,
                                          ServerAction request) {
        // -2 stands for a body that arrived but failed to parse as a Page.
        return new PageResponse(response.getMessageId(), deviceId, (short) -2,
                AbstractPageAction.getTemplateId(request),
                AbstractPageAction.getPageId(request),
                AbstractPageAction.getPageType(request));
    }

    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int messageId, short commandActionId,
                                     ServerAction action) {
        Error error = errorPacket.getError();
        // A packet without an Error yields code -1 and a null message instead of failing.
        return new PageResponse(messageId, deviceId, error == null
                ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(),
                AbstractPageAction.getTemplateId(action),
                AbstractPageAction.getPageId(action),
                AbstractPageAction.getPageType(action));
    }

    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction serverAction) {
        // This path carries only the response code, with no body or message.
        return new PageResponse(response.getMessageId(), deviceId, response.getResponseCode(),
                AbstractPageAction.getTemplateId(serverAction),
                AbstractPageAction.getPageId(serverAction),
                AbstractPageAction.getPageType(serverAction));
    }
}
