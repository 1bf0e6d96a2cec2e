package com.zenbefen.android.model.protocol;

import com.google.gson.Gson;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import app.gson.ModelGson;

/**
 * Client-to-server encoding: byte 0 the action id, bytes 1-2 the message id (big-endian), then
 * the action's body as UTF-8: its own body, else its fields as JSON written by the converter the
 * app reads the model with.
 */
public final class CommandHelper {

    private static final CommandHelper WEB_SOCKET_HEADER_HELPER = new CommandHelper();

    private Gson gson;

    private CommandHelper() {
    }

    public static CommandHelper getWebSocketHeaderHelper() {
        return WEB_SOCKET_HEADER_HELPER;
    }

    public byte[] getBytes(ServerAction action) {
        String body = action.getBody();
        if (body == null) {
            if (gson == null) {
                gson = ModelGson.createGson();
            }
            body = gson.toJson(action);
        }
        byte[] bodyBytes = body.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocate(3 + bodyBytes.length);
        buffer.put((byte) action.getActionId());
        buffer.putShort((short) action.getId());
        buffer.put(bodyBytes);
        return buffer.array();
    }
}
