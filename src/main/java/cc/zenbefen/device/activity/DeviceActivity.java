/*
 * Hosts one device's screens in a dual-pane layout. A detail fragment tagged "Device" fills the
 * secondary pane, and sub-screens for a meta field, a data stream alias or automation statuses are
 * pushed onto the primary pane's back stack. Intents come from the static factories, which also
 * request the device. The device id, control flag and optional log event arrive through intent
 * extras or saved state. Fragment callbacks push screens, pop or collapse them, or finish with a
 * result carrying the device id, and the layout-mode hooks switch the detail fragment between
 * expanded and compact layouts.
 */
package cc.zenbefen.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.CoreApplication;
import app.binding.FrameContainerBinding;
import app.device.screens.DataStreamAliasFragment;
import app.device.screens.DeviceAutomationStatusesFragment;
import app.device.screens.DeviceDetailFragment;
import app.device.screens.DeviceMetaFieldFragment;
import app.provisioning2.ProvisioningIntentFactory;
import app.ui.AbstractActivity;
import app.ui.DualPaneActivity;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.AliasNameAndLabel;
import com.zenbefen.android.model.additional.DeviceAutomationStatusDTO;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.protocol.action.device.GetDeviceAction;

import resid.AnimRes;
import resid.IdRes;
import resid.LayoutRes;
import resid.StringIds;

