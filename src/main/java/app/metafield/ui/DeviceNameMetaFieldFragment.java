/*
 * Edits a device's name as a text meta field and also lets the user pick an icon for the device.
 * On top of the TextMetaFieldFragment setup, the name input is limited to 50 symbols and gets an
 * alphanumeric filter. On bind, the current device icon is read from the user profile, and a
 * template icon is looked up through the device's tile and that tile's template. Both icons are
 * passed to the icon picker dialog, whose choice returns through onIconSelected. The chosen icon
 * is read through getDeviceIcon and is not written into the meta field.
 */
package app.metafield.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import cc.zenbefen.widget.themed.ImageSelectionView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.metafields.DeviceNameMetaField;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.utils.icons.IconManager;

import org.apache.commons.lang3.ArrayUtils;

import app.filters.AlphanumericFilter;
import ids.IdIds;
import ids.LayoutIds;
import app.picker.IconPickerDialogFragment;

/**
 * Fragment for Metadata {@link DeviceNameMetaField} setup screen.
 */
public class DeviceNameMetaFieldFragment extends TextMetaFieldFragment<DeviceNameMetaField>
        implements IconPickerDialogFragment.IconSelectionListener {

    private ImageSelectionView iconSelectionView;

    /**
     * Both icons hold the default until bindMetaField reads the profile.
     */
    private IconManager.Icon2 deviceIcon = IconManager.getDefaultIcon();
    private IconManager.Icon2 templateIcon = IconManager.getDefaultIcon();

    public DeviceNameMetaFieldFragment() {

    }

    public IconManager.Icon2 getDeviceIcon() {
        return deviceIcon;
    }

    private void showIconPicker(View view) {
        // Passes the current icon's name and the template icon to the picker, which reports back
        // through onIconSelected.
        IconPickerDialogFragment fragment = IconPickerDialogFragment.newInstanceWithReset(deviceIcon.name, templateIcon, true, "");
        fragment.show(getChildFragmentManager(), "IconPicker");
    }

    @NonNull
    public static DeviceNameMetaFieldFragment createForField(int deviceId, DeviceNameMetaField metaField) {
        DeviceNameMetaFieldFragment screenFragment = new DeviceNameMetaFieldFragment();
        Bundle bundle = new Bundle(2);
        bundle.putInt("deviceId", deviceId);
        bundle.putParcelable("metaField", metaField);
        screenFragment.setArguments(bundle);
        return screenFragment;
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.deviceNameMetaField;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Runs after super.initViews, which has already looked up the input layout. The filter is
        // added to the existing filters, not put in their place.
        getInputLayout().setMaxSymbols(50);
        getInputLayout().getEditText().setFilters(ArrayUtils.add(getInputLayout().getEditText().getFilters(), new AlphanumericFilter()));

        iconSelectionView = view.findViewById(IdIds.iconSelection);
        iconSelectionView.setOnClickListener(this::showIconPicker);
    }

    @Override
    protected void bindMetaField(DeviceNameMetaField metaField) {
        super.bindMetaField(metaField);

        UserProfile profile = UserProfile.INSTANCE;
        // deviceId is already set here, because onCreateView restores it before onViewCreated
        // calls bindMetaField.
        deviceIcon = IconManager.Icon2.fromName(profile.getDeviceIcon(deviceId));
        {
            // If any link is missing (no WelteRa, no tile for this device, or no template for the
            // tile), templateIcon is reset to the default, so a value from an earlier bind never
            // lingers.
            WelteRa welteRa = profile.getWelteRa();
            if (welteRa != null) {
                Tile tile = welteRa.getTileByDeviceId(deviceId);
                if (tile != null) {
                    TileTemplate tileTemplate = welteRa.getTemplateById(tile.getTemplateId());
                    if (tileTemplate != null) {
                        templateIcon = IconManager.Icon2.fromName(tileTemplate.getIconName());
                    } else {
                        templateIcon = IconManager.getDefaultIcon();
                    }
                } else {
                    templateIcon = IconManager.getDefaultIcon();
                }
            } else {
                templateIcon = IconManager.getDefaultIcon();
            }
        }

        iconSelectionView.setZenbefenImage(deviceIcon);
    }

    @Override
    public void onIconSelected(String iconName, String zenbefenBrand) {
        // Changes only the local icon and its preview. Callers read the result through
        // getDeviceIcon.
        deviceIcon = IconManager.Icon2.fromName(iconName);
        iconSelectionView.setZenbefenImage(deviceIcon);
    }

}
