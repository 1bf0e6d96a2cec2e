/*
 * Lets the user add a data stream action to an automation, or edit one value of such an action,
 * and returns the changed automation as the activity result. Launched through newIntent, it first
 * shows a device list, and picking a device pushes an ActionDataStreamFragment for that device.
 * Launched through newIntentWithValue, it opens that fragment directly for one existing value. The
 * fragment reports back through onDataStreamsSelected, which edits the automation read in
 * onCreate, puts it in the result under "automation" and finishes. Whether the dataStreamIdValue
 * field is set decides whether that callback appends a new action or edits an existing one.
 */
package cc.zenbefen.automation.activity;

import android.os.Parcelable;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.collection.LongSparseArray;
import androidx.fragment.app.FragmentManager;

import app.res.ids.AnimRes;
import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import app.res.ids.StringRes;

import app.automation.ui.ActionDataStreamFragment;
import app.automation.ui.DeviceSelectFragment;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.model.automation.BaseAutomationAction;
import com.zenbefen.android.model.automation.DataStreamForAutomationDTO;
import com.zenbefen.android.model.automation.LookupInfoDTO;
import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.automation.action.SetDataStreamAutomationAction;
import com.zenbefen.android.model.datastream.DataStream;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

import app.ui.AbstractActivity;

public class AutomationDataStreamActionActivity extends AbstractActivity
        implements DeviceSelectFragment.DeviceSelectListener, ActionDataStreamFragment.DataStreamsCallback {

    /**
     * Read from the launch Intent in onCreate; onDataStreamsSelected changes it and sends it back
     * as the result.
     */
    private Automation automation;
    /**
     * Null when launched through newIntent, which means add mode; when set, onDataStreamsSelected
     * edits or removes this value instead of appending a new action.
     */
    private DataStreamIdValue dataStreamIdValue;

    /**
     * Puts no "id" or "value" extra, so onCreate sees -1 and null and starts with the device list.
     */
    public static Intent newIntent(Context context, Automation automation) {
        Intent intent = new Intent(context, AutomationDataStreamActionActivity.class);
        intent.putExtra("automation", automation);
        return intent;
    }

    public static Intent newIntentWithValue(Context context,
                                            Automation automation, int deviceId,
                                            DataStreamIdValue dataStreamIdValue) {
        Intent intent = new Intent(context, AutomationDataStreamActionActivity.class);
        intent.putExtra("automation", automation);
        intent.putExtra("id", deviceId);
        // The cast selects the Parcelable overload of putExtra, which onCreate reads back with
        // getParcelableExtra.
        intent.putExtra("value", (Parcelable) dataStreamIdValue);
        return intent;
    }

    /**
     * In add mode this appends one SetDataStreamAutomationAction and records lookup info for the
     * device and its streams. In edit mode an empty array removes the field value from every
     * action of this device, and a non-empty one copies its first element's value into those
     * actions. With a null automation no result is set, but the activity still finishes.
     */
    @Override
    public void onDataStreamsSelected(int deviceId, DataStream[] dataStreams,
                                      DataStreamIdValue[] dataStreamIdValues) {
        if (automation != null) {
            ArrayList<BaseAutomationAction> allActions = automation.getAutomationRule().getActions();

            if (dataStreamIdValue == null) {
                allActions.add(new SetDataStreamAutomationAction(deviceId, dataStreamIdValues));
                LookupInfoDTO lookupInfoDTO;
                LongSparseArray<LookupInfoDTO> lookupInfoDTOMap = automation.getAdditionalInfoDTOMap();
                // The map is keyed by long, so the int device id is widened. A missing entry is
                // created and stored so that the device's stream info has a place to go.
                lookupInfoDTO = lookupInfoDTOMap.get((long) deviceId);
                if (lookupInfoDTO == null) {
                    lookupInfoDTO = new LookupInfoDTO();
                    lookupInfoDTOMap.put((long) deviceId, lookupInfoDTO);
                }
                String deviceName = UserProfile.INSTANCE.getDeviceName(deviceId);
                // A name is only written when the profile knows the device, so an existing name is
                // not cleared.
                if (deviceName != null) {
                    lookupInfoDTO.setDeviceName(deviceName);
                }
                // Inside this loop the name refers to the array element, not the field, which is
                // null in this branch anyway.
                for (DataStreamIdValue dataStreamIdValue : dataStreamIdValues) {
                    DataStream dataStream = DataStream.find(dataStreams, dataStreamIdValue.getDataStreamId());
                    // Values whose stream is not found in dataStreams stay in the action but get
                    // no lookup entry.
                    if (dataStream != null) {
                        DataStreamForAutomationDTO dataStreamForAutomationDTO
                                = new DataStreamForAutomationDTO(dataStream);
                        lookupInfoDTO.getDataStreamsInfo().put(dataStream.getId(), dataStreamForAutomationDTO);
                    }
                }
            } else {
                // An empty array is the removal signal. ArrayUtils.removeElement drops only the
                // first element equal to the field value, per equals, from each matching action's
                // array.
                if (dataStreamIdValues.length == 0) {
                    for (BaseAutomationAction action : allActions) {
                        if (action instanceof SetDataStreamAutomationAction) {
                            SetDataStreamAutomationAction dataStreamAutomationAction
                                    = (SetDataStreamAutomationAction) action;
                            if (dataStreamAutomationAction.getDeviceId() == deviceId) {
                                dataStreamAutomationAction.setDataStreamValues(
                                        ArrayUtils.removeElement(dataStreamAutomationAction.getDataStreamValues(), dataStreamIdValue));
                            }
                        }
                    }
                } else {
                    // Only the first incoming value is used. For example, if the field has stream
                    // id 5 and the array is [{5, 30}], the first entry with id 5 in each action
                    // for this device is set to 30.
                    for (BaseAutomationAction action : allActions) {
                        if (action instanceof SetDataStreamAutomationAction) {
                            SetDataStreamAutomationAction dataStreamAutomationAction
                                    = (SetDataStreamAutomationAction) action;
                            if (dataStreamAutomationAction.getDeviceId() == deviceId) {
                                DataStreamIdValue[] actionDataStreamIdValues = dataStreamAutomationAction.getDataStreamValues();
                                int dataStreamId = dataStreamIdValue.getDataStreamId();
                                for (DataStreamIdValue actionDataStreamIdValue : actionDataStreamIdValues) {
                                    if (actionDataStreamIdValue.getDataStreamId() == dataStreamId) {
                                        actionDataStreamIdValue.setValue(dataStreamIdValues[0].getValue());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The result carries the same automation object that was just changed.
            Intent intent = new Intent();
            intent.putExtra("automation", automation);
            setResult(RESULT_OK, intent);
        }
        finish();
        overridePendingTransition(AnimRes.BACK_ENTER, AnimRes.BACK_EXIT);
    }

    /**
     * Uses the back stack so that Back returns to the device list instead of leaving the activity.
     */
    @Override
    public void onItemSelected(int deviceId) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(AnimRes.ENTER, AnimRes.EXIT, AnimRes.POP_ENTER, AnimRes.POP_EXIT)
                .replace(IdRes.CONTAINER, ActionDataStreamFragment.newInstance(deviceId), "DataStreams")
                .addToBackStack("DataStreams")
                .commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse animation is applied whether Back popped a fragment or closed the activity.
        overridePendingTransition(AnimRes.BACK_ENTER, AnimRes.BACK_EXIT);
    }

    @Override
    protected boolean isEdgeToEdge() {
        return true;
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
        // -1 when launched through newIntent; it is only used in the edit branch below.
        int deviceId = intent.getIntExtra("id", -1);
        dataStreamIdValue = intent.getParcelableExtra("value");

        FragmentManager fm = getSupportFragmentManager();

        // The tag lookups skip adding a fragment when the FragmentManager has already restored one
        // after recreation. In edit mode nothing is put on the back stack, so Back closes the
        // activity.
        if (dataStreamIdValue != null) {
            if (fm.findFragmentByTag("DataStreams") == null) {
                fm.beginTransaction()
                        .replace(IdRes.CONTAINER, ActionDataStreamFragment.newInstance(deviceId, dataStreamIdValue), "DataStreams")
                        .commit();
            }
        } else if (fm.findFragmentByTag("Devices") == null) {
            fm.beginTransaction()
                    .replace(IdRes.CONTAINER, DeviceSelectFragment.newInstance(false, true), "Devices")
                    .commit();
        }
    }

}
