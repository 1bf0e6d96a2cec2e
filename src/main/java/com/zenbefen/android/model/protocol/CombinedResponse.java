package com.zenbefen.android.model.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Several responses made from one server message; the service hands each one to the listeners.
 */
public class CombinedResponse extends ServerResponse {

    private final List<ServerResponse> responses = new ArrayList<>();

    private CombinedResponse(short actionId) {
        super(0, OK, actionId);
    }

    public static CombinedResponse obtain(short actionId) {
        return new CombinedResponse(actionId);
    }

    public void add(ServerResponse response) {
        responses.add(response);
    }

    public List<ServerResponse> getResponses() {
        return responses;
    }
}
