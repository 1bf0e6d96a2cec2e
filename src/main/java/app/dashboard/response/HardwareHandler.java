/*
 * Keeps the locally held widget state in step with pin values, both for values the app writes and
 * for values reported back in hardware messages. accept handles an outgoing WriteValueAction by
 * pushing the value into the WelteRa tile, the device dashboard list and each non-null page list
 * for that device, then broadcasting which widgets need redrawing. transformResponse parses an
 * incoming DefaultBodyServerResponse into a HardwareMessage, applies the same updates plus data
 * stream values, and replaces the response with a CombinedResponse of SyncValueResponse entries.
 * All of this state is read from and written to the UserProfile.INSTANCE singleton.
 */
package app.dashboard.response;

import android.content.Intent;
import android.util.SparseArray;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.datastream.WidgetDataStream;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.CombinedResponse;
import com.zenbefen.android.model.protocol.DefaultBodyServerResponse;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.protocol.response.widget.SyncValueResponse;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.UpdateValueResultWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.WelteRa;

import app.communication.ServerActionInterceptor;
import logging.Logger2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Registered as a ServerActionInterceptor, so it sees actions before they are sent and responses
 * after they arrive. It holds no fields; every lookup goes through UserProfile.INSTANCE.
 */
public class HardwareHandler implements ServerActionInterceptor {

