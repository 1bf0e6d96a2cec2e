/*
 * Carries the reply to a GET_WELTERA request: either a WelteRa body or a response code with an
 * optional error message. The withWidgets flag comes from the caller, is kept on both paths and is
 * read back through isWithWidgets.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.widget.weltera.WelteRa;

/**
 * The device tiles home.
 */
public class WelteRaResponse extends BodyServerResponse<WelteRa> {

    private final boolean withWidgets;

    public WelteRaResponse(int messageId, short responseCode, boolean withWidgets) {
        // Delegates with a null error message.
        this(messageId, responseCode, null, withWidgets);
    }

    public WelteRaResponse(int messageId, short responseCode, String errorMessage, boolean withWidgets) {
        super(messageId, responseCode, Action.GET_WELTERA, errorMessage);
        this.withWidgets = withWidgets;
    }

    public WelteRaResponse(int messageId, WelteRa body, boolean withWidgets) {
        super(messageId, Action.GET_WELTERA, body);
        this.withWidgets = withWidgets;
    }

    public boolean isWithWidgets() {
        return withWidgets;
    }
}
