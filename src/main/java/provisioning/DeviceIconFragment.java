/*
 * Shows one device during provisioning: its image, a title with its name, and either a rename
 * field or a continue button. The device id, connected flag and icon come from the factory
 * arguments or, after recreation, from saved state under the same keys. Once the view exists, the
 * id is looked up first as a device and then as a tile, and the matching bind method fills the
 * views. The action button either closes provisioning or hands the entered name to a hosting
 * activity that implements ProvisioningListener.
 */
package provisioning;

import cc.zenbefen.widget.ThemeUtils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.utils.icons.IconManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.filters.HostnameFilter;
import app.dialog2.ThemedFragment;
import app.provisioning2.LayoutIds;
import app.provisioning2.StringIds;
import app.provisioning2.ViewIds;
import app.util.ImageLoader;
import org.apache.commons.lang3.ArrayUtils;

public class DeviceIconFragment extends ThemedFragment {

    private ThemedTextView titleView;

    private ZenbefenImageView headerImage;
    private ZenbefenImageView deviceImage;
    private InputLayout nameInput;
    private Separator separator;
    private ThemedButton actionButton;

    /**
     * Set from the theme in applyExtraTheme and used when the icon drawable is built; it stays 0
     * until a theme has been applied.
     */
    private int iconColor;

    private int deviceId;
    private IconManager.Icon2 icon;
    private boolean deviceConnected;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A connected device skips renaming, so the button only calls close() on the activity.
            if (deviceConnected) {
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).close();
                }
            } else if (nameInput.getError() == null) {
                String name = nameInput.getText();
                if (getActivity() instanceof ProvisioningListener) {
                    ((ProvisioningListener) getActivity()).showError(name);
                }
            }
        }
    };

    /**
     * These keys match the ones written in onSaveInstanceState, so onViewCreated reads both
     * bundles through one path.
     */
    public static DeviceIconFragment newInstance(int deviceId, boolean deviceConnected, IconManager.Icon2 image) {
        DeviceIconFragment fragment = new DeviceIconFragment();
        Bundle args = new Bundle(3);
        args.putInt("device_id", deviceId);
        args.putBoolean("device_connected", deviceConnected);
        args.putParcelable("image", image);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_provision_device, container, false);

        titleView = view.findViewById(ViewIds.tv_title);

        headerImage = view.findViewById(ViewIds.iv_header);
        deviceImage = view.findViewById(ViewIds.iv_device);

        nameInput = view.findViewById(ViewIds.name_input);
        // The name is limited to 50 symbols. The hostname filter is appended to the edit text's
        // existing filters rather than replacing them.
        nameInput.setMaxSymbols(50);
        nameInput.getEditText().setFilters(ArrayUtils.add(nameInput.getEditText().getFilters(), new HostnameFilter()));
        separator = view.findViewById(ViewIds.separator);

        actionButton = view.findViewById(ViewIds.bt_action);
        actionButton.setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending logo download aimed at deviceImage so a late result is not delivered
        // into a destroyed view.
        Picasso.get().cancelRequest(deviceImage);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("device_id", deviceId);
        outState.putParcelable("image", icon);
        outState.putBoolean("device_connected", deviceConnected);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Saved state takes precedence over the original arguments, and both use the same keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getInt("device_id");
            icon = savedInstanceState.getParcelable("image");
            deviceConnected = savedInstanceState.getBoolean("device_connected");
        }

        // A missing icon in either bundle falls back to the default icon, so the drawing code
        // always has one.
        if (icon == null) {
            icon = IconManager.getDefaultIcon();
        }

        // The fields are restored before the superclass call, and the views are bound only after
        // it.
        super.onViewCreated(view, savedInstanceState);

        loadDevice();
    }

    /**
     * A device entry takes priority over a tile with the same id. If neither exists, nothing is
     * bound and the views keep their layout content.
     */
    private void loadDevice() {
        Device device = UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(deviceId);
        if (device != null) {
            bindDevice(device);
        } else {
            Tile tile = UserProfile.INSTANCE.getTile(deviceId);
            if (tile != null) {
                bindTile(tile);
            }
        }
    }

    private void bindDevice(Device device) {
        String productLogoUrl = device != null ? device.getProductLogoUrl() : null;
        Drawable iconDrawable = IconManager.createDrawable(deviceImage.getContext(), icon, iconColor);

        // With no product logo URL the local icon is shown. Otherwise the logo is fetched from its
        // server URL, and the icon, when one could be created, is shown if that load fails.
        if (TextUtils.isEmpty(productLogoUrl)) {
            deviceImage.setImageDrawable(iconDrawable);
        } else {
            RequestCreator creator = ImageLoader.load(requireContext(), UserProfile.INSTANCE.getServerImageUrl(productLogoUrl));
            if (iconDrawable != null) {
                creator.error(iconDrawable);
            }
            creator.into(deviceImage);
        }

        String name = device != null ? device.getName() : "";
        // An empty name, for example "", becomes "New Device" in both the title and the rename
        // field.
        if (TextUtils.isEmpty(name)) {
            name = "New Device";
        }

        titleView.setText(getString(StringIds.title_device, name));
        // When connected, the input and separator are hidden and the button reads next. Otherwise
        // the name is prefilled and required, and the button offers renaming.
        if (deviceConnected) {
            separator.setVisibility(View.GONE);
            nameInput.setVisibility(View.GONE);
            actionButton.setText(StringIds.action_next);
        } else {
            nameInput.setText(name);
            nameInput.setRequired(true);
            actionButton.setText(StringIds.title_rename);
        }
    }

    /**
     * Follows the same connected and unconnected rules as bindDevice, but a tile always shows the
     * local icon and its name is used as is, with no "New Device" fallback.
     */
    private void bindTile(Tile tile) {
        Drawable iconDrawable = IconManager.createDrawable(deviceImage.getContext(), icon, iconColor);
        deviceImage.setImageDrawable(iconDrawable);

        titleView.setText(getString(StringIds.title_device, tile.getDeviceName()));
        if (deviceConnected) {
            separator.setVisibility(View.GONE);
            nameInput.setVisibility(View.GONE);
            actionButton.setText(StringIds.action_next);
        } else {
            nameInput.setText(tile.getDeviceName());
            nameInput.setRequired(true);
            actionButton.setText(StringIds.title_rename);
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyExtraTheme(View contentView, AppTheme appTheme) {
        super.applyExtraTheme(contentView, appTheme);

        ProvisioningStyle style = appTheme.provisioning;

        // Stored rather than applied here, because the bind methods build the icon drawable from
        // this color later.
        iconColor = appTheme.parseColor(style.getIconColor());
        // The header image is tinted with the provisioning success color.
        headerImage.setColorFilter(appTheme.parseColor(style.getSuccessColor()));

        separator.onThemeLoaded(appTheme);
        nameInput.onThemeLoaded(appTheme);

        ThemeUtils.applyTextStyle(titleView, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
    }
}
