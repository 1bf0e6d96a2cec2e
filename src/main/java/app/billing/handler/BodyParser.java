/*
 * Adds a second entry point to ResponseParser for responses that carry a body, decoded with a
 * supplied Gson instance.
 */
package app.billing.handler;

import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;

import com.google.gson.Gson;

public interface BodyParser extends ResponseParser {

    ServerResponse parseBody(ResponseWithBody<?> response, Gson gson, ServerAction action);

}
