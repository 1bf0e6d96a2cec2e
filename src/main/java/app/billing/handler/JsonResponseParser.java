/*
 * Builds every ServerResponse through a Factory supplied at construction, and uses the Type given
 * alongside it as the body type. Each path calls factory.create exactly once and differs only in
 * the code, message and body it passes. A reply without a body keeps its own code, an error packet
 * passes its error's code and message, and a parsed reply passes its body.
 */
package app.billing.handler;

import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;

import java.lang.reflect.Type;

/**
 * Parser for replies that carry one JSON value. The factory builds the reply from the parsed
 * body, or, without one, from the status code (-1 error packet without error, -2 unparsable
 * body, 19 empty body) and the server's message.
 */
public final class JsonResponseParser<T> extends JsonTypeBodyOperator<T> implements ErrorPacketParser {

    /**
     * Receives a message only from parseError when the packet holds an error, and a body only from
     * onParsed.
     */
    public interface Factory<T> {
        ServerResponse create(int messageId, short code, String errorMessage, T body, ServerAction action);
    }

    private final Type type;
    private final Factory<T> factory;

    public JsonResponseParser(Type type, Factory<T> factory) {
        this.type = type;
        this.factory = factory;
    }

    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction action) {
        // A bodiless reply keeps the server's response code and passes no message or body;
        // commandActionId is not used here.
        return factory.create(response.getMessageId(), response.getResponseCode(), null, null, action);
    }

    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int messageId, short commandActionId, ServerAction action) {
        // A null packet is handled like a packet without an error: both give code -1 and no
        // message.
        Error error = errorPacket == null ? null : errorPacket.getError();
        return factory.create(messageId, error == null ? (short) -1 : error.getCode(), error == null ? null : error.getMessage(),
                null, action);
    }

    @Override
    protected Type getBodyType() {
        return type;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException e, ServerAction action) {
        return factory.create(response.getMessageId(), (short) -2, null, null, action);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, T body, ServerAction action) {
        // Success requires a non-null body: a null body gives code 19 and any other body gives
        // ServerResponse.OK, and the body is passed on in both cases.
        return factory.create(response.getMessageId(), body == null ? (short) 19 : ServerResponse.OK, null, body, action);
    }
}
