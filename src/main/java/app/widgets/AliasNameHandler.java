/*
 * Applies data stream alias renames to AliasName widgets. Only the action that produced a response
 * is examined, not the response itself. When that action renames a stream on this worker's device,
 * each matching AliasName widget gets the new name, and the service broadcasts their ids so views
 * redraw.
 */
package app.widgets;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.SetDeviceDataStreamAliasAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.AliasName;

import org.apache.commons.lang3.ArrayUtils;

import app.widget.BaseWidgetWorker;

public class AliasNameHandler extends BaseWidgetWorker {

    public AliasNameHandler(DashBoardType dashBoardType, int dashboardId, int deviceId, PageType pageType, int pageId) {
        super(WidgetType.ALIAS_NAME, dashBoardType, dashboardId, deviceId, pageType, pageId);
    }

    @Override
    public void onWidgetResponse(@NonNull CommunicationService communicationService, @NonNull ServerResponse response, @Nullable ServerAction action) {
        if (action instanceof SetDeviceDataStreamAliasAction) {
            SetDeviceDataStreamAliasAction aliasAction = (SetDeviceDataStreamAliasAction) action;
            final int deviceId = aliasAction.getDeviceId();
            // The action's device id must equal this worker's dashboard id; actions for any other
            // id are ignored.
            if (getDashboardId() != deviceId) {
                return;
            }

            final int dataStreamId = aliasAction.getDataStreamId();
            WidgetList widgetList = getWidgetList();
            if (widgetList == null) {
                return;
            }
            // Lookup is by the action's device id and data stream id; an empty result ends
            // processing with no broadcast.
            Widget[] widgets = widgetList.findWidgetsByTargetIdAndDataStreamId(deviceId, dataStreamId);
            if (widgets.length == 0) {
                return;
            }

            // Ids are collected only for widgets that are AliasName instances; other widget kinds
            // on the same stream are skipped and left unchanged.
            int[] widgetIds = new int[0];
            String aliasName = aliasAction.getAliasName();

            for (Widget widget : widgets) {
                if (widget instanceof AliasName) {
                    AliasName alias = (AliasName) widget;
                    alias.setValue(aliasName);
                    widgetIds = ArrayUtils.add(widgetIds, widget.getId());
                }
            }

            // No broadcast is sent when nothing matched; for example, two widgets found but
            // neither an AliasName leaves widgetIds empty.
            if (widgetIds.length > 0) {
                Intent intent = new Intent("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("widgetsIds", widgetIds);

                communicationService.sendBroadcast(intent);
            }
        }
    }

    @Override
    public int[] getWidgetIds() {
        return new int[] { 83 };
    }

}
