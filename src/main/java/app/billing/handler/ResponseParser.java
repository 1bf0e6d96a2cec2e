/*
 * Contract for turning a bodiless Response into a ServerResponse, given the command action id and
 * the request action.
 */
package app.billing.handler;

import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;

public interface ResponseParser {

    ServerResponse parseResponse(Response response, short commandActionId, ServerAction action);

}
