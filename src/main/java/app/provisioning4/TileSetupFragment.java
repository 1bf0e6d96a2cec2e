/*
 * Shows a provisioning screen with an icon and a title for the device cached under an id or, if
 * there is none, for the tile with the same id. In templates mode the title and message show
 * template texts, and an action button and status icon are shown. The button registers this
 * fragment with the activity as its meta-fields listener. The id and the flag are read from saved
 * state or arguments in onViewCreated, after which loadDeviceOrTile binds once.
 */
package app.provisioning4;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.utils.icons.IconManager;
import com.squareup.picasso.Picasso;

import app.provisioning2.LayoutIds;
import app.provisioning2.StringIds;
import app.provisioning2.ViewIds;
import app.core.ThemesManager;
import app.util.ImageLoader;

public class TileSetupFragment extends ProvisioningBaseFragment implements MetaFieldsProvider.MetaFieldsListener {

    private ImageView iconView;
    private ThemedTextView titleView;
    private ThemedTextView messageView;
    private ThemedTextView actionButton;
    /**
     * Shown only in templates mode.
     */
    private IconView statusIcon;

    private boolean templatesOn;
    /**
     * Used as the key for both the device map and UserProfile.INSTANCE.getTile.
     */
    private int deviceId;

    /**
     * Does nothing when the activity is not a MetaFieldsProvider.
     */
    private void onTemplatesClick(View v) {
        if (getActivity() instanceof MetaFieldsProvider) {
            ((MetaFieldsProvider) getActivity()).setMetaFieldsListener(this);
        }
    }

    /**
     * The keys must match the ones read in onViewCreated and written in onSaveInstanceState.
     */
    public static TileSetupFragment newInstance(int deviceId, boolean templatesOn) {
        TileSetupFragment fragment = new TileSetupFragment();
        Bundle args = new Bundle(2);
        args.putInt("deviceId", deviceId);
        args.putBoolean("templatesOn", templatesOn);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loaded fields are accepted but not used on this screen.
     */
    @Override
    public void onMetaFieldsLoaded(MetaField[] metaFieldsArray) {
    }

    /**
     * A cached device wins over a tile with the same id. If neither exists, the layout's default
     * icon and texts stay in place.
     */
    private void loadDeviceOrTile() {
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

    /**
     * setTextColor runs after applyTextStyle, so the button keeps the primary color even if the
     * style sets its own color.
     */
    @Override
    protected void applyExtraTheme(View view, AppTheme theme) {
        ProvisioningStyle style = theme.provisioning;

        titleView.applyTextStyle(theme, style.getTitleTextStyle());
        messageView.applyTextStyle(theme, style.getMessageTextStyle());
        actionButton.applyTextStyle(theme, style.getAddDeviceButtonTextStyle());
        actionButton.setTextColor(theme.getPrimaryColor());
    }

    /**
     * The title is only set outside templates mode, so the template title from onViewCreated is
     * not overwritten.
     */
    private void bindDevice(Device device) {
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        int iconColor = theme.parseColor(theme.provisioning.getIconColor());
        Drawable defaultIcon = IconManager.getDeviceIcon(device, iconView.getContext(), iconColor);

        String model = device.getModelOrProductLogoUrl();
        if (TextUtils.isEmpty(model)) {
            iconView.setImageDrawable(defaultIcon);
        } else {
            String url = UserProfile.INSTANCE.getServerImageUrl(model);
            ImageLoader.load(requireContext(), url)
                    .error(defaultIcon)
                    .into(iconView);
        }

        if (!templatesOn) {
            titleView.setText(getString(StringIds.device_setup_title, device.getName()));
        }
    }

    /**
     * A tile icon is always drawn locally from the tile's icon name and never fetched from the
     * server.
     */
    private void bindTile(Tile tile) {
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        int iconColor = theme.parseColor(theme.provisioning.getIconColor());
        IconManager.Icon2 iconType = IconManager.Icon2.fromName(tile.getIconName());
        Drawable defaultIcon = IconManager.createDrawable(iconView.getContext(), iconType, iconColor);
        iconView.setImageDrawable(defaultIcon);

        if (!templatesOn) {
            titleView.setText(getString(StringIds.device_setup_title, tile.getDeviceName()));
        }
    }

    /**
     * Only finds the views here; deviceId and templatesOn are read later, in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View root = inflater.inflate(LayoutIds.fragment_tile_setup, container, false);

        iconView = root.findViewById(ViewIds.icon);
        titleView = root.findViewById(ViewIds.title);
        messageView = root.findViewById(ViewIds.message);
        actionButton = root.findViewById(ViewIds.button_templates);
        statusIcon = root.findViewById(ViewIds.status_icon);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels a pending device image load so it does not reach a destroyed view.
        if (iconView != null) {
            Picasso.get().cancelRequest(iconView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("deviceId", deviceId);
        outState.putBoolean("templatesOn", templatesOn);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must be read before loadDeviceOrTile, because both bind methods depend on
        // deviceId and templatesOn.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        if (args != null) {
            deviceId = args.getInt("deviceId");
            templatesOn = args.getBoolean("templatesOn");
        }

        if (templatesOn) {
            titleView.setText(StringIds.templates_title);
            messageView.setText(StringIds.templates_message);
            actionButton.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(v -> onTemplatesClick(v));
        }

        loadDeviceOrTile();
    }

}
