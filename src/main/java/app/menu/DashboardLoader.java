/*
 * Opens device and group dashboards on selection. A dashboard already held in UserProfile is shown
 * at once; otherwise the activity's sendOrQueue asks the server. A server request records the
 * pending id and posts a 300 ms timeout message. onServerResponse cancels that timeout when a
 * response for the pending id arrives, and shows the dashboard on success. Requests are throttled
 * by lastRequestTime. Results reach the activity only if it implements DashboardCallback.
 */
package app.menu;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.AbstractActivity;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.GetDeviceDashboardAction;
import com.zenbefen.android.model.protocol.action.widget.GetGroupDashboardAction;
import com.zenbefen.android.model.protocol.response.widget.DeviceDashboardResponse;
import com.zenbefen.android.model.protocol.response.widget.GroupDashboardResponse;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.Tile;

public class DashboardLoader {

    /**
     * Message codes for timeouts; onServerResponse removes pending messages by these codes.
     */
    private static final int UI_EVENT_DEVICE_TIMEOUT = 101;
    private static final int UI_EVENT_GROUP_TIMEOUT = 201;

    private final Handler handler;
    /**
     * Null between clearCallback and setCallback; requests and responses are dropped while it is
     * null.
     */
    private AbstractActivity callback;

    private int pendingDeviceId;
    private int pendingGroupId;
    /**
     * Earliest time in ms at which a new request is accepted; each accepted request moves it 500
     * ms ahead.
     */
    private long lastRequestTime;

    public DashboardLoader() {
        // Handler(Callback) binds to the Looper of the constructing thread, so the loader must be
        // built on a thread that has one; timeouts are delivered there.
        this.handler = new Handler(this::handleMessage);
    }

    private boolean handleMessage(Message msg) {
        if (msg.what == UI_EVENT_DEVICE_TIMEOUT) {
            dispatchDeviceTimeout();
            return true;
        }

        if (msg.what == UI_EVENT_GROUP_TIMEOUT) {
            dispatchGroupTimeout();
            return true;
        }

        return false;
    }

    private void dispatchGroupResponse() {
        if (callback instanceof DashboardCallback) {
            ((DashboardCallback) callback).onGroupResponse();
        }
    }

    private void dispatchGroupTimeout() {
        if (callback instanceof DashboardCallback) {
            ((DashboardCallback) callback).onGroupTimeout();
        }
    }

    private void dispatchGroupDashboard(int groupId) {
        if (callback instanceof DashboardCallback) {
            ((DashboardCallback) callback).showGroupDashboard(groupId);
        }
    }

    private void dispatchDeviceResponse() {
        if (callback instanceof DashboardCallback) {
            ((DashboardCallback) callback).onDeviceResponse();
        }
    }

    private void dispatchDeviceTimeout() {
        if (callback instanceof DashboardCallback) {
            ((DashboardCallback) callback).onDeviceTimeout();
        }
    }

    private void dispatchDeviceDashboard(int deviceId) {
        if (callback instanceof DashboardCallback) {
            ((DashboardCallback) callback).showDeviceDashboard(deviceId);
        }
    }

    private void requestGroupDashboard(Group group) {
        if (callback == null) return;

        // Throttle: a request at t = 1000 sets lastRequestTime to 1500, so a tap at 1400 is
        // ignored and one at 1501 goes through.
        if (System.currentTimeMillis() > lastRequestTime) {
            this.pendingGroupId = group.getId();

            // A non-negative index means the profile already holds this group's dashboard, so no
            // server request or timeout is needed.
            int index = UserProfile.INSTANCE.getGroupDashBoardArray().indexOfKey(pendingGroupId);
            if (index >= 0) {
                dispatchGroupDashboard(pendingGroupId);
            } else {
                callback.sendOrQueue(new GetGroupDashboardAction(group));

                // If no matching response removes this message within 300 ms, handleMessage
                // reports a timeout. pendingGroupId stays set, so a later response for it is still
                // handled.
                handler.sendMessageDelayed(
                        handler.obtainMessage(UI_EVENT_GROUP_TIMEOUT, group.getId(), -1), 300);
            }

            lastRequestTime = System.currentTimeMillis() + 500;
        }
    }

