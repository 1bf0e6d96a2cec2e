/*
 * Displays one device's details list and keeps it in step with server responses. onCreateView
 * builds the recycler view and a MetaFieldAdapter whose tap callbacks forward to a
 * WelteRaListener. onResume calls onRefresh when the list is empty; onRefresh requests the device
 * and, if the role allows, its tags and automation statuses. Device responses reach onDeviceLoaded
 * through onResponse, which fills the adapter. It may also send one request for referenced devices
 * and one for organization locations, guarded by can-fetch and pending flags that each refresh
 * resets. Later responses update single fields, tags, status or the automation count in place.
 */
package app.device.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import resid.StringIds;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.DocType;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.DeviceAutomationStatusDTO;
import com.zenbefen.android.model.device.HardwareInfo;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.device.metafields.AbstractTextMetaField;
import com.zenbefen.android.model.device.metafields.DeviceReferenceMetaField;
import com.zenbefen.android.model.device.metafields.LocationMetaField;
import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.GetTagListAction;
import com.zenbefen.android.model.protocol.action.device.GetDeviceAction;
import com.zenbefen.android.model.protocol.action.device.GetDeviceAutomationStatusesAction;
import com.zenbefen.android.model.protocol.action.device.GetDeviceReferenceMetaFieldAction;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationLocationsAction;
import com.zenbefen.android.model.protocol.response.TagListResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceAutomationStatusesResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceReferenceMetaFieldResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;
import com.zenbefen.android.model.protocol.response.device.DeviceStatusChangedResponse;
import com.zenbefen.android.model.protocol.response.device.GetDevicesResponse;
import com.zenbefen.android.model.protocol.response.device.UpdateDeviceMetaFieldResponse;
import com.zenbefen.android.model.protocol.response.widget.WelteRaResponse;
import com.zenbefen.android.utils.icons.IconManager;
import com.google.android.material.snackbar.Snackbar;

import metafield.MetaFieldAdapter;

import animation.ListItemAnimator;
import app.base.BaseApplication;
import app.binding.ProgressListBinding;
import cc.zenbefen.widget.ThemeUtils;
import app.util.ResponseMessages;
import app.util.UserRoles;

import java.util.List;

/**
 * Shows one device's meta fields, status, tags and automation count as a list. Field and name taps
 * go to the hosting activity if it implements WelteRaListener, otherwise to the parent
 * fragment. If neither implements it, the tap is dropped.
 */
public class WelteRaFragment extends SwipeListFragment {

    /**
     * Set in onCreateView and read by getProgressBar, applyBottomInset and onResponse.
     */
    private ProgressListBinding binding;

    /**
     * Created in onCreateView. It receives device data, status, tags and the automation count.
     */
    private MetaFieldAdapter adapter;

    /**
     * True from onRefresh until a device, meta field update or device update response arrives. It
     * keeps onResume from starting a second refresh while one is in flight.
     */
    private boolean loading = false;

    /**
     * canFetchReferences is cleared once a reference response for this device arrives, and
     * referenceRequestPending blocks duplicate requests while one is outstanding. onRefresh resets
     * both.
     */
    private boolean canFetchReferences = true;
    private boolean referenceRequestPending = false;

    /**
     * The same pair for organization locations. canFetchLocations is cleared only when the profile
     * holds at least one location after the response.
     */
    private boolean canFetchLocations = true;
    private boolean locationRequestPending = false;

    /**
     * Last automation statuses received. It stays null until that response arrives, which makes
     * name taps do nothing and makes onResume request them again.
     */
    private DeviceAutomationStatusDTO[] automationStatuses;

    // Meta field to open once the device has been reloaded
    private int pendingMetaFieldIndex = -1;

    /**
     * Pads the bottom of the list by the system window inset so the last rows can scroll clear of
     * it, and returns the insets unconsumed.
     */
    private WindowInsets applyBottomInset(View view, WindowInsets insets) {
        binding.recyclerView.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        return insets;
    }

