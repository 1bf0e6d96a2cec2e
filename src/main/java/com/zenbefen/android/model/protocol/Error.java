package com.zenbefen.android.model.protocol;

/**
 * The error object of an ErrorPacket: {"code":..., "message":"..."}.
 */
public class Error {

    private short code;
    private String message;

    public short getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
