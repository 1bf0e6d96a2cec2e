/*
 * Makes a device's data stream the trigger of an automation and returns the automation under
 * "automation". The usual path goes from the device list, through onItemSelected, which stores the
 * device and pushes a DataStreamPickerFragment, to onDataStreamSelected. That last method builds a
 * new DataStreamAutomationRule, fills its trigger and lookup info, and finishes.
 * newIntentWithValue skips the device list and opens the picker for the given device and stream.
 * deviceId is kept in saved state because onItemSelected can change it after launch.
 */
package cc.zenbefen.automation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.res.ids.AnimRes;
import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import app.res.ids.StringRes;

import app.automation.ui.DataStreamPickerFragment;
import app.automation.ui.DeviceSelectFragment;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.model.automation.DataStreamForAutomationDTO;
import com.zenbefen.android.model.automation.LookupInfoDTO;
import com.zenbefen.android.model.automation.condition.AnyValue;
import com.zenbefen.android.model.automation.rule.DataStreamAutomationRule;
import com.zenbefen.android.model.automation.trigger.DataStreamTrigger;
import com.zenbefen.android.model.datastream.DataStream;

import app.ui.AbstractActivity;

public class AutomationDataStreamTriggerActivity extends AbstractActivity
        implements DeviceSelectFragment.DeviceSelectListener, DataStreamPickerFragment.DataStreamSelectListener {

    private Automation automation;
    /**
     * Set from the Intent or saved state in onCreate, then overwritten when a device is picked. It is read later
     * in onDataStreamSelected.
     */
    private int deviceId;

    /**
     * With no "value" extra, onCreate reads -1 and shows the device list.
     */
    public static Intent newIntent(Context context, Automation automation) {
        Intent intent = new Intent(context, AutomationDataStreamTriggerActivity.class);
        intent.putExtra("automation", automation);
        return intent;
    }

    /**
     * onCreate treats any stream id above -1 as preselected and opens the picker directly.
     */
    public static Intent newIntentWithValue(Context context,
                                            Automation automation, int deviceId, int dataStreamId) {
        Intent intent = new Intent(context, AutomationDataStreamTriggerActivity.class);
        intent.putExtra("automation", automation);
        intent.putExtra("id", deviceId);
        intent.putExtra("value", dataStreamId);
        return intent;
    }

    @Override
    public void onItemSelected(int deviceId) {
        // Stored before the picker is shown so that onDataStreamSelected builds the trigger for
        // this device.
        this.deviceId = deviceId;
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(AnimRes.ENTER, AnimRes.EXIT, AnimRes.POP_ENTER, AnimRes.POP_EXIT)
                .replace(IdRes.CONTAINER, DataStreamPickerFragment.newInstance(deviceId), "DataStreams")
                .addToBackStack("DataStreams")
                .commit();
    }

    @Override
    public void onDataStreamSelected(int dataStreamId) {
        // Nothing happens, and the activity stays open, unless the "DataStreams" fragment is a
        // picker and the automation is non-null. The picker also supplies the stream list used for
        // the lookup info.
        Fragment f = getSupportFragmentManager().findFragmentByTag("DataStreams");
        if (f instanceof DataStreamPickerFragment) {
            DataStreamPickerFragment dataStreamPickerFragment = (DataStreamPickerFragment) f;

            if (automation != null) {
                // A fresh rule replaces whatever rule the automation had, so the earlier trigger
                // and condition are discarded; its actions are kept.
                DataStreamAutomationRule automationRule = new DataStreamAutomationRule();
                // The automation may have no rule yet, in which case the new rule starts with no
                // actions.
                if (automation.getAutomationRule() != null) {
                    automationRule.getActions().addAll(automation.getAutomationRule().getActions());
                }
                automation.setAutomationRule(automationRule);

                DataStreamTrigger trigger = automationRule.getTrigger();
                // AnyValue is set as the condition of the newly chosen trigger.
                trigger.setCondition(new AnyValue());
                trigger.setDeviceId(deviceId);
                trigger.setDataStreamId(dataStreamId);

                LongSparseArray<LookupInfoDTO> lookupInfoDTOMap = automation.getAdditionalInfoDTOMap();
                LookupInfoDTO lookupInfoDTO = lookupInfoDTOMap.get((long) deviceId);
                if (lookupInfoDTO == null) {
                    lookupInfoDTO = new LookupInfoDTO();
                    lookupInfoDTOMap.put((long) deviceId, lookupInfoDTO);
                }
                // Unlike the action screen, the name is written with no null check.
                lookupInfoDTO.setDeviceName(UserProfile.INSTANCE.getDeviceName(deviceId));
                // Each stream whose id matches gets a DTO keyed by the int stream id, and a later
                // match overwrites an earlier one.
                for (DataStream dataStream : dataStreamPickerFragment.getDataStreams()) {
                    if (dataStreamId == dataStream.getId()) {
                        DataStreamForAutomationDTO dataStreamForAutomationDTO = new DataStreamForAutomationDTO(dataStream);
                        lookupInfoDTO.getDataStreamsInfo().put(dataStreamId, dataStreamForAutomationDTO);
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("automation", automation);
                setResult(RESULT_OK, intent);

                finish();
                overridePendingTransition(AnimRes.BACK_ENTER, AnimRes.BACK_EXIT);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(AnimRes.BACK_ENTER, AnimRes.BACK_EXIT);
    }

    @Override
    protected boolean isEdgeToEdge() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a device picked through onItemSelected would be replaced by the Intent
        // value after recreation.
        outState.putInt("id", deviceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ACTIVITY_DATA_STREAM);

        setTitle(StringRes.TITLE_SELECT_DATA_STREAM);
        setupBackNavigation();

        Intent intent = getIntent();
        //noinspection ConstantConditions
        this.automation = intent.getParcelableExtra("automation");

        // The saved value comes first; its default falls back to the Intent, and then to -1.
        this.deviceId = savedInstanceState != null
                ? savedInstanceState.getInt("id", intent.getIntExtra("id", -1))
                : intent.getIntExtra("id", -1);
        int dataStreamId = intent.getIntExtra("value", -1);

        FragmentManager fm = getSupportFragmentManager();

        // Only ids of 0 or more count as preselected, because -1 is the missing-extra default.
        if (dataStreamId > -1) {
            if (fm.findFragmentByTag("DataStreams") == null) {
                fm.beginTransaction()
                        .replace(IdRes.CONTAINER, DataStreamPickerFragment.newInstanceForStream(deviceId, dataStreamId), "DataStreams")
                        .commit();
            }
        } else if (fm.findFragmentByTag("Devices") == null) {
            fm.beginTransaction()
                    .replace(IdRes.CONTAINER, DeviceSelectFragment.newInstance(true, false), "Devices")
                    .commit();
        }
    }

}
