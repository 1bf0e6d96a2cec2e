/*
 * Hosts the editor for one device meta field as a single child fragment tagged "MetaField", which
 * MetaFieldFragment.createForField chooses. Edits are sent to the server when the screen pauses,
 * not as they happen: onPause reads the field back from the child and sends it if the field is
 * optional or validates. For the device-name editor, onPause also compares the chosen icon with
 * the cached device's icon and, when they differ, updates the device's icon and name through
 * UpdateDeviceAction.
 */
package app.device.screens;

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

import resid.IdRes;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceAction;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceMetaFieldAction;
import com.zenbefen.android.utils.icons.IconManager;

import app.binding.AppBarScrollBinding;

import app.dialog2.ResponsiveToolbarFragment;

import app.metafield.ui.DeviceNameMetaFieldFragment;
import app.metafield.ui.MetaFieldFragment;

public class DeviceMetaFieldFragment extends ResponsiveToolbarFragment {

    /**
     * Both are read from saved state or arguments in onViewCreated; metaField is the field the
     * screen was opened with.
     */
    protected int deviceId;
    protected MetaField metaField;

    private AppBarScrollBinding binding;

    /**
     * Only an activity host is told; a parent fragment host gets no callback.
     */
    private void onNavigationClicked(View view) {
        if (requireActivity() instanceof MetaFieldListener) {
            ((MetaFieldListener) requireActivity()).onMetaFieldClosed();
        }
    }

    private WindowInsets onApplyInsets(View v, WindowInsets insets) {
        // Pads the app bar by the top inset and the content by the bottom inset, so neither sits
        // under the system bars.
        binding.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        binding.contentLayout.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        return insets;
    }

    public static DeviceMetaFieldFragment newInstance(int deviceId, MetaField metaField) {
        DeviceMetaFieldFragment fragment = new DeviceMetaFieldFragment();
        Bundle args = new Bundle(2);
        args.putInt("deviceId", deviceId);
        args.putParcelable("metaField", metaField);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns true for every touch, so touches on the root's empty areas do not fall through to
     * views behind this screen.
     */
    private static boolean consumeTouch(View v, MotionEvent m) {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return binding.scrollView.getId();
    }

    @Override
    protected ConstraintLayout getLayoutContainer() {
        return binding.getRoot();
    }

    @Override
    protected ThemedToolbar getToolbar() {
        return binding.toolbar;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AppBarScrollBinding.inflate(inflater, container, false);
        binding.getRoot().setOnTouchListener(DeviceMetaFieldFragment::consumeTouch);

        binding.toolbar.setIconFontNavigationIcon();
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        binding.getRoot().setOnApplyWindowInsetsListener(this::onApplyInsets);

        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();

        FragmentManager fm = getChildFragmentManager();
        // Reads the field back from the tagged child; any other kind of child fragment skips all
        // saving.
        Fragment fragment = fm.findFragmentByTag("MetaField");
        if (fragment instanceof MetaFieldFragment) {
            MetaField field = ((MetaFieldFragment) fragment).getMetaField();
            // A mandatory field is sent only when it validates; an optional one is sent as is.
            if (field != null && (!field.isMandatory() || field.validate())) {
                sendAction(new UpdateDeviceMetaFieldAction(deviceId, field));
            }

            if (fragment instanceof DeviceNameMetaFieldFragment) {
                Device device = UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(deviceId);
                if (device != null) {
                    String iconName = ((DeviceNameMetaFieldFragment) fragment).getDeviceIcon().name;
                    // Only an icon change sends UpdateDeviceAction; the name is copied along only
                    // when the field passed the same check as above.
                    if (!TextUtils.equals(iconName, IconManager.Icon2.fromName(device.getIconName()).name)) {
                        device.setIconName(iconName);
                        if (field != null && (!field.isMandatory() || field.validate())) {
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

        // Stores the field the screen was opened with, so onViewCreated can rebuild after
        // recreation.
        outState.putInt("deviceId", deviceId);
        outState.putParcelable("metaField", metaField);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.requestApplyInsets(view);

        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }

        if (bundle != null) {
            deviceId = bundle.getInt("deviceId");
            metaField = bundle.getParcelable("metaField");
        }

        // Without a field, the screen stays empty.
        if (metaField == null) {
            return;
        }

        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag("MetaField");
        // After recreation, the child manager already holds the tagged fragment, so a second
        // editor is not added.
        if (fragment == null) {
            fragment = MetaFieldFragment.createForField(deviceId, metaField);
            // A null result from createForField leaves the container empty.
            if (fragment != null) {
                fm.beginTransaction()
                        .add(IdRes.metaFieldContainer, fragment, "MetaField")
                        .commit();
            }
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.widgetSettings.body;
    }

    public interface MetaFieldListener {
        void onMetaFieldClosed();
    }
}
