/*
 * Displays the device or tile being provisioned, picked by an integer id taken from saved state or
 * the arguments. onCreateView finds the views; onViewCreated then reads the id, and loadDevice
 * looks it up first among devices and then among tiles to fill the icon and title. A device icon
 * may be loaded from a server logo URL, with the locally drawn device icon as placeholder and
 * error image, and a pending load is cancelled when the view is destroyed. Theming styles the
 * title and message and tints the status icon.
 */
package app.provisioning4;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.core.ThemesManager;
import app.provisioning2.LayoutIds;
import app.provisioning2.StringIds;
import app.provisioning2.ViewIds;
import app.util.ImageLoader;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.utils.icons.IconManager;
import com.squareup.picasso.Picasso;

public class DeviceProvisioningFragment extends ProvisioningBaseFragment {

    private ImageView iconView;
    private ImageView statusIcon;
    private ThemedTextView titleView;
    private ThemedTextView messageView;

    /**
     * Set in onViewCreated and written back in onSaveInstanceState so the same entry is shown
     * after recreation; it stays 0 when neither bundle is available.
     */
    private int deviceId;

    public DeviceProvisioningFragment() {}

    public static DeviceProvisioningFragment newInstance(final int deviceId) {
        DeviceProvisioningFragment fragment = new DeviceProvisioningFragment();

        Bundle bundle = new Bundle(1);
        bundle.putInt("deviceId", deviceId);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * A device wins over a tile with the same id; when neither exists, the icon and title keep
     * their layout defaults.
     */
    private void loadDevice() {
        UserProfile userProfile = UserProfile.INSTANCE;
        Device device = userProfile.getDeviceMetaFieldsArray().get(deviceId);
        if (device != null) {
            showDevice(device);
        } else {
            Tile tile = userProfile.getTile(deviceId);
            if (tile != null) {
                showTile(tile);
            }
        }
    }

    private void showDevice(final Device device) {
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        int iconColor = theme.parseColor(theme.provisioning.getIconColor());

        // Icon drawn from the device in the theme's provisioning icon color; it is the whole image
        // when there is no logo, and the placeholder and error image when there is one.
        Drawable placeHolder = IconManager.getDeviceIcon(device, iconView.getContext(), iconColor);

        String logoUrl = device.getModelOrProductLogoUrl();
        if (TextUtils.isEmpty(logoUrl)) {
            iconView.setImageDrawable(placeHolder);
        } else {
            // The logo path is expanded into a full server image URL before it is loaded into
            // iconView.
            ImageLoader.load(requireContext(), UserProfile.INSTANCE.getServerImageUrl(logoUrl))
                .placeholder(placeHolder)
                .error(placeHolder)
                .into(iconView);
        }

        String name = device.getName();
        // An empty or null name falls back to the default device name before it is put into the
        // title format.
        if (TextUtils.isEmpty(name)) {
            name = getString(StringIds.default_device_name);
        }
        titleView.setText(getString(StringIds.format_device_title, name));
    }

    private void showTile(final Tile tile) {
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        int iconColor = theme.parseColor(theme.provisioning.getIconColor());

        // Tiles have no remote logo, so the icon is always built locally from the icon name the
        // tile carries.
        IconManager.Icon2 iconIndex = IconManager.Icon2.fromName(tile.getIconName());
        Drawable placeHolder = IconManager.createDrawable(iconView.getContext(), iconIndex, iconColor);

        iconView.setImageDrawable(placeHolder);
        titleView.setText(getString(StringIds.format_device_title, tile.getDeviceName()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fragment_device_provisioning, container, false);
        iconView = root.findViewById(ViewIds.icon);
        statusIcon = root.findViewById(ViewIds.status_icon);
        titleView = root.findViewById(ViewIds.title);
        messageView = root.findViewById(ViewIds.message);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (iconView != null) {
            // Cancels any pending Picasso request for iconView so a logo load cannot complete into
            // a view that is being torn down.
            Picasso.get().cancelRequest(iconView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("deviceId", deviceId);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // Saved state takes precedence over the arguments, since it holds the id that
        // onSaveInstanceState last wrote.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle != null) {
            deviceId = bundle.getInt("deviceId");
        }

        loadDevice();
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme theme) {
        // NOT CALLING SUPER

        ProvisioningStyle provisioningStyle = theme.provisioning;

        String titleStyle = provisioningStyle.getTitleTextStyle();
        titleView.applyTextStyle(theme , theme.getTextStyle(titleStyle));

        String messageStyle = provisioningStyle.getMessageTextStyle();
        messageView.applyTextStyle(theme , theme.getTextStyle(messageStyle));

        // SRC_ATOP paints the color tagged "green" only over the status icon's opaque pixels.
        statusIcon.setColorFilter(theme.getColorByTag("green"), PorterDuff.Mode.SRC_ATOP);
    }

}
