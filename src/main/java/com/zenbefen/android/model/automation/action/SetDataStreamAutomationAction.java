package com.zenbefen.android.model.automation.action;

import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.BaseAutomationAction;

/**
 * Writes values to data streams of one device.
 */
public class SetDataStreamAutomationAction extends BaseAutomationAction {

    private int deviceId;
    private DataStreamIdValue[] dataStreamValues = DataStreamIdValue.EMPTY;

    public SetDataStreamAutomationAction() {
        super(ActionType.SET_DS);
    }

    public SetDataStreamAutomationAction(int deviceId, DataStreamIdValue[] dataStreamValues) {
        this();
        this.deviceId = deviceId;
        this.dataStreamValues = dataStreamValues;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public DataStreamIdValue[] getDataStreamValues() {
        return dataStreamValues;
    }

    public DataStreamIdValue getDataStreamValues(int index) {
        return dataStreamValues[index];
    }

    public void setDataStreamValues(DataStreamIdValue[] dataStreamValues) {
        this.dataStreamValues = dataStreamValues;
    }

    @Override
    public boolean isValid() {
        return deviceId >= 0 && dataStreamValues != null && dataStreamValues.length > 0;
    }
}
