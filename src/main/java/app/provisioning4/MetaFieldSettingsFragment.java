/*
 * Hosts one meta field editor for a device under a themed toolbar, as a child fragment tagged
 * "metaField". onViewCreated reads the device id and meta field from saved state or the
 * newInstance arguments and adds the editor only when the child manager holds none. Each pause
 * sends the editor's current value as an update action, and for the device name editor a changed
 * icon also sends a full device update. Window insets pad the app bar at the top and the content
 * at the bottom.
 */
package app.provisioning4;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialog2.ResponsiveToolbarFragment;
import app.metafield.ui.DeviceNameMetaFieldFragment;
import app.metafield.ui.MetaFieldFragment;
import app.provisioning2.LayoutIds;
import app.provisioning2.ViewIds;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceAction;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceMetaFieldAction;
import com.zenbefen.android.utils.icons.IconManager;

public class MetaFieldSettingsFragment extends ResponsiveToolbarFragment {

    private ThemedAppBarLayout appBarLayout;
    private ThemedToolbar toolbar;
    private View contentView;

    /**
     * Both are read in onViewCreated and saved again in onSaveInstanceState; a null metaField
     * means no editor is added.
     */
    protected int deviceId;
    protected MetaField metaField;

    @Override
    protected int getLayoutResId() {
        return ViewIds.body;
    }

    @Override
    protected ConstraintLayout getLayoutContainer() {
        // The fragment's own root view is the container, so this works only after onCreateView has
        // returned a view.
        return (ConstraintLayout) requireView();
    }

    private void onNavigationClick(View view) {
        requireActivity().onBackPressed();
    }

    /**
     * The top inset becomes the app bar's top padding and the bottom inset the content's bottom
     * padding; the insets are returned unchanged.
     */
    private WindowInsets onApplyInsets(View v, WindowInsets insets) {
        int top = insets.getSystemWindowInsetTop();
        int bottom = insets.getSystemWindowInsetBottom();

        appBarLayout.setPadding(0, top, 0, 0);
        contentView.setPadding(0, 0, 0, bottom);

        return insets;
    }

    /**
     * Returning true consumes every touch on the root, so touches do not fall through to views
     * behind this screen.
     */
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    public static MetaFieldSettingsFragment newInstance(final int deviceId, final MetaField metaField) {
        MetaFieldSettingsFragment fragment = new MetaFieldSettingsFragment();
        Bundle args = new Bundle();
        args.putInt("deviceId", deviceId);
        // The meta field travels as a Parcelable so it can be stored in the arguments bundle and
        // in saved state.
        args.putParcelable("metaField", metaField);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(LayoutIds.fragment_meta_field_settings, container, false);

        appBarLayout = layout.findViewById(ViewIds.app_bar);
        toolbar = layout.findViewById(ViewIds.toolbar);
        contentView = layout.findViewById(ViewIds.content);

        layout.setOnTouchListener(MetaFieldSettingsFragment::consumeTouch);

        toolbar.setIconFontNavigationIcon();
        // The toolbar's navigation icon acts like the back action.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        // This listener runs only once insets are dispatched, which onViewCreated requests
        // explicitly.
        layout.setOnApplyWindowInsetsListener(this::onApplyInsets);
        return layout;
    }

    @Override
    protected ThemedToolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onPause() {
        super.onPause();

        // update meta field value if any
        Fragment fragment = getChildFragmentManager().findFragmentByTag("metaField");
        // This runs on every pause, not only on leaving the screen. A null meta field from the
        // editor means no meta field update is sent.
        if (fragment instanceof MetaFieldFragment) {
            MetaField metaField = ((MetaFieldFragment) fragment).getMetaField();
            if (metaField != null) {
                sendAction(new UpdateDeviceMetaFieldAction(deviceId, metaField));
            }

            // For the device name editor, the chosen icon is compared by name with the device's
            // current icon normalized through Icon2.fromName. Only a difference updates the icon,
            // and the name when a meta field was returned, and sends UpdateDeviceAction; a changed
            // name with the same icon goes out only through the meta field action above.
            if (fragment instanceof DeviceNameMetaFieldFragment) {
                // A device missing from the profile's device array skips the icon comparison
                // entirely.
                Device device = UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(deviceId);
                if (device != null) {
                    String iconName = ((DeviceNameMetaFieldFragment) fragment).getDeviceIcon().name;
                    if (!TextUtils.equals(iconName, IconManager.Icon2.fromName(device.getIconName()).name)) {
                        device.setIconName(iconName);
                        if (metaField != null) {
                            device.setName(((DeviceNameMetaFieldFragment) fragment).getMetaField().getValue());
                        }
                        sendAction(new UpdateDeviceAction(device));
                    }

                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("deviceId", deviceId);
        outState.putParcelable("metaField", metaField);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.requestApplyInsets(view);

        // Saved state takes precedence over the arguments, since it holds what onSaveInstanceState
        // last wrote.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle != null) {
            deviceId = bundle.getInt("deviceId");
            metaField = bundle.getParcelable("metaField");
        }

        if (metaField != null) {
            FragmentManager fm = getChildFragmentManager();
            Fragment fragment = fm.findFragmentByTag("metaField");

            // After recreation the child manager restores the existing editor, so a new one is
            // added only when none is found, which keeps a single editor under the tag.
            if (fragment == null) {
                fragment = MetaFieldFragment.createForField(deviceId, metaField);
                fm.beginTransaction()
                    .add(ViewIds.container, fragment, "metaField")
                    .commit();
            }
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        // The screen style comes from the widget settings body, not from the provisioning style.
        return theme.widgetSettings.body;
    }

}