    /**
     * Puts the given id into the arguments under the key deviceId.
     */
    public static WelteRaFragment newInstance(int projectId) {
        Bundle arguments = new Bundle(1);
        arguments.putInt("deviceId", projectId);

        WelteRaFragment fragment = new WelteRaFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Left empty, since the list is filled only through onRefresh and the responses it triggers.
     */
    @Override
    protected void loadNextPage() {

    }

    @Override
    protected ProgressBar getProgressBar() {
        return binding.progressBar;
    }

    /**
     * Clears both fetch guards so the reloaded device can request references and locations again.
     */
    @Override
    public void onRefresh() {
        loading = true;

        canFetchReferences = true;
        referenceRequestPending = false;

        canFetchLocations = true;
        locationRequestPending = false;

        // The answer arrives later in onResponse, which calls onDeviceLoaded.
        sendAction(new GetDeviceAction(deviceId, false));

        requestAdditionalData();
    }

    /**
     * Fills the adapter from the device and starts at most one reference request and at most one
     * locations request while the matching pending flag is set.
     */
    @Override
    protected void onDeviceLoaded(Device device) {
        AbstractTextMetaField nameField = device.getNameMetaField();

        HardwareInfo hardwareInfo = device.getHardwareInfo();

        // Falls back to a placeholder string when the hardware info or its version is absent.
        String version = (hardwareInfo == null || hardwareInfo.version == null) ?
                getString(StringIds.versionPlaceholder) : hardwareInfo.version;

        BaseApplication application = (BaseApplication) requireActivity().getApplication();
        // Provision fields are dropped through the application's meta field helper. The filtered
        // list, not the device's full list, is what the loop checks and what the adapter shows.
        List<MetaField> metaFields = application.getMetaFieldHelper().filterProvisionFields(device.getMetaFields(), false);

        for (MetaField metaField : metaFields) {
            if (metaField instanceof DeviceReferenceMetaField) {
                DeviceReferenceMetaField field = (DeviceReferenceMetaField) metaField;
                // A reference field with no loaded devices triggers a request for that field. The
                // pending flag means only the first such field in the loop is requested: with two
                // unloaded reference fields, only the first field's id is sent.
                if (field.getDevices() == null && canFetchReferences && !referenceRequestPending) {
                    referenceRequestPending = true;
                    sendAction(new GetDeviceReferenceMetaFieldAction(deviceId, metaField.getId()));
                }
            } else if (metaField instanceof LocationMetaField) {
                LocationMetaField field = (LocationMetaField) metaField;
                // A location field whose organization location is missing from the profile
                // triggers one request for all organization locations, and that request serves
                // every location field.
                if (UserProfile.INSTANCE.getLocation(field.getOrgLocationId()) == null && canFetchLocations
                        && !locationRequestPending) {
                    locationRequestPending = true;
                    sendAction(new GetOrganizationLocationsAction());
                }
            }
        }

        String url = UserProfile.INSTANCE.getServerImageUrl(device.getModelOrProductLogoUrl());
        adapter.setDeviceData(metaFields, nameField, device.getManufacturer(), device.getOwner(), version, url,
                IconManager.Icon2.fromName(device.getIconName()));

        adapter.setStatus(device.getStatus(), device.getConnectTime(), device.getLastUpdateTime());

        // Tags cached in the profile for this device are shown at once. A later TagListResponse
        // replaces them.
        Tag[] tags = UserProfile.INSTANCE.getDeviceTags().get(deviceId);
        if (tags != null) {
            adapter.setTags(tags);
        }
    }

    /**
     * Implemented by the hosting activity or the parent fragment to receive field taps and the
     * loaded automation statuses.
     */
    public interface WelteRaListener {
        void onMetaFieldSelected(int deviceId, MetaField metaField);

        void onAutomationStatusesLoaded(int deviceId, DeviceAutomationStatusDTO[] automationStatusDTOS);
    }

    /**
     * Each request is sent only if the current role may read that data. Without automation
     * permission, automationStatuses stays null, so name taps never reach a listener.
     */
    private void requestAdditionalData() {
        Role currentRole = UserProfile.INSTANCE.getRole();
        if (UserRoles.canReadTags(currentRole)) {
            sendAction(new GetTagListAction(DocType.DEVICE, deviceId));
        }
        if (UserRoles.canReadAutomations(currentRole)) {
            sendAction(new GetDeviceAutomationStatusesAction(deviceId));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ProgressListBinding.inflate(inflater, container, false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        // Declares that adapter changes never change the RecyclerView's own size, so it can skip
        // relayout of itself on updates.
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        binding.recyclerView.setItemAnimator(new ListItemAnimator());

        adapter = new MetaFieldAdapter(new MetaFieldAdapter.NameClickListener() {
            @Override
            public void onNameClicked() {
                // Nothing is handed over until the statuses have arrived.
                if (automationStatuses == null) {
                    return;
                }
                if (getActivity() instanceof WelteRaListener) {
                    ((WelteRaListener) getActivity()).onAutomationStatusesLoaded(deviceId, automationStatuses);
                } else if (getParentFragment() instanceof WelteRaListener) {
                    ((WelteRaListener) getParentFragment()).onAutomationStatusesLoaded(deviceId, automationStatuses);
                }
            }

            @Override
            public void onFieldClick(int position) {
                Device device = getDevice();
                if (device == null) {
                    return;
                }

                // If the position has no field in the current device, the device is reloaded and
                // onResponse replays the tap using pendingMetaFieldIndex.
                MetaField metaField = device.getMetaField(position);
                if (metaField != null) {
                    if (getActivity() instanceof WelteRaListener) {
                        ((WelteRaListener) getActivity()).onMetaFieldSelected(deviceId, metaField);
                    } else if (getParentFragment() instanceof WelteRaListener) {
                        ((WelteRaListener) getParentFragment()).onMetaFieldSelected(deviceId, metaField);
                    }
                } else {
                    pendingMetaFieldIndex = position;
                    sendAction(new GetDeviceAction(deviceId, false));
                }
            }
        });
        binding.recyclerView.setAdapter(adapter);
        setupRefresh(binding.refreshLayout, binding.recyclerView);

        // The listener is set on the root, while applyBottomInset pads the list inside it.
        binding.getRoot().setOnApplyWindowInsetsListener(this::applyBottomInset);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty adapter means no device data has been shown yet.
        boolean empty = adapter.getFieldCount() == 0;

        // Starts a full refresh only when none is already running.
        if (!loading && empty) {
            showProgress();
            onRefresh();
        } else if (automationStatuses == null) {
            // A list filled from the cached device still needs its tags and automation statuses.
            requestAdditionalData();
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        // After super runs, the checks below are tried in order and the first match handles the
        // response.
        super.onResponse(response);

        // A WelteRaResponse triggers a full reload of the device and its extra data.
        if (response instanceof WelteRaResponse) {
            onRefresh();
            return;
        }

        // A device load, meta field update or device update ends loading and the spinners, whether
        // it succeeded or failed.
        if (response instanceof DeviceResponse
                || response instanceof UpdateDeviceMetaFieldResponse
                || response.getActionId() == Action.UPDATE_DEVICE) {
            loading = false;
            hideProgress();
            binding.refreshLayout.setRefreshing(false);

            if (response.isSuccess()) {
                if (response.isSuccess()) {
                    Device device = getDevice();
                    if (device != null) {
                        onDeviceLoaded(device);

                        // Replays a field tap made before the field existed in the device. The
                        // index is cleared after one attempt, even if the field is still missing.
                        if (pendingMetaFieldIndex != -1) {
                            MetaField metaField = device.getMetaField(pendingMetaFieldIndex);
                            if (metaField != null) {
                                if (getActivity() instanceof WelteRaListener) {
                                    ((WelteRaListener) getActivity()).onMetaFieldSelected(deviceId, metaField);
                                } else if (getParentFragment() instanceof WelteRaListener) {
                                    ((WelteRaListener) getParentFragment()).onMetaFieldSelected(deviceId, metaField);
                                }
                            }
                            pendingMetaFieldIndex = -1;
                        }
                    }
                }
            } else {
                // On failure, shows a long, themed snackbar with the message resolved for this
                // response.
                Snackbar snackbar = Snackbar.make(binding.getRoot(), ResponseMessages.getResponseMessageForFragment(this, response), Snackbar.LENGTH_LONG);
                ThemeUtils.styleSnackbar(snackbar);
                snackbar.show();
            }
            return;
        }

        if (response instanceof DeviceStatusChangedResponse) {
            onRefresh();
        } else if (response instanceof DeviceReferenceMetaFieldResponse) {
            // Pending is cleared for any reference response, but further fetching stops only when
            // the response is for this device.
            referenceRequestPending = false;
            DeviceReferenceMetaFieldResponse deviceReferenceResponse = (DeviceReferenceMetaFieldResponse) response;
            if (deviceReferenceResponse.getDeviceId() == deviceId) {
                canFetchReferences = false;

                Device device = getDevice();
                if (device != null) {
                    // Only the field named in the response is refreshed in the adapter.
                    MetaField metaField = device.getMetaField(deviceReferenceResponse.getMetaFieldId());
                    if (metaField != null) {
                        adapter.updateField(metaField);
                    }
                }
            }
        } else if (response instanceof GetDevicesResponse) {
            // A devices list response refreshes just the status row from the current device.
            Device device = getDevice();
            if (device != null) {
                adapter.setStatus(device.getStatus(), device.getConnectTime(), device.getLastUpdateTime());
            }
        } else if (response.getActionId() == Action.GET_ORGANIZATION_LOCATIONS) {
            locationRequestPending = false;
            // If the profile still holds no locations, canFetchLocations stays true so the next
            // device load can ask again.
            if (UserProfile.INSTANCE.getLocations().length != 0) {
                canFetchLocations = false;
                Device device = getDevice();
                if (device != null) {
                    MetaField[] metaFields = device.getMetaFields(MetaFieldType.Location);
                    if (metaFields != null) {
                        for (MetaField metaField : metaFields) {
                            adapter.updateField(metaField);
                        }
                    }
                }
            }
        } else if (response instanceof TagListResponse) {
            TagListResponse tagListResponse = (TagListResponse) response;
            // A null body leaves the tags already shown in place.
            Tag[] tags = tagListResponse.getObjectBody();
            if (tags != null) {
                adapter.setTags(tags);
            }
        } else if (response instanceof DeviceAutomationStatusesResponse) {
            DeviceAutomationStatusesResponse deviceAutomationStatusesResponse =
                    (DeviceAutomationStatusesResponse) response;
            automationStatuses = deviceAutomationStatusesResponse.getObjectBody();
            // A null body counts as zero automations in the adapter.
            int size = automationStatuses != null ? automationStatuses.length : 0;
            adapter.setShareCount(size);
        }
    }
}
