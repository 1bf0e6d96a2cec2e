/*
 * Shows the provisioning setup screen for one device: an icon, an optional templates button and a
 * vertical list of editable meta fields. The device is looked up by id in the UserProfile.INSTANCE
 * device map whenever it is needed, so the fragment keeps only the id, the templates flag and the
 * error strings, restored from saved state or arguments. bindDevice loads the icon, builds the
 * list (name field first, then the provisioning-filtered fields) and requests missing reference
 * devices and locations. Server responses then rebind the whole list, refresh single fields or set
 * a per-field status. onViewCreated binds once and sets a flag so that the onResume right after it
 * does not bind a second time.
 */
package app.provisioning4;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.device.metafields.AbstractTextMetaField;
import com.zenbefen.android.model.device.metafields.DeviceReferenceMetaField;
import com.zenbefen.android.model.device.metafields.LocationMetaField;
import com.zenbefen.android.model.device.metafields.TableMetaField;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceReferenceMetaFieldAction;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationLocationsAction;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;
import com.zenbefen.android.model.protocol.response.device.UpdateDeviceMetaFieldResponse;
import com.zenbefen.android.model.protocol.response.widget.WelteRaResponse;
import com.zenbefen.android.utils.icons.IconManager;
import com.squareup.picasso.Picasso;

import app.metafields.MetaFieldAdapter;
import app.metafields.OnMetaFieldClickListener;
import app.provisioning2.LayoutIds;
import app.provisioning2.ViewIds;
import app.core.ThemesManager;
import app.base.BaseApplication;
import app.util.ImageLoader;
import com.zenbefen.android.model.protocol.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives meta fields through MetaFieldsProvider.MetaFieldsListener once the templates button has
 * registered it with a hosting activity that implements MetaFieldsProvider.
 */
public class DeviceSetupFragment extends ProvisioningBaseFragment implements MetaFieldsProvider.MetaFieldsListener {

    private RecyclerView recyclerView;
    private MetaFieldAdapter adapter;

    private ThemedTextView titleView;
    private ImageView iconView;

    private boolean templatesOn;
    /**
     * Passed to the adapter with every field list and written back in onSaveInstanceState; it
     * stays null when no errors were given.
     */
    private String[] errors;
    private int deviceId;
    /**
     * Set by onViewCreated after a successful bind so that the following onResume skips its bind,
     * and cleared by that onResume.
     */
    private boolean skipNextResume;

    /**
     * Registers this fragment with the activity so that loaded fields arrive in
     * onMetaFieldsLoaded; if the activity is not a MetaFieldsProvider, the click does nothing.
     */
    private void onTemplatesClick(View v) {
        if (getActivity() instanceof MetaFieldsProvider) {
            ((MetaFieldsProvider) getActivity()).setMetaFieldsListener(this);
        }
    }

    /**
     * Forwards the value the adapter reports for a click to the activity; the click is dropped if
     * the activity does not implement OnMetaFieldClickListener.
     */
    private void onMetaFieldClick(int metaFieldId) {
        if (getActivity() instanceof OnMetaFieldClickListener) {
            ((OnMetaFieldClickListener) getActivity()).onFieldClick(metaFieldId);
        }
    }

