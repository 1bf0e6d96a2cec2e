/*
 * Same template as JsonBodyOperator, but it decodes into a reflective Type, so subclasses can
 * target generic types that a plain Class cannot express. Decoded results go to onParsed. A
 * JsonSyntaxException or IllegalStateException is logged with the raw body and routed to
 * onParseError.
 */
package app.billing.handler;

import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import logging.Logger2;

public abstract class JsonTypeBodyOperator<T> implements BodyParser {

    @Override
    public ServerResponse parseBody(ResponseWithBody<?> response, Gson gson, ServerAction action) {
        String bodyString = response.getBodyAsString();

        try {
            T result = configureGson(gson).fromJson(bodyString, getBodyType());
            return onParsed(response, result, action);
        } catch (JsonSyntaxException | IllegalStateException e) {
            // The log tag reuses the JsonBodyOperator prefix, with the concrete subclass name
            // appended.
            Logger2.logError("JsonBodyOperator - " + getClass().getSimpleName(), bodyString, e);
            return onParseError(response, e, action);
        }
    }

    protected Gson configureGson(Gson gson) {
        return gson;
    }

    protected abstract Type getBodyType();

    protected abstract ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException e, ServerAction action);

    protected abstract ServerResponse onParsed(ResponseWithBody<?> response, T result, ServerAction action);

}
