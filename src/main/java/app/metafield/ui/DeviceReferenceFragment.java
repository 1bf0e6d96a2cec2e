/*
 * Lets the user pick one device as the value of a device-reference meta field. bindMetaField sets
 * the picker from the field's selected id, then either builds the option list from devices already
 * on the field or sends GetDeviceReferenceMetaFieldAction. onResponse stores the returned devices
 * on the field and rebuilds the list. A tap opens a StringPickerFragment over deviceNames, and
 * onStringItemSelected maps the chosen index back to a device id. updatePickerOptions rebuilds
 * deviceNames and selectedIndex, and showOptionsDialog reads them, so the list must be built
 * before the dialog can mark a choice.
 */
package app.metafield.ui;

import android.os.Bundle;
import android.view.View;

import app.metafield.R;
import app.picker.StringPickerFragment;
import cc.zenbefen.widget.block.PickerLayout;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.metafields.DeviceReferenceMetaField;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceReferenceMetaFieldAction;
import com.zenbefen.android.model.protocol.response.device.DeviceReferenceMetaFieldResponse;

public class DeviceReferenceFragment extends DescribedMetaFieldFragment<DeviceReferenceMetaField>
        implements StringPickerFragment.OnStringSelectedListener {

    private PickerLayout picker;

    /**
     * Names in the same order as the devices array, so an index from the dialog is also an index
     * into the devices; empty until a list is built.
     */
    private String[] deviceNames = new String[0];
    /**
     * Index of the selected device in deviceNames, or -1 when the stored id matches no device.
     */
    private int selectedIndex = 0;
    // Set when the dialog was requested before the device list arrived
    private boolean devicesRequested = false;

    public DeviceReferenceFragment() {
    }

    /**
     * Rebuilds deviceNames and finds the selected device by id. The loop runs from the end, so
     * with duplicate ids the lowest index wins: ids {5, 7, 5} with selected id 5 give
     * selectedIndex 0. With no match the picker text is set to null and selectedIndex stays -1.
     * With no field bound, only the text is cleared and the old names remain.
     */
    private void updatePickerOptions(Device[] devices) {
        if (metaField == null) {
            picker.setText(null);
            return;
        }

        int selectedDeviceId = metaField.getSelectedDeviceId();
        String name = null;
        selectedIndex = -1;
        deviceNames = new String[devices.length];
        for (int i = devices.length - 1; i >= 0; i--) {
            Device device = devices[i];
            deviceNames[i] = device.getName();
            if (device.getId() == selectedDeviceId) {
                name = device.getName();
                selectedIndex = i;
            }
        }
        picker.setText(name);
    }

    private void onPickerClicked(View view) {
        showOptionsDialog();
    }

    public static DeviceReferenceFragment newInstance(int deviceId, DeviceReferenceMetaField metaField) {
        DeviceReferenceFragment f = new DeviceReferenceFragment();

        Bundle args = new Bundle(2);
        args.putInt("deviceId", deviceId);
        args.putParcelable("metaField", metaField);

        f.setArguments(args);

        return f;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.meta_device_reference;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        picker = view.findViewById(R.id.device_reference);
        picker.setHint(R.string.label_meta_device_reference_select);
        picker.setup();
        picker.setOnClickListener(this::onPickerClicked);
    }

    @Override
    public String getInputValue() {
        return picker.getText();
    }

    @Override
    protected void bindMetaField(DeviceReferenceMetaField metaField) {
        super.bindMetaField(metaField);

        picker.setText(UserProfile.INSTANCE.getDeviceName(metaField.getSelectedDeviceId()));
        picker.setEmptyError(getString(R.string.error_field_should_be_set, metaField.getName()));
        picker.setRequired(metaField.isMandatory());

        Device[] devices = metaField.getDevices();
        // With no devices cached on the field, the list is built later in onResponse.
        if (devices == null) {
            sendAction(new GetDeviceReferenceMetaFieldAction(deviceId, metaField.getId()));
        } else {
            updatePickerOptions(devices);
        }
    }

    @Override
    public void onStringItemSelected(int which, String optionName) {
        selectedIndex = which;
        picker.setText(optionName);

        if (metaField != null) {
            Device[] devices = metaField.getDevices();
            // Any index outside the devices array, including a negative one, stores -1 as the
            // selected id.
            if (devices != null && which >= 0 && devices.length > which) {
                metaField.setSelectedDeviceId(devices[which].getId());
            } else {
                metaField.setSelectedDeviceId(-1);
            }
        }
    }

    private void showOptionsDialog() {
        if (metaField == null) {
            return;
        }

        Device[] devices = metaField.getDevices();
        if (devices == null) {
            devicesRequested = true;
            sendAction(new GetDeviceReferenceMetaFieldAction(deviceId, metaField.getId()));
            return;
        }
        if (devices.length == 0) {
            return;
        }

        String fieldName = metaField.getName() == null ? "" : metaField.getName();
        // A selectedIndex of -1 gives a null name, so the dialog starts with no entry marked.
        String selectedName = selectedIndex == -1 ? null : deviceNames[selectedIndex];
        // A "none" entry is offered unless isDefault() is true for the field.
        boolean allowNone = !metaField.isDefault();

        StringPickerFragment pickerFragment = StringPickerFragment.newInstanceWithNoneSupport(fieldName, deviceNames, selectedName, allowNone);
        pickerFragment.show(getChildFragmentManager(), "options");
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof DeviceReferenceMetaFieldResponse) {
            Device[] devices = ((DeviceReferenceMetaFieldResponse) response).getObjectBody();
            // The devices are saved on the field so later taps open the dialog without another
            // request. The dialog opens here only if a tap asked for it while loading, and the
            // flag is cleared first.
            if (devices != null) {
                if (metaField != null) {
                    metaField.setDevices(devices);
                }
                updatePickerOptions(devices);
                if (devicesRequested) {
                    devicesRequested = false;
                    showOptionsDialog();
                }
            }
        }
    }

}
