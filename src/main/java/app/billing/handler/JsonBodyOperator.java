/*
 * Template for body parsers: parseBody reads the body text, decodes it with Gson into the
 * subclass's body class and hands the result to onParsed. Malformed JSON or a shape mismatch is
 * logged with the raw text and routed to onParseError instead of propagating to the caller.
 */
package app.billing.handler;

import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.google.gson.JsonSyntaxException;

import com.google.gson.Gson;
import logging.Logger2;

public abstract class JsonBodyOperator<T> implements BodyParser {

    @Override
    public ServerResponse parseBody(ResponseWithBody<?> response, Gson gson, ServerAction action) {
        String bodyString = response.getBodyAsString();

        try {
            T result = configureGson(gson).fromJson(bodyString, getBodyClass());
            return onParsed(response, result, action);
        } catch (JsonSyntaxException | IllegalStateException e) {
            Logger2.logError("JsonBodyOperator - " + getClass().getSimpleName(), bodyString, e);
            return onParseError(response, e, action);
        }
    }

    protected abstract Class<T> getBodyClass();

    /**
     * Hook for subclasses that need a customised Gson; by default the shared instance is used
     * unchanged.
     */
    protected Gson configureGson(Gson gson) {
        return gson;
    }

    protected abstract ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException e, ServerAction action);

    protected abstract ServerResponse onParsed(ResponseWithBody<?> response, T result, ServerAction action);

}
