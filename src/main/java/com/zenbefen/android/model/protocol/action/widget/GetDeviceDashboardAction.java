package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.zenbefen.android.model.widget.weltera.Tile;

/**
 * Requests the dashboard (template with widgets and values) of a device tile.
 */
public class GetDeviceDashboardAction extends DeviceServerAction {

    private final int templateId;

    public int getTemplateId() {
        return templateId;
    }

    public GetDeviceDashboardAction(Tile tile) {
        super(Action.GET_DEVICE_DASHBOARD, tile.getDeviceId());
        this.templateId = tile.getTemplateId();
    }
}