    private void requestDeviceDashboard(Tile tile) {
        if (callback == null) return;

        if (System.currentTimeMillis() > lastRequestTime) {
            this.pendingDeviceId = tile.getDeviceId();

            int index = UserProfile.INSTANCE.getDeviceDashBoardArray().indexOfKey(pendingDeviceId);
            if (index >= 0) {
                dispatchDeviceDashboard(pendingDeviceId);
            } else {
                callback.sendOrQueue(new GetDeviceDashboardAction(tile));

                handler.sendMessageDelayed(
                        handler.obtainMessage(UI_EVENT_DEVICE_TIMEOUT, pendingDeviceId, -1), 300);
            }

            lastRequestTime = System.currentTimeMillis() + 500;
        }
    }

    public void setCallback(AbstractActivity callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        callback = null;
    }

    /**
     * Call when group was selected.
     *
     * @param welteRa WelteRa object, can be null.
     * @param group   Group object.
     */
    public void onGroupSelected(@Nullable WelteRa welteRa, @NonNull Group group) {
        if (welteRa == null) {
            requestGroupDashboard(group);
            return;
        }

        // With the group's template known locally, the dashboard is shown without checking the
        // cache or contacting the server, under the same 500 ms throttle.
        if (welteRa.getGroupTemplateById(group.getTemplateId()) != null) {
            if (System.currentTimeMillis() > lastRequestTime) {
                if (callback instanceof DashboardCallback) {
                    ((DashboardCallback) callback).showGroupDashboard(group.getId());
                }
                lastRequestTime = System.currentTimeMillis() + 500;
            }
        } else {
            requestGroupDashboard(group);
        }
    }

    /**
     * Call when Tile was selected.
     *
     * @param welteRa WelteRa object, can be null.
     * @param tile   Tile object.
     */
    public void onDeviceSelected(@Nullable WelteRa welteRa, @NonNull Tile tile) {
        if (welteRa == null) {
            // tiles are not loaded yet, request the dashboard directly
            requestDeviceDashboard(tile);
            return;
        }

        // An unknown template means the selection is ignored. If the WelteRa disables offline
        // devices, only an ONLINE device gets a request.
        if (welteRa.getTemplateById(tile.getTemplateId()) != null) {
            if (welteRa.isDisableWhenOffline()) {
                Status deviceStatus = UserProfile.INSTANCE.getDeviceStatus(tile.getDeviceId());
                if (deviceStatus == Status.ONLINE) {
                    requestDeviceDashboard(tile);
                }
            } else {
                requestDeviceDashboard(tile);
            }
        }
    }

    public void onServerResponse(ServerResponse response) {
        if (callback == null) return;

        if (response instanceof DeviceDashboardResponse) {
            DeviceDashboardResponse deviceResponse = (DeviceDashboardResponse) response;
            // Responses for any other id, including late ones after a newer selection, are
            // ignored. Resetting the id to -1 keeps a repeat of this response from being handled
            // again.
            if (deviceResponse.getDeviceId() == pendingDeviceId) {
                handler.removeMessages(UI_EVENT_DEVICE_TIMEOUT);
                // Fires on failure too; the dashboard is shown only when isSuccess is true.
                dispatchDeviceResponse();

                if (response.isSuccess()) {
                    dispatchDeviceDashboard(pendingDeviceId);
                }

                pendingDeviceId = -1;
            }
        } else if (response instanceof GroupDashboardResponse) {
            GroupDashboardResponse deviceResponse = (GroupDashboardResponse) response;
            if (deviceResponse.getGroupId() == pendingGroupId) {
                handler.removeMessages(UI_EVENT_GROUP_TIMEOUT);
                dispatchGroupResponse();

                if (response.isSuccess()) {
                    dispatchGroupDashboard(pendingGroupId);
                }

                pendingGroupId = -1;
            }
        }
    }

    /**
     * Timeout methods run on the handler's thread; the other methods run on the thread that called
     * the selection or response method.
     */
    public interface DashboardCallback {

        void onDeviceResponse();

        void onDeviceTimeout();

        void showDeviceDashboard(int tileId);

        void onGroupResponse();

        void onGroupTimeout();

        void showGroupDashboard(int groupId);
    }
}
