/*
 * Serializable holder of the device id, the data stream id and the condition a data-stream rule
 * fires on. The rule classes deep-copy it by serialization.
 */
package com.zenbefen.android.model.automation.trigger;

import com.zenbefen.android.model.automation.condition.BaseAutomationCondition;

import java.io.Serializable;

/**
 * Fires when a data stream of a device meets the condition.
 */
public class DataStreamTrigger implements Serializable {

    /**
     * Both ids stay -1 and the condition stays null until their setters run.
     */
    private int deviceId = -1;
    private int dataStreamId = -1;
    private BaseAutomationCondition condition;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public void setDataStreamId(int dataStreamId) {
        this.dataStreamId = dataStreamId;
    }

    public BaseAutomationCondition getCondition() {
        return condition;
    }

    public void setCondition(BaseAutomationCondition condition) {
        this.condition = condition;
    }
}