    /**
     * Writes the value into every widget bound to the given device, pin type and pin, and
     * broadcasts the ids of the affected widgets. An UpdateValueResultWidget counts as affected
     * only when its updateValue returns true. Any other matching widget always counts.
     */
    private void updateWidgets(CommunicationService service, int deviceId, PinType pinType, int pin, String value, int senderWidgetId, WidgetList widgetList) {
        Widget[] widgets = widgetList.findWidgetsByPinAndTargetId(deviceId, pinType, pin);
        if (widgets.length > 0) {
            // ArrayUtils.add returns a new array each time, so the result must be reassigned.
            // Example: matches with ids 3, 5 and 7 and a sender id of 5 end as [3, 7].
            int[] widgetsIds = new int[0];
            for (Widget newWidget : widgets) {
                if (newWidget instanceof UpdateValueResultWidget) {
                    // If updateValue returns false, the widget is neither given setValue nor
                    // listed for redraw.
                    if (((UpdateValueResultWidget) newWidget).updateValue(deviceId, pinType, pin, value)) {
                        if (newWidget instanceof TargetWidget) {
                            ((TargetWidget) newWidget).setValue(deviceId, pinType, pin, value);
                        }

                        // The sender widget is left out of the list.
                        if (senderWidgetId != newWidget.getId()) {
                            widgetsIds = ArrayUtils.add(widgetsIds, newWidget.getId());
                        }
                    }
                } else {
                    // A widget that is neither a TargetWidget nor a MultiTargetWidget receives no
                    // value here, but its id is still listed for redraw.
                    if (newWidget instanceof TargetWidget) {
                        ((TargetWidget) newWidget).setValue(deviceId, pinType, pin, value);
                    } else if (newWidget instanceof MultiTargetWidget) {
                        ((MultiTargetWidget) newWidget).setValue(deviceId, pinType, pin, value);
                    }

                    if (senderWidgetId != newWidget.getId()) {
                        widgetsIds = ArrayUtils.add(widgetsIds, newWidget.getId());
                    }
                }
            }

            // No broadcast is sent when the list is empty, for example when the only matching
            // widget is the sender.
            if (widgetsIds.length > 0) {
                Intent intent = new Intent("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("widgetsIds", widgetsIds);
                LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
            }
        }
    }

    /**
     * Mirrors updateWidgets for incoming values, but instead of broadcasting it adds one
     * SyncValueResponse per affected widget to newResponse. There is no sender to skip, so every
     * affected widget gets an entry, all tagged with messageId.
     */
    private void syncWidgets(CombinedResponse newResponse, HardwareMessage hardwareMessage, WidgetList widgetList, int messageId) {
        Widget[] widgets = widgetList.findWidgetsByPinAndTargetId(hardwareMessage.deviceId,
                hardwareMessage.pinType, hardwareMessage.pinIndex);
        for (Widget widget : widgets) {
            Logger2.getLoggerFactory().getLogger("HardwareHandler").debug("widget = {}", widget);
            if (widget instanceof UpdateValueResultWidget) {
                if (((UpdateValueResultWidget) widget).updateValue(hardwareMessage.deviceId, hardwareMessage.pinType, hardwareMessage.pinIndex, hardwareMessage.pinValue)) {
                    // Built only when updateValue returns true, so unchanged
                    // UpdateValueResultWidgets add nothing to the combined response.
                    SyncValueResponse response = SyncValueResponse.obtain(messageId, widget.getId(), hardwareMessage.pinValue);
                    response.setPinType(hardwareMessage.pinType);
                    response.setPinIndex(hardwareMessage.pinIndex);
                    response.setWidgetType(widget.getType());
                    response.setDeviceSync(true);
                    response.setTargetId(hardwareMessage.deviceId);
                    newResponse.add(response);
                }
            } else {
                // The value is applied before the response is built, so the local widget already
                // holds the new value when the response is handled.
                if (widget instanceof TargetWidget) {
                    ((TargetWidget) widget).setValue(hardwareMessage.deviceId, hardwareMessage.pinType, hardwareMessage.pinIndex, hardwareMessage.pinValue);
                } else if (widget instanceof MultiTargetWidget) {
                    ((MultiTargetWidget) widget).setValue(hardwareMessage.deviceId, hardwareMessage.pinType, hardwareMessage.pinIndex, hardwareMessage.pinValue);
                }

                // Other widgets always get a response, whether or not they received setValue
                // above.
                SyncValueResponse response = SyncValueResponse.obtain(messageId, widget.getId(), hardwareMessage.pinValue);
                response.setPinType(hardwareMessage.pinType);
                response.setPinIndex(hardwareMessage.pinIndex);
                response.setWidgetType(widget.getType());
                response.setDeviceSync(true);
                response.setTargetId(hardwareMessage.deviceId);

                newResponse.add(response);
            }
        }
    }

    /**
     * Always returns true. Actions other than WriteValueAction pass through with no local change.
     */
    @Override
    public boolean accept(ServerAction serverAction, CommunicationService service) {
        if (serverAction instanceof WriteValueAction) {
            WriteValueAction writeValueAction = (WriteValueAction) serverAction;

            int deviceId = writeValueAction.getDeviceId();
            PinType pinType = writeValueAction.getPinType();
            int pin = writeValueAction.getPinIndex();
            String value = writeValueAction.getValue();
            int senderWidgetId = writeValueAction.getWidgetId();

            {
                // The WelteRa tile is updated only when isSame matches the written device, pin
                // type and pin. The tile broadcast is skipped when the tile itself sent the value.
                WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
                if (welteRa != null && welteRa.isSame(deviceId, pinType, pin)) {
                    welteRa.setValue(deviceId, pinType, pin, value);

                    if (welteRa.getId() != senderWidgetId) {
                        Intent intent = new Intent("cc.zenbefen.ACTION_UPDATE_DEVICE_TILES_TILE");
                        intent.putExtra("deviceId", deviceId);
                        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
                    }
                }
            }

            {
                // get returns null when the device has no dashboard list, and that step is then
                // skipped.
                WidgetList widgetList = UserProfile.INSTANCE.getDeviceDashBoardArray().get(deviceId);
                if (widgetList != null) {
                    updateWidgets(service, deviceId, pinType, pin, value, senderWidgetId, widgetList);
                }
            }

            {
                SparseArray<WidgetList> widgetLists = UserProfile.INSTANCE.getDevicePagesDashboardArray(deviceId);
                if (widgetLists != null) {
                    // Walks the page SparseArray by position from last to first and skips null
                    // lists. Each page list gets its own updateWidgets call and its own broadcast.
                    for (int i = widgetLists.size() - 1; i >= 0; i--) {
                        WidgetList widgetList = widgetLists.valueAt(i);
                        if (widgetList != null) {
                            updateWidgets(service, deviceId, pinType, pin, value, senderWidgetId, widgetList);
                        }
                    }
                }
            }
        }

        return true;
    }

    @Override
    public ServerResponse transformResponse(ServerResponse serverResponse, ServerAction serverAction, CommunicationService service) {
        // Only DefaultBodyServerResponse bodies are parsed. Any other response is returned
        // unchanged below.
        if (serverResponse instanceof DefaultBodyServerResponse) {
            DefaultBodyServerResponse messageResponse = (DefaultBodyServerResponse) serverResponse;
            HardwareMessage hardwareMessage = new HardwareMessage(messageResponse.getObjectBody());
            Logger2.getLoggerFactory().getLogger("HardwareHandler").debug("message = {}", hardwareMessage);

            // Takes the action id of the incoming response. The syncWidgets calls below fill it
            // in.
            CombinedResponse newResponse = CombinedResponse.obtain(serverResponse.getActionId());

            int messageId = serverResponse.getMessageId();

            {
                WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
                if (welteRa != null && welteRa.isSame(hardwareMessage.deviceId, hardwareMessage.pinType, hardwareMessage.pinIndex)) {
                    Logger2.getLoggerFactory().getLogger("HardwareHandler").debug("widget = {}", welteRa);

                    welteRa.setValue(hardwareMessage.deviceId, hardwareMessage.pinType, hardwareMessage.pinIndex, hardwareMessage.pinValue);

                    // Unlike accept, this broadcast is sent every time the tile matches, because
                    // an incoming hardware value has no sender widget to leave out.
                    Intent intent = new Intent("cc.zenbefen.ACTION_UPDATE_DEVICE_TILES_TILE");
                    intent.putExtra("deviceId", hardwareMessage.deviceId);
                    LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
                }
            }

            {
                // Dashboard widgets are synced before page widgets, so their SyncValueResponse
                // entries come first in newResponse.
                WidgetList widgetList = UserProfile.INSTANCE.getDeviceDashBoardArray().get(hardwareMessage.deviceId);
                if (widgetList != null) {
                    syncWidgets(newResponse, hardwareMessage, widgetList, messageId);
                }
            }

            {
                SparseArray<WidgetList> widgetLists = UserProfile.INSTANCE.getDevicePagesDashboardArray(hardwareMessage.deviceId);
                if (widgetLists != null) {
                    for (int i = widgetLists.size() - 1; i >= 0; i--) {
                        WidgetList widgetList = widgetLists.valueAt(i);
                        if (widgetList != null) {
                            syncWidgets(newResponse, hardwareMessage, widgetList, messageId);
                        }
                    }
                }
            }

            {
                // Data streams are updated after the widgets. Only the single stream that
                // WidgetDataStream.find returns for this pin index and type receives the value.
                WidgetDataStream[] widgetDataStreams = UserProfile.INSTANCE.getDeviceDataStreamArray().get(hardwareMessage.deviceId);
                if (widgetDataStreams != null) {
                    WidgetDataStream widgetDataStream = WidgetDataStream.find(widgetDataStreams, hardwareMessage.pinIndex, hardwareMessage.pinType);
                    if (widgetDataStream != null) {
                        widgetDataStream.setValue(hardwareMessage.pinValue);
                    }
                }
            }

            {
                // Each page array is searched on its own, so up to one stream per page is updated.
                SparseArray<WidgetDataStream[]> widgetDataStreams = UserProfile.INSTANCE.getDevicePagesDataStreamArray(hardwareMessage.deviceId);
                if (widgetDataStreams != null) {
                    for (int i = widgetDataStreams.size() - 1; i >= 0; i--) {
                        WidgetDataStream[] widgetDataStreamsWidgets = widgetDataStreams.valueAt(i);
                        WidgetDataStream widgetDataStream = WidgetDataStream.find(widgetDataStreamsWidgets, hardwareMessage.pinIndex, hardwareMessage.pinType);
                        if (widgetDataStream != null) {
                            widgetDataStream.setValue(hardwareMessage.pinValue);
                        }
                    }
                }
            }

            // The combined response replaces the original even when no widget matched and it holds
            // no entries.
            return newResponse;
        }

        return serverResponse;
    }

}
