/*
 * Lets the user name a device during provisioning. It shows the device image and current name,
 * takes a new name of at most 50 symbols through HostnameFilter, and on a validated save passes
 * the text to the host's submitName. The device id and icon arrive through newInstance arguments
 * and are kept across recreation by onSaveInstanceState. onViewCreated reads them back, and then
 * loadDevice looks the id up first as a Device and otherwise as a Tile in UserProfile.INSTANCE,
 * binding whichever it finds. The theme supplies the color used for drawn icons.
 */
package app.provisioning3;

import cc.zenbefen.widget.ThemeUtils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.themes.styles.TextStyle;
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

import app.dialog2.ThemedFragment;
import app.filters.HostnameFilter;
import app.provisioning2.LayoutIds;
import app.provisioning2.StringIds;
import app.provisioning2.ViewIds;

import app.util.ImageLoader;
import org.apache.commons.lang3.ArrayUtils;

public class DeviceNameFragment extends ThemedFragment {

    private ThemedTextView titleText;
    private ZenbefenImageView headerImage;
    private ZenbefenImageView deviceImage;
    private InputLayout nameInput;
    private Separator separator;

    private ThemedButton saveButton;

    /**
     * Stays 0 if neither saved state nor arguments provide a device id.
     */
    private int deviceId;
    private IconManager.Icon2 iconType;

    /**
     * Set in applyExtraTheme. Icons drawn before that runs use the earlier value, which is 0 at
     * first.
     */
    private int iconColor;

    public static DeviceNameFragment newInstance(int deviceId, IconManager.Icon2 iconType) {
        DeviceNameFragment fragment = new DeviceNameFragment();

        // The keys must match the ones read in onViewCreated and written in onSaveInstanceState.
        Bundle args = new Bundle(2);
        args.putInt("device_id", deviceId);
        args.putParcelable("image", iconType);
        fragment.setArguments(args);

        return fragment;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only input that passes validation is submitted. Without a ProvisioningCallbacks host
            // the tap is ignored.
            if (nameInput.validate() == null) {
                String name = nameInput.getText();
                if (getActivity() instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) getActivity()).submitName(name);
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.deviceNameFragment, container, false);

        titleText = view.findViewById(ViewIds.title);

        headerImage = view.findViewById(ViewIds.headerImage);
        deviceImage = view.findViewById(ViewIds.deviceImage);

        nameInput = view.findViewById(ViewIds.nameInput);
        nameInput.setMaxSymbols(50);
        // Keeps the filters already installed on the EditText and appends HostnameFilter after
        // them, rather than replacing the list.
        nameInput.getEditText().setFilters(ArrayUtils.add(
                nameInput.getEditText().getFilters(),
                new HostnameFilter()));

        separator = view.findViewById(ViewIds.separator);

        saveButton = view.findViewById(ViewIds.actionButton);
        saveButton.setOnClickListener(clickListener);

        // The same bottom-inset padding as the other provisioning screens, done through the static
        // helper.
        view.setOnApplyWindowInsetsListener((v, insets) -> applyBottomInset(view, v, insets));

        return view;
    }

    /**
     * Pads root by the bottom system window inset and returns the insets unchanged, so they are
     * not consumed.
     */
    private static WindowInsets applyBottomInset(
            final View root,
            final View v,
            WindowInsets insets) {
        root.setPaddingRelative(0, 0, 0, insets.getSystemWindowInsetBottom());
        return insets;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any Picasso load still targeting deviceImage so it does not complete into a view
        // that is being torn down.
        Picasso.get().cancelRequest(deviceImage);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the current values under the argument keys so a recreated fragment restores them
        // instead of falling back on its arguments.
        outState.putInt("device_id", deviceId);
        outState.putParcelable("image", iconType);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Saved state takes precedence over arguments. Both use the same keys, so one read path
        // covers either source.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getInt("device_id");
            iconType = savedInstanceState.getParcelable("image");
        }

        // Falls back to the default icon when neither source carried one, so the drawable calls
        // below always get an icon type.
        if (iconType == null) {
            iconType = IconManager.getDefaultIcon();
        }

        super.onViewCreated(view, savedInstanceState);

        ViewCompat.requestApplyInsets(view);

        loadDevice();
    }

    private void loadDevice() {
        // A Device entry wins over a Tile with the same id. If neither is found, the views keep
        // their layout defaults.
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
        String imageUrl = device != null ? device.getProductLogoUrl() : null;
        Drawable defaultIcon = IconManager.createDrawable(deviceImage.getContext(), iconType, iconColor);
        // An empty URL shows the fallback icon directly. Otherwise ImageLoader fetches the logo
        // and shows the fallback icon only if the load fails.
        if (TextUtils.isEmpty(imageUrl)) {
            deviceImage.setImageDrawable(defaultIcon);
        } else {
            RequestCreator requestCreator = ImageLoader.load(requireContext(), imageUrl);
            // The error placeholder is only set when createDrawable produced a drawable.
            if (defaultIcon != null) {
                requestCreator.error(defaultIcon);
            }
            requestCreator.into(deviceImage);
        }

        String name = device != null ? device.getName() : "";
        // An empty or missing name becomes "New Device", which is used both in the title and as
        // the prefilled input.
        if (TextUtils.isEmpty(name)) {
            name = "New Device";
        }
        // The title is the deviceNameTitle string formatted with the name, for example a name of
        // "Lamp" is inserted into that string's placeholder.
        titleText.setText(getString(StringIds.deviceNameTitle, name));

        nameInput.setText(name);
        nameInput.setRequired(true);

        saveButton.setText(StringIds.save);
    }

    private void bindTile(Tile tile) {
        // Tiles always show the locally drawn icon and never load a remote image.
        Drawable drawable = IconManager.createDrawable(deviceImage.getContext(), iconType, iconColor);
        deviceImage.setImageDrawable(drawable);

        // Unlike bindDevice, the tile's name is used as is, with no "New Device" default when it
        // is empty.
        titleText.setText(getString(StringIds.deviceNameTitle, tile.getDeviceName()));

        nameInput.setText(tile.getDeviceName());
        nameInput.setRequired(true);

        saveButton.setText(StringIds.save);
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.provisioning;
    }

    @Override
    protected void applyExtraTheme(View rootView, AppTheme theme) {
        super.applyExtraTheme(rootView, theme);

        ProvisioningStyle screenStyle = theme.provisioning;

        // bindDevice and bindTile use this color when creating icon drawables.
        iconColor = theme.parseColor(screenStyle.getIconColor());

        // Tints the header image with the theme's success color.
        headerImage.setColorFilter(theme.parseColor(screenStyle.getSuccessColor()));

        separator.onThemeLoaded(theme);
        nameInput.onThemeLoaded(theme);

        TextStyle textStyle = theme.getTextStyle(screenStyle.getTitleTextStyle());
        ThemeUtils.applyTextStyle(titleText, theme, textStyle);
    }
}
