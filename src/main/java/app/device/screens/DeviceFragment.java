/*
 * Base for screens tied to one device, identified by deviceId. The id comes from the saved state,
 * or else from the fragment arguments, under the key "deviceId", and is written back on save. The
 * device is looked up in the user profile and handed to onDeviceLoaded at view creation, when the
 * fragment is shown again after being hidden, and on resume after a pause.
 */
package app.device.screens;

import android.os.Bundle;
import android.view.View;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;

import app.dialog2.ServerAwareFragment;

/**
 * Base fragment for device screens.
 */
abstract class DeviceFragment extends ServerAwareFragment {

    /**
     * Stays -1 until onViewCreated reads a bundle; Bundle.getInt yields 0 when the key is absent.
     */
    protected int deviceId = -1;

    /**
     * Set on the first pause and never cleared, so every later resume reloads the device.
     */
    private boolean paused = false;

    private void loadDevice() {
        Device device = getDevice();
        if (device != null) {
            onDeviceLoaded(device);
        }
    }

    protected Device getDevice() {
        return UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(deviceId);
    }

    protected abstract void onDeviceLoaded(Device device);

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadDevice();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            loadDevice();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("deviceId", deviceId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getInt("deviceId");

            loadDevice();
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.widgetSettings.body;
    }
}
