package com.zenbefen.android.model.protocol;

/**
 * Body of command 99: {"error":{"code":..., "message":"..."}}.
 */
public class ErrorPacket {

    private Error error;

    public Error getError() {
        return error;
    }
}
