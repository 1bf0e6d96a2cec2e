/*
 * Action that writes a list of values to data streams of one device. It is valid once it has a
 * non-negative device id and at least one value.
 */
package com.zenbefen.android.model.automation.action;

import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.BaseAutomationAction;

/**
 * Writes values to data streams of one device.
 */
public class SetDataStreamAutomationAction extends BaseAutomationAction {

    private int deviceId;
    /**
     * Starts as the shared empty array, so a fresh action is invalid until values are set.
     */
    private DataStreamIdValue[] dataStreamValues = DataStreamIdValue.EMPTY;

    public SetDataStreamAutomationAction() {
        super(ActionType.SET_DS);
    }

    public SetDataStreamAutomationAction(int deviceId, DataStreamIdValue[] dataStreamValues) {
        // Chains to the no-arg constructor so that the SET_DS type is set.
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

    /** The value for this data stream, or null. */
    public DataStreamIdValue getDataStreamValues(int dataStreamId) {
        // A linear scan that returns the first entry whose id matches.
        for (DataStreamIdValue value : dataStreamValues) {
            if (value.getDataStreamId() == dataStreamId) return value;
        }
        return null;
    }

    public void setDataStreamValues(DataStreamIdValue[] dataStreamValues) {
        this.dataStreamValues = dataStreamValues;
    }

    @Override
    public boolean isValid() {
        // deviceId defaults to 0, which passes this check.
        return deviceId >= 0 && dataStreamValues != null && dataStreamValues.length > 0;
    }
}
