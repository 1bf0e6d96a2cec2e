/*
 * Requests the device tiles home, with a widgets flag fixed at construction that the static
 * isWithWidgets reads back from any action.
 */
package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Requests the device tiles home; withWidgets adds the templates' widgets and pages.
 */
public class GetWelteRaAction extends ServerAction {

    private final boolean withWidgets;

    public GetWelteRaAction(boolean withWidgets) {
        super(Action.GET_WELTERA);
        this.withWidgets = withWidgets;
    }

    public boolean isWithWidgets() {
        return withWidgets;
    }

    /**
     * True only when action is a GetWelteRaAction built with withWidgets true; any other action,
     * or null, gives false.
     */
    public static boolean isWithWidgets(ServerAction action) {
        return action instanceof GetWelteRaAction && ((GetWelteRaAction) action).isWithWidgets();
    }
}