    /**
     * The keys must match the ones read in onCreateView and written in onSaveInstanceState. A null
     * errors array is stored as is and read back as null.
     */
    public static DeviceSetupFragment newInstance(int deviceId, boolean templatesOn, String[] errors) {
        DeviceSetupFragment fragment = new DeviceSetupFragment();
        Bundle args = new Bundle(3);
        args.putInt("deviceId", deviceId);
        args.putBoolean("templatesOn", templatesOn);
        args.putStringArray("errors", errors);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the loaded fields into the cached device, then rebuilds the list the way bindDevice
     * does, but without reloading the icon or sending fetch actions. If no device is cached under
     * deviceId, nothing changes.
     */
    @Override
    public void onMetaFieldsLoaded(MetaField[] metaFieldsArray) {
        BaseApplication app = (BaseApplication) requireActivity().getApplication();

        Device device = getDevice();
        if (device != null) {
            device.copy(metaFieldsArray);

            List<MetaField> metaFields = app.getMetaFieldHelper().filterProvisionFields(device.getMetaFields(), true);

            AbstractTextMetaField nameMetaField = device.getNameMetaField();
            if (nameMetaField != null) {
                // Inserting at index 0 keeps the name field at the top, so this depends on the
                // filtered list accepting add.
                metaFields.add(0, nameMetaField);
            }

            adapter.setFields(metaFields, errors);
        }
    }

    /**
     * The icon uses a theme-colored default drawable when the model or logo URL is empty;
     * otherwise it loads the server image URL and falls back to that default on error. The list is
     * shown at once, and missing data is fetched and filled in later through onResponse.
     */
    private void bindDevice(Device device) {
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        int iconColor = theme.parseColor(theme.provisioning.getIconColor());
        // Reading recyclerView's context means onCreateView must already have run.
        Drawable defaultIcon = IconManager.getDeviceIcon(device, recyclerView.getContext(), iconColor);

        String model = device.getModelOrProductLogoUrl();
        if (TextUtils.isEmpty(model)) {
            iconView.setImageDrawable(defaultIcon);
        } else {
            String url = UserProfile.INSTANCE.getServerImageUrl(model);
            ImageLoader.load(requireContext(), url)
                    .error(defaultIcon)
                    .into(iconView);
        }

        BaseApplication app = (BaseApplication) requireActivity().getApplication();
        List<MetaField> metaFields = app.getMetaFieldHelper().filterProvisionFields(device.getMetaFields(), true);

        AbstractTextMetaField nameMetaField = device.getNameMetaField();
        if (nameMetaField != null) {
            metaFields.add(0, nameMetaField);
        }

        for (MetaField field : metaFields) {
            if (field instanceof DeviceReferenceMetaField) {
                DeviceReferenceMetaField deviceRefField = (DeviceReferenceMetaField) field;
                // Reference fields whose device list is still null trigger a fetch each time the
                // device is bound, until the list is filled.
                if (deviceRefField.getDevices() == null) {
                    sendAction(new GetDeviceReferenceMetaFieldAction(deviceId, field.getId()));
                }
            } else if (field instanceof LocationMetaField) {
                LocationMetaField locationMetaField = (LocationMetaField) field;
                // A request is sent for each location field whose location is unknown, so two such
                // fields send two requests. Replies come back as GET_ORGANIZATION_LOCATIONS in
                // onResponse.
                if (UserProfile.INSTANCE.getLocation(locationMetaField.getOrgLocationId()) == null) {
                    sendAction(new GetOrganizationLocationsAction());
                }
            }
        }

        adapter.setFields(metaFields, errors);
    }

    /**
     * titleView is the templates button found in onCreateView, so this needs onCreateView to have
     * run first.
     */
    @Override
    protected void applyExtraTheme(View view, AppTheme theme) {
        ProvisioningStyle style = theme.provisioning;
        ThemedTextView messageView = view.findViewById(ViewIds.message);
        messageView.applyTextStyle(theme, style.getDeviceSetupScreenStyle().getMessageTextStyle());
        titleView.applyTextStyle(theme, style.getAddDeviceButtonTextStyle());
    }

    /**
     * Copies the incoming list so that putting the name field first does not change the caller's
     * list. The stored errors are reused unchanged.
     */
    public void setMetaFields(List<MetaField> fields) {
        List<MetaField> preparedFields = new ArrayList<>(fields);

        //re-add the name meta field
        Device device = getDevice();
        if (device != null) {
            AbstractTextMetaField nameMetaField = device.getNameMetaField();
            if (nameMetaField != null) {
                preparedFields.add(0, nameMetaField);
            }
        }

        adapter.setFields(preparedFields, errors);
    }

    /**
     * Changes in online state cause no reaction on this screen.
     */
    @Override
    public void onOnlineChanged(boolean isOnline) {
    }

    /**
     * WelteRaResponse and DeviceResponse rebind everything. An update response for this device
     * either refreshes the field from the cached device and clears its status with null (on
     * success), or shows the server's error message (on failure); updates for other device ids are
     * ignored. A locations reply refreshes each location field of the device.
     */
    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof WelteRaResponse || response instanceof DeviceResponse) {
            Device device = getDevice();
            if (device != null) {
                bindDevice(device);
            }
        } else if (response instanceof UpdateDeviceMetaFieldResponse) {
            UpdateDeviceMetaFieldResponse updateResponse = (UpdateDeviceMetaFieldResponse) response;
            int deviceId = updateResponse.getDeviceId();
            if (deviceId == this.deviceId) {
                int metaFieldId = updateResponse.getMetaFieldId();
                if (response.isSuccess()) {
                    Device device = UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(deviceId);
                    if (device != null) {
                        MetaField updatedField = device.getMetaField(metaFieldId);
                        if (updatedField != null) {
                            refreshMetaField(updatedField);
                            updateMetaFieldStatus(metaFieldId, null);
                        }
                    }
                } else {
                    updateMetaFieldStatus(metaFieldId, updateResponse.getErrorMessage());
                }
            }
        } else if (response.getActionId() == Action.GET_ORGANIZATION_LOCATIONS) {
            // An empty location list leaves the location fields as they are.
            if (UserProfile.INSTANCE.getLocations().length == 0) {
                return;
            }
            Device device = getDevice();
            if (device != null) {
                MetaField[] metaFields = device.getMetaFields(MetaFieldType.Location);
                if (metaFields != null) {
                    for (MetaField metaField : metaFields) {
                        refreshMetaField(metaField);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View root = inflater.inflate(LayoutIds.fragment_device_setup, container, false);

        // Saved state takes priority over the original arguments, since both use the same keys. If
        // both are null, the fields keep their defaults of 0, false and null.
        Bundle args = state != null ? state : getArguments();
        if (args != null) {
            deviceId = args.getInt("deviceId");
            templatesOn = args.getBoolean("templatesOn");
            errors = args.getStringArray("errors");
        }

        iconView = root.findViewById(ViewIds.icon);
        titleView = root.findViewById(ViewIds.button_templates);
        // When templates are off, the button keeps its layout visibility and gets no click
        // listener.
        if (templatesOn) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setOnClickListener(v -> onTemplatesClick(v));
        }

        recyclerView = root.findViewById(ViewIds.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Turning off change animations lets rows refreshed by updateField redraw without the
        // cross-fade of the default animator.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        adapter = new MetaFieldAdapter((pos) -> onMetaFieldClick(pos));
        recyclerView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels any Picasso request still targeting the icon, so a late image is not delivered
        // to a view that is being torn down.
        if (iconView != null) {
            Picasso.get().cancelRequest(iconView);
        }
    }

    /**
     * Later resumes rebind to pick up changes to the cached device. Only the first resume after
     * onViewCreated's bind is skipped.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!skipNextResume) {
            Device device = getDevice();
            if (device != null) {
                bindDevice(device);
            }
        } else {
            skipNextResume = false;
        }
    }

    /**
     * Uses the same keys as newInstance, so onCreateView can restore from either source.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("deviceId", deviceId);
        outState.putBoolean("templatesOn", templatesOn);
        outState.putStringArray("errors", errors);
    }

    /**
     * If no device is cached yet, skipNextResume stays false and onResume tries to bind again.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Device device = getDevice();
        if (device != null) {
            bindDevice(device);
            skipNextResume = true;
        }
    }

    /**
     * The adapter update is skipped while adapter is still null. Only TableMetaField updates
     * reload the device icon, in the same way as bindDevice.
     */
    public void refreshMetaField(MetaField updatedMetaField) {
        if (adapter != null) {
            adapter.updateField(updatedMetaField);
        }

        if (updatedMetaField instanceof TableMetaField) {
            Device device = getDevice();
            if (device != null) {
                AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
                int iconColor = theme.parseColor(theme.provisioning.getIconColor());
                Drawable defaultIcon = IconManager.getDeviceIcon(device, recyclerView.getContext(), iconColor);

                String model = device.getModelOrProductLogoUrl();
                if (TextUtils.isEmpty(model)) {
                    iconView.setImageDrawable(defaultIcon);
                } else {
                    String url = UserProfile.INSTANCE.getServerImageUrl(model);
                    ImageLoader.load(requireContext(), url)
                            .error(defaultIcon)
                            .into(iconView);
                }
            }
        }
    }

    /**
     * Passing null as the error clears the field's status, which is how onResponse marks a
     * successful update.
     */
    public void updateMetaFieldStatus(int metaFieldId, String error) {
        adapter.updateValue(metaFieldId, error);
    }

    /**
     * Positions outside the adapter's range are ignored; with 5 items, 0 to 4 scroll and 5 does
     * nothing.
     */
    public void scrollToPosition(int position) {
        if (position >= 0 && position < adapter.getItemCount()) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Returns null when no device is cached under deviceId, and every caller checks for that.
     */
    protected Device getDevice() {
        SparseArray<Device> devicesMap = UserProfile.INSTANCE.getDeviceMetaFieldsArray();
        return devicesMap.get(deviceId);
    }

}