public class DeviceActivity extends DualPaneActivity implements
        DeviceDetailFragment.DeviceDetailListener,
        DeviceMetaFieldFragment.MetaFieldListener,
        DataStreamAliasFragment.Listener,
        DeviceAutomationStatusesFragment.Listener {

    private int deviceId;
    private boolean allowControl;

    private FrameContainerBinding binding;

    /**
     * Requests the device as a side effect of building the intent, before the activity is started.
     * The id goes in the extra that onCreate reads.
     */
    public static Intent createIntent(AbstractActivity activity, int deviceId) {
        activity.sendOrQueue(new GetDeviceAction(deviceId, false));

        Intent intent = new Intent(activity, DeviceActivity.class);
        intent.putExtra("deviceId", deviceId);
        return intent;
    }

    /**
     * Same as createIntent, plus a log event extra that makes onCreate open the detail fragment on
     * that event.
     */
    public static Intent createIntentWithLogEvent(AbstractActivity activity, int deviceId, LogEvent logEvent) {
        activity.sendOrQueue(new GetDeviceAction(deviceId, false));

        Intent intent = new Intent(activity, DeviceActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("logEvent", logEvent);
        return intent;
    }

    /**
     * Adds rather than replaces, so earlier screens stay under the new one and back pops it.
     * Custom animations apply only when something is already stacked, so the first pushed screen
     * appears unanimated. The four arguments are enter, exit, pop-enter and pop-exit.
     */
    private void showFragment(Fragment frg, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (fragmentManager.getBackStackEntryCount() > 0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                transaction.setCustomAnimations(AnimRes.enter_landscape, AnimRes.hold, AnimRes.hold, AnimRes.exit_landscape);
            } else {
                transaction.setCustomAnimations(AnimRes.enter, AnimRes.hold, AnimRes.hold, AnimRes.exit);
            }
        }
        transaction.add(IdRes.primary_pane, frg).addToBackStack(tag).commit();
    }

    @Override
    protected int getPrimaryPaneId() {
        return IdRes.primary_pane;
    }

    @Override
    protected int getSecondaryPaneId() {
        return IdRes.secondary_pane;
    }

    @Override
    protected View getDetailView() {
        return binding.contentFrame;
    }

    @Override
    protected ConstraintLayout getRootLayout() {
        return binding.getRoot();
    }

    @Override
    protected boolean isEdgeToEdge() {
        return true;
    }

    @Override
    public ScreenStyle getProjectStyle(AppTheme mainTheme) {
        return mainTheme.widgetSettings.body;
    }

    @Override
    public void onCloseDevice() {
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(AnimRes.hold, AnimRes.exit);
    }

    @Override
    public void onMetaFieldClosed() {
        popOrCollapse();
    }

    @Override
    public void onAliasClosed() {
        popOrCollapse();
    }

    @Override
    public void onSettingsShown() {
        if (hasNetwork() && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            hideDetail();
        }
    }


    @Override
    public void onDeviceRemoved(int deviceId) {
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        setResult(2, intent);
        finish();
        overridePendingTransition(AnimRes.hold, AnimRes.exit);
    }

    @Override
    public void onAutomationStatusesClosed() {
        popOrCollapse();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            onCloseDevice();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onAliasClicked(int dataStreamId, AliasNameAndLabel nameAndlabel) {
        if (allowControl) {
            showFragment(DataStreamAliasFragment.newInstance(deviceId, dataStreamId, nameAndlabel), "alias_" + nameAndlabel.label);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_device);

        binding = FrameContainerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setTitle(StringIds.device_title);

        Intent intent = getIntent();

        LogEvent logEvent = null;

        if (savedInstanceState == null) {
            savedInstanceState = intent.getExtras();
        }

        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getInt("deviceId");
            allowControl = savedInstanceState.getBoolean("allowControl", true);
            logEvent = savedInstanceState.getParcelable("logEvent");
        }

        //add only at the first creation
        if (getSupportFragmentManager().findFragmentByTag("Device") == null) {
            // The log event comes only from the extras, since onSaveInstanceState does not save
            // it. After recreation the fragment already exists, so this branch is skipped.
            DeviceDetailFragment fragment;
            if (logEvent == null) {
                fragment = DeviceDetailFragment.newInstance(deviceId, allowControl, true);
            } else {
                fragment = DeviceDetailFragment.newInstanceWithEvent(deviceId, allowControl, true, logEvent);
            }
            getSupportFragmentManager().beginTransaction().replace(
                    IdRes.secondary_pane,
                    fragment,
                    "Device"
            ).commit();
        }
    }

    @Override
    protected void applyRootState() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Device");
        if (fragment instanceof DeviceDetailFragment) {
            ((DeviceDetailFragment) fragment).enableExpandedLayout();
        }
    }

    @Override
    protected void applyStackedState() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Device");
        if (fragment instanceof DeviceDetailFragment) {
            ((DeviceDetailFragment) fragment).enableCompactLayout();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("deviceId", deviceId);
        outState.putBoolean("allowControl", allowControl);
    }

    @Override
    public void onMetaFieldSelected(int deviceId, MetaField metaField) {
        if (allowControl) {
            showFragment(DeviceMetaFieldFragment.newInstance(deviceId, metaField), "metafield_" + metaField.getId());
        }
    }

    @Override
    public void onEventsShown() {
        if (hasNetwork() && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            hideDetail();
        }
    }

    @Override
    public void onInfoShown() {
        if (hasNetwork() && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            hideDetail();
        }
    }

    @Override
    public void onAutomationStatusesLoaded(int deviceId, DeviceAutomationStatusDTO[] statuses) {
        showFragment(DeviceAutomationStatusesFragment.newInstance(deviceId, statuses), "DeviceAutomationStatuses");
    }

    @Override
    public void onDeviceProvisioned(int deviceId) {
        CoreApplication baseApp = getAppSettings();
        if (baseApp instanceof ProvisioningIntentFactory) {
            Device device = UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(deviceId);
            String token = device == null
                    ? null
                    : device.getToken();

            Intent intent = ((ProvisioningIntentFactory) baseApp).createIntent(deviceId, token);
            if (intent != null) {
                startActivityForResult(intent, 100);
                overridePendingTransition(AnimRes.enter, AnimRes.hold);
            }
        }
    }

    @Override
    protected void onBackStackDepthChanged(int prevDepth, int newDepth) {
        super.onBackStackDepthChanged(prevDepth, newDepth);
        if (newDepth < prevDepth) {
            DimenUtils.hideKeyboard(this);
        }
    }

}
