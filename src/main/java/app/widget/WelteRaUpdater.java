/*
 * Keeps the cached WelteRa tile model in UserProfile.INSTANCE in step with server responses.
 * onServerResponse picks one branch by response type or action id. Depending on the branch, it
 * prunes templates that lack a mode, or flips tile and group online state and broadcasts the
 * change locally. It can also drop a deleted device's tile and re-request the model, or copy
 * device name, status and icon into the device's tile. Each model is null-checked first, and
 * nothing changes when none is cached.
 */
package app.widget;

import android.content.Intent;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.EventType;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.device.metafields.DeviceNameMetaField;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;
import com.zenbefen.android.model.protocol.response.device.DeleteDeviceResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceStatusChangedResponse;
import com.zenbefen.android.model.protocol.response.device.HardwareLogResponse;
import com.zenbefen.android.model.protocol.response.device.UpdateDeviceMetaFieldResponse;
import com.zenbefen.android.model.protocol.response.widget.WelteRaResponse;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

import org.apache.commons.lang3.ArrayUtils;

import java.util.Iterator;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class WelteRaUpdater {

    /** Drops templates without a mode together with the tiles and groups built on them. */
    private static final void removeOrphanTiles(WelteRa welteRa) {
        // Removing through the iterator lets the loop delete from the list it is walking. A
        // template is linked to its tiles only by id, so each tile whose template id equals a
        // removed template's id is dropped too. Example: template 5 with a null mode takes every
        // tile with template id 5 and leaves tiles of other templates alone.
        Iterator<TileTemplate> templateIterator = welteRa.getTemplates().iterator();
        while (templateIterator.hasNext()) {
            TileTemplate tileTemplate = templateIterator.next();
            if (tileTemplate.getMode() == null) {
                templateIterator.remove();

                int templateId = tileTemplate.getId();
                Iterator<Tile> tileIterator = welteRa.getTiles().iterator();
                while (tileIterator.hasNext()) {
                    Tile tile = tileIterator.next();
                    int _templateId = tile.getTemplateId();

                    if (_templateId == templateId) {
                        tileIterator.remove();
                    }
                }
            }
        }

        // The same pass for group templates: a group template with no mode is removed along with
        // every group whose template id matches it.
        Iterator<GroupTemplate> groupTemplateIterator = welteRa.getGroupTemplates().iterator();
        while (groupTemplateIterator.hasNext()) {
            GroupTemplate groupTemplate = groupTemplateIterator.next();
            if (groupTemplate.getMode() == null) {
                groupTemplateIterator.remove();

                int groupTemplateId = groupTemplate.getId();
                Iterator<Group> groupIterator = welteRa.getGroups().iterator();
                while (groupIterator.hasNext()) {
                    Group group = groupIterator.next();
                    int _groupTemplateId = group.getTemplateId();

                    if (_groupTemplateId == groupTemplateId) {
                        groupIterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Sets the device's tile to ONLINE or OFFLINE, then reconciles each group holding the device,
     * announcing changes through local broadcasts. The tile broadcast goes out whenever a tile
     * exists, even if its status did not change. A group broadcast is sent only when that group's
     * offline list really changes.
     */
    private void updateTileOnlineState(@NonNull WelteRa welteRa,
                                       int deviceId, boolean online, @NonNull CommunicationService service) {
        Tile tile = welteRa.getTileByDeviceId(deviceId);
        if (tile != null) {
            tile.setStatus(online ? Status.ONLINE : Status.OFFLINE);

            Intent intent = new Intent("cc.zenbefen.ACTION_UPDATE_DEVICE_TILES_TILE");
            intent.putExtra("deviceId", deviceId);
            LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
        }

        Group[] groups = welteRa.getGroupsByDeviceId(deviceId);
        if (groups != null) {
            for (Group group : groups) {
                // The offline ids are kept as a set. Going online removes the id only if present,
                // and going offline adds it only if absent. Example: offline ids {3, 7} and device
                // 7 coming online gives {3} plus one group broadcast. Device 7 coming online again
                // changes nothing and sends nothing.
                int[] offlineDeviceIds = group.getOfflineDeviceIds();
                if (online) {
                    if (ArrayUtils.contains(offlineDeviceIds, deviceId)) {
                        group.setOfflineDeviceIds(ArrayUtils.removeElement(offlineDeviceIds, deviceId));

                        Intent intent = new Intent("cc.zenbefen.ACTION_UPDATE_DEVICE_TILES_GROUP");
                        intent.putExtra("groupId", group.getId());
                        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
                    }
                } else {
                    if (!ArrayUtils.contains(offlineDeviceIds, deviceId)) {
                        group.setOfflineDeviceIds(ArrayUtils.add(offlineDeviceIds, deviceId));

                        Intent intent = new Intent("cc.zenbefen.ACTION_UPDATE_DEVICE_TILES_GROUP");
                        intent.putExtra("groupId", group.getId());
                        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
                    }
                }
            }
        }
    }

    /**
     * Branches are tested in order and only the first match runs. The type checks for
     * WelteRaResponse, HardwareLogResponse and DeviceStatusChangedResponse therefore take
     * precedence over the action-id checks for delete and update.
     */
    public void onServerResponse(@NonNull CommunicationService service, ServerResponse response, ServerAction action) {
        if (response instanceof WelteRaResponse) {
            UserProfile profile = UserProfile.INSTANCE;
            WelteRa welteRa = profile.getWelteRa();
            if (welteRa != null) {
                // A newly received model is pruned in both cached forms, the plain one and the one
                // with widgets, each only if present.
                removeOrphanTiles(welteRa);
            }
            welteRa = profile.getWelteRaWithWidgets();
            if (welteRa != null) {
                removeOrphanTiles(welteRa);
            }
        } else if (response instanceof HardwareLogResponse) {
            LogEvent event = ((HardwareLogResponse) response).getLogEvent();
            // Only ONLINE and OFFLINE log events touch tiles; a missing event or any other event
            // type leaves the model as it is.
            if (event == null) {
                return;
            }

            WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
            if (welteRa != null) {
                EventType eventType = event.getEventType();
                if (eventType == EventType.ONLINE) {
                    updateTileOnlineState(welteRa, event.getDeviceId(), true, service);
                } else if (eventType == EventType.OFFLINE) {
                    updateTileOnlineState(welteRa, event.getDeviceId(), false, service);
                }
            }
        } else if (response instanceof DeviceStatusChangedResponse) {
            DeviceStatusChangedResponse statusResponse = (DeviceStatusChangedResponse) response;
            int deviceId = statusResponse.getDeviceId();
            boolean isOnline = statusResponse.isOnline();

            WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
            if (welteRa != null) {
                updateTileOnlineState(welteRa, deviceId, isOnline, service);
            }
        } else if (response.getActionId() == Action.DELETE_DEVICE) {
            WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
            if (welteRa != null) {
                // The tile is removed only for a successful DeleteDeviceResponse. The model is
                // still re-requested from the server whenever one is cached, even after a failed
                // delete.
                if (response.isSuccess() && response instanceof DeleteDeviceResponse) {
                    welteRa.removeTile(((DeleteDeviceResponse) response).getDeviceId());
                }

                service.sendAction(new GetWelteRaAction(false));
            }
        } else if (response.getActionId() == Action.UPDATE_DEVICE) {
            UserProfile profile = UserProfile.INSTANCE;
            WelteRa welteRa = profile.getWelteRa();
            if (welteRa != null) {
                if (response instanceof DeviceResponse) {
                    DeviceResponse deviceResponse = (DeviceResponse) response;
                    // Name, status and icon are read from the profile's device meta-field array,
                    // not from the response, so the tile gets whatever that array holds for the
                    // device id. No broadcast is sent on this path.
                    SparseArray<Device> deviceArray = profile.getDeviceMetaFieldsArray();
                    Device device = deviceArray.get(deviceResponse.getDeviceId());
                    if (device != null) {
                        Tile tile = welteRa.getTileByDeviceId(device.getId());
                        if (tile != null) {
                            tile.setDeviceName(device.getName());
                            tile.setStatus(device.getStatus());
                            tile.setIconName(device.getIconName());
                        }
                    }
                }
            }
        } else if (response instanceof UpdateDeviceMetaFieldResponse) {
            UserProfile profile = UserProfile.INSTANCE;
            WelteRa welteRa = profile.getWelteRa();
            if (welteRa != null) {
                SparseArray<Device> deviceArray = profile.getDeviceMetaFieldsArray();
                UpdateDeviceMetaFieldResponse deviceResponse = (UpdateDeviceMetaFieldResponse) response;
                Device device = deviceArray.get(deviceResponse.getDeviceId());
                if (device != null) {
                    // Only a change to the device-name meta field reaches the tile; updates to any
                    // other meta field leave the tile untouched.
                    if (device.getMetaField(deviceResponse.getMetaFieldId()) instanceof DeviceNameMetaField) {
                        Tile tile = welteRa.getTileByDeviceId(device.getId());
                        if (tile != null) {
                            tile.setDeviceName(device.getName());
                        }
                    }
                }
            }
        }
    }

    public boolean isTileUpdateAction(int actionId) {
        // Matches a fixed set of action ids by equality. Any id not listed returns false.
        return actionId == Action.DEVICE_ONLINE ||
                actionId == Action.UPDATE_DEVICE ||
                actionId == Action.GET_WELTERA ||
                actionId == Action.REORDER_PAGE_LIST ||
                actionId == Action.DEVICE_OFFLINE ||
                actionId == Action.DELETE_DEVICE ||
                actionId == 11 ||
                actionId == Action.UPDATE_DEVICE_META_FIELD;
    }
}
