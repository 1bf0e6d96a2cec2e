/*
 * Builds a PageDashboardResponse from each kind of server reply to a page dashboard request. A
 * JSON body parsed as a Page goes through onParsed, a body that fails to parse goes through
 * onParseError, an error packet goes through parseError, and a reply carrying only a code goes
 * through parseResponse. Each of these four paths copies the template id, page id and page type
 * through AbstractPageAction, and the device id through GetPageDashboardAction, all taken from the
 * action that was sent. This lets the result be matched to its request whether or not it
 * succeeded.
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
import com.zenbefen.android.model.protocol.action.page.GetPageDashboardAction;
import com.zenbefen.android.model.protocol.response.page.PageDashboardResponse;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

public class PageDashboardHandler extends JsonBodyOperator<Page> implements ErrorPacketParser {

    @Override
    protected Class<Page> getBodyClass() {
        // The class returned here has to agree with the type parameter Page, because onParsed
        // receives the body typed as Page.
        return Page.class;
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, Page body,
                                      ServerAction action) {
        return new PageDashboardResponse(response.getMessageId(), body,
                AbstractPageAction.getTemplateId(action),
                AbstractPageAction.getPageId(action),
                AbstractPageAction.getPageType(action),
                GetPageDashboardAction.getDeviceId(action));
    }

    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int messageId, short commandActionId,
                                     ServerAction action) {
        Error error = errorPacket.getError();
        // When the packet holds no Error object, the code becomes -1 and the message null, so the
        // response is still built.
        return new PageDashboardResponse(messageId, error == null
                ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(),
                AbstractPageAction.getTemplateId(action),
                AbstractPageAction.getPageId(action),
                AbstractPageAction.getPageType(action),
                GetPageDashboardAction.getDeviceId(action));
    }

    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction serverAction) {
        // Only the response code is carried here, with no body and no message.
        return new PageDashboardResponse(response.getMessageId(), response.getResponseCode(),
                AbstractPageAction.getTemplateId(serverAction),
                AbstractPageAction.getPageId(serverAction),
                AbstractPageAction.getPageType(serverAction),
                GetPageDashboardAction.getDeviceId(serverAction));
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException cause,
                                          ServerAction request) {
        // Code -2 marks a reply whose body arrived but could not be parsed, which keeps it apart
        // from the -1 used for an empty error packet.
        return new PageDashboardResponse(response.getMessageId(), (short) -2,
                AbstractPageAction.getTemplateId(request),
                AbstractPageAction.getPageId(request),
                AbstractPageAction.getPageType(request),
                GetPageDashboardAction.getDeviceId(request));
    }


}
