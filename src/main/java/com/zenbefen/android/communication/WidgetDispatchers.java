package com.zenbefen.android.communication;

import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import app.widget.WidgetDispatcher;

/**
 * The widget workers of the dashboards received so far: one dispatcher per dashboard (type and
 * target) and per device page. A new dispatcher starts its workers and widgets; a known one
 * updates its widgets. Every reply the service delivers is passed to all of them.
 */
public final class WidgetDispatchers {

    private final CommunicationService service;
    private final Map<String, WidgetDispatcher> dispatchers = new HashMap<>();

    WidgetDispatchers(CommunicationService service) {
        this.service = service;
    }

    public void onDashboardReceived(DashBoardType type, int templateId, int targetId, WidgetList widgets) {
        putWidgets(widgets, targetId, type);
    }

    public void putWidgets(WidgetList widgets, int targetId, DashBoardType type) {
        put(type + ":" + targetId, widgets, () -> new WidgetDispatcher(targetId, targetId, type, null, null, -1));
    }

    public void putPageWidgets(int templateId, int deviceId, WidgetList widgets, PageType pageType, int pageId) {
        // The workers take the device as dashboard id and target, and the page id last.
        put(DashBoardType.PAGE + ":" + deviceId + ":" + pageType + ":" + pageId, widgets,
                () -> new WidgetDispatcher(deviceId, deviceId, DashBoardType.PAGE, null, pageType, pageId));
    }

    private void put(String key, WidgetList widgets, Supplier<WidgetDispatcher> factory) {
        WidgetDispatcher dispatcher = dispatchers.get(key);
        if (dispatcher == null) {
            dispatcher = factory.get();
            dispatchers.put(key, dispatcher);
            dispatcher.startAll(service);
            dispatcher.startWidgets(service, widgets);
        } else {
            dispatcher.updateWidgets(service, widgets);
        }
    }

    void dispatchResponse(ServerResponse response, ServerAction action) {
        for (WidgetDispatcher dispatcher : dispatchers.values()) {
            dispatcher.dispatchResponse(service, response, action);
        }
    }
}
