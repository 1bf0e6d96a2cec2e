/*
 * Parses server responses on a dedicated HandlerThread. enqueueResponse and enqueueBody wrap a
 * response and its request action in a PooledMessage and post it. handleMessage then picks a
 * parser from ParserFactory by action id and hands the resulting ServerResponse, with the
 * connection id, to the communicator. Nothing is posted before the looper is ready, and nothing is
 * delivered while no communicator is set.
 */
package app.billing.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zenbefen.android.communication.ServerHandler;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonSyntaxException;

import app.gson.ModelGson;
import com.google.gson.Gson;
import logging.Logger2;

public class ParserThread extends HandlerThread {

    /**
     * Null until onLooperPrepared runs, so enqueue calls made before the thread has started are
     * skipped.
     */
    private Handler handler;

    private ServerHandler communicator;

    private Gson gson = null;

    private final ParserFactory parserFactory = new ParserFactory();

    public ParserThread() {
        super("CommunicationParserThread");
    }

    /**
     * msg.what 1 means a bodiless response and 2 a bodied one. arg1 is the connection id echoed
     * back to the communicator, arg2 is the command action id stored as an int, and obj is the
     * PooledMessage. Other what values return false and leave obj untouched.
     */
    private boolean handleMessage(Message msg) {
        // The message is still recycled, so its pooled carrier goes back to the pool.
        if (communicator == null) {
            if (msg.obj instanceof PooledMessage) {
                PooledMessage darkMessage = (PooledMessage) msg.obj;
                darkMessage.recycle();
            }
            return false;
        }

        switch (msg.what) {
            case 1: { // response without body
                short commandActionId = (short) msg.arg2;
                ResponseParser parser = parserFactory.getParser(commandActionId);
                PooledMessage darkMessage = (PooledMessage) msg.obj;
                communicator.sendServerResponse(msg.arg1, parser.parseResponse(darkMessage.response,
                        commandActionId, darkMessage.action));
                darkMessage.recycle();
                return true;
            }
            case 2: { // response with body
                short commandActionId = (short) msg.arg2;
                PooledMessage darkMessage = (PooledMessage) msg.obj;

                if (darkMessage.body == null) {
                    darkMessage.recycle();
                    return false;
                }

                // Error packets (body id 99) are routed by the command id rather than by 99, but
                // only when a command id was given; a command id of 0 sends the packet down the
                // normal path below.
                if (commandActionId != 0 && darkMessage.body.getActionId() == 99) { //error packet from server
                    ResponseParser parser = parserFactory.getParser(commandActionId);
                    if (parser instanceof ErrorPacketParser) {
                        ErrorPacket errorPacket = null;
                        try {
                            // A decode failure leaves errorPacket null, and parseError is still
                            // called, so the request still gets an answer.
                            errorPacket = getGson().fromJson(darkMessage.body.getBodyAsString(), ErrorPacket.class);
                        } catch (JsonSyntaxException | IllegalStateException e) {
                            Logger2.logError("CommunicationParserThread", darkMessage.body.getBodyAsString(), e);
                        }
                        communicator.sendServerResponse(msg.arg1,
                                ((ErrorPacketParser) parser).parseError(errorPacket, darkMessage.body.getMessageId(),
                                        commandActionId, darkMessage.action));
                    } else {
                        //default fallback
                        parser = parserFactory.getParser((short) 99);
                        // Id 99 maps to ErrorBodyOperator, which is a BodyParser, so its generic
                        // error decoding handles command parsers that lack parseError.
                        if (parser instanceof BodyParser) {
                            BodyParser bodyParser = (BodyParser) parser;
                            communicator.sendServerResponse(msg.arg1, bodyParser.parseBody(darkMessage.body, getGson(), darkMessage.action));
                        } else {
                            Logger2.logError("CommunicationParserThread", "Not found body response parser",
                                    new IllegalStateException());
                        }
                    }
                } else {
                    // Normal bodies are routed by the body's own action id, not by the command id
                    // in arg2.
                    ResponseParser parser = parserFactory.getParser(darkMessage.body.getActionId());
                    if (parser instanceof BodyParser) {
                        BodyParser bodyParser = (BodyParser) parser;
                        communicator.sendServerResponse(msg.arg1, bodyParser.parseBody(darkMessage.body, getGson(), darkMessage.action));
                    } else {
                        Logger2.logError("CommunicationParserThread", "Not found body response parser",
                                new IllegalStateException());
                    }
                }

                // Recycle only after parsing, because recycle clears the body and action that the
                // parsers read. It runs even when no parser was found.
                darkMessage.recycle();
                return true;
            }
        }
        return false;
    }

    public Gson getGson() {
        if (gson == null) {
            gson = ModelGson.createGson();
        }
        return gson;
    }

    /**
     * arg2 carries the short id widened to int. When the handler is not ready, no PooledMessage is
     * taken from the pool and the response is dropped.
     */
    public void enqueueResponse(int connectionId, short commandActionId, Response response, ServerAction action) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1, connectionId,
                    commandActionId, PooledMessage.obtainResponse(response, action)));
        }
    }

    public void enqueueBody(int connectionId, short commandActionId, ResponseWithBody<?> responseWithBody, ServerAction action) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(2, connectionId,
                    commandActionId, PooledMessage.obtainBody(responseWithBody, action)));
        }
    }

    /**
     * Until this is set, handleMessage recycles each message without delivering a result.
     */
    public void setCommunicator(ServerHandler communicator) {
        this.communicator = communicator;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        handler = new Handler(getLooper(), message -> handleMessage(message));
    }

}
