/*
 * Keeps a group's local state in step with pin values. accept handles an outgoing
 * WriteGroupValueAction and transformResponse handles an incoming group message, and both run the
 * same steps against the WelteRa and group dashboard in UserProfile. First, every control and view
 * data stream of the group that matches the pin type and index gets the value, and a tiles-group
 * broadcast follows if any matched. Then the group dashboard widgets bound to that pin get the
 * value. accept reports these widgets in a widgets-by-ids broadcast, while transformResponse turns
 * them into a CombinedResponse of SyncValueResponse entries.
 */
package app.dashboard.response;

import android.content.Intent;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.CombinedResponse;
import com.zenbefen.android.model.protocol.DefaultBodyServerResponse;
import com.zenbefen.android.model.protocol.GroupMessage;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.WriteGroupValueAction;
import com.zenbefen.android.model.protocol.response.widget.SyncValueResponse;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Group;

import app.communication.ServerActionInterceptor;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Processes value writes and value messages for device tile groups.
 *
 */
public class GroupWriteValueHandler implements ServerActionInterceptor {

    @Override
    public boolean accept(ServerAction action, CommunicationService service) {
        // Every path through accept returns true, so this handler never holds an action back. Only
        // a WriteGroupValueAction causes local changes.
        if (action instanceof WriteGroupValueAction) {
            WriteGroupValueAction writeValueAction = (WriteGroupValueAction) action;
            UserProfile profile = UserProfile.INSTANCE;
            WelteRa welteRa = profile.getWelteRa();
            if (welteRa != null) {
                final int groupId = writeValueAction.getGroupId();
                final Group group = welteRa.getGroupById(groupId);
                // An unknown group id skips all local updates but still lets the action through.
                if (group == null) {
                    return true;
                }

                final PinType pinType = writeValueAction.getPinType();
                final int pinIndex = writeValueAction.getPinIndex();
                final String value = writeValueAction.getValue();

                boolean updated = false;

                // Both loops keep going past the first match, so several streams bound to the same
                // pin, in either array, all get the value. One match anywhere is enough to send
                // the group broadcast.
                DataStream[] datastreams = group.getControlDataStreams();
                for (DataStream dataStream : datastreams) {
                    if (dataStream.getPinType() == pinType && dataStream.getPinIndex() == pinIndex) {
                        dataStream.setValue(value);
                        updated = true;
                    }
                }
                datastreams = group.getViewDataStreams();
                for (DataStream dataStream : datastreams) {
                    if (dataStream.getPinType() == pinType && dataStream.getPinIndex() == pinIndex) {
                        dataStream.setValue(value);
                        updated = true;
                    }
                }
                if (updated) {
                    Intent intent = new Intent("cc.zenbefen.ACTION_UPDATE_DEVICE_TILES_GROUP");
                    intent
                            .putExtra("groupId", groupId);
                    LocalBroadcastManager.getInstance(service)
                            .sendBroadcast(intent);
                }

                WidgetList widgetList = profile.getGroupDashBoardArray().get(groupId);
                if (widgetList != null) {
                    // ArrayUtils.add returns a new array one element longer on each call. For
                    // example, two matching widgets besides the sender end up as an array of
                    // length 2.
                    int[] updatedWidgets = new int[0];

                    Widget[] widgets = widgetList.findWidgetsByPinAndTargetId(groupId, pinType, pinIndex);
                    if (widgets.length > 0) {
                        int senderWidgetId = writeValueAction.getWidgetId();

                        for (Widget widget : widgets) {
                            // The widget that issued the write is skipped, so it is neither given
                            // the value again nor listed. If it was the only match, no widget
                            // broadcast is sent.
                            if (widget.getId() != senderWidgetId) {
                                // Widgets that are neither TargetWidget nor MultiTargetWidget get
                                // no value but are still listed in the broadcast ids.
                                if (widget instanceof TargetWidget) {
                                    TargetWidget targetWidget = (TargetWidget) widget;
                                    targetWidget.setValue(groupId, pinType, pinIndex, value);
                                } else if (widget instanceof MultiTargetWidget) {
                                    MultiTargetWidget targetWidget = (MultiTargetWidget) widget;
                                    targetWidget.setValue(groupId, pinType, pinIndex, value);
                                }
                                updatedWidgets = ArrayUtils.add(updatedWidgets, widget.getId());
                            }
                        }
                    }

                    if (updatedWidgets.length > 0) {
                        Intent intent = new Intent("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("widgetsIds", updatedWidgets);
                        LocalBroadcastManager.getInstance(service)
                                .sendBroadcast(intent);
                    }
                }
            }
        }

        return true;
    }

    @Override
    public ServerResponse transformResponse(ServerResponse response, ServerAction action, CommunicationService service) {
        // Any DefaultBodyServerResponse that reaches this handler is read as a group message;
        // other responses are returned as they came.
        if (response instanceof DefaultBodyServerResponse) {
            DefaultBodyServerResponse syncResponse = (DefaultBodyServerResponse) response;

            GroupMessage message = new GroupMessage(syncResponse.getObjectBody());
            int messageId = syncResponse.getMessageId();

            // The combined response is created before the lookups, so it is what comes back,
            // possibly empty, when no WelteRa is loaded, the group is unknown or no widget
            // matches. On this path the original response is never returned.
            CombinedResponse combinedResponse = CombinedResponse.obtain(Action.WRITE_GROUP_VALUE);

            UserProfile profile = UserProfile.INSTANCE;
            WelteRa welteRa = profile.getWelteRa();
            if (welteRa != null) {
                final int groupId = message.groupId;
                final Group group = welteRa.getGroupById(groupId);
                if (group == null) {
                    return combinedResponse;
                }

                final PinType pinType = message.pinType;
                final int pinIndex = message.pinIndex;
                final String value = message.pinValue;

                boolean updated = false;

                DataStream[] datastreams = group.getControlDataStreams();
                for (DataStream dataStream : datastreams) {
                    if (dataStream.getPinType() == pinType && dataStream.getPinIndex() == pinIndex) {
                        dataStream.setValue(value);
                        updated = true;
                    }
                }
                datastreams = group.getViewDataStreams();
                for (DataStream dataStream : datastreams) {
                    if (dataStream.getPinType() == pinType && dataStream.getPinIndex() == pinIndex) {
                        dataStream.setValue(value);
                        updated = true;
                    }
                }
                if (updated) {
                    Intent intent = new Intent("cc.zenbefen.ACTION_UPDATE_DEVICE_TILES_GROUP");
                    intent
                            .putExtra("groupId", groupId);
                    LocalBroadcastManager.getInstance(service)
                            .sendBroadcast(intent);
                }

                // Unlike accept, no widget is skipped as the sender here, and no widgets-by-ids
                // broadcast is sent.
                WidgetList widgetList = profile.getGroupDashBoardArray().get(groupId);
                if (widgetList != null) {
                    Widget[] widgets = widgetList.findWidgetsByPinAndTargetId(groupId, pinType, pinIndex);
                    if (widgets.length > 0) {
                        for (Widget widget : widgets) {
                            // Only TargetWidget instances receive the value, yet every matched
                            // widget, MultiTargetWidget or not, gets a SyncValueResponse entry
                            // with the message id, widget id and value.
                            if (widget instanceof TargetWidget) {
                                TargetWidget targetWidget = (TargetWidget) widget;
                                targetWidget.setValue(groupId, pinType, pinIndex, value);
                            }
                            SyncValueResponse entry = SyncValueResponse.obtain(messageId, widget.getId(), value);
                            // Each entry is flagged with setDeviceSync(false) and given the group
                            // id as its target, plus the message's pin type and index.
                            entry.setDeviceSync(false);
                            entry.setTargetId(groupId);
                            entry.setPinType(pinType);
                            entry.setPinIndex(pinIndex);

                            combinedResponse.add(entry);
                        }
                    }
                }
            }

            return combinedResponse;
        }

        return response;
    }

}
