/*
 * Wait action that keeps its wait kind and time through Java serialization, which is also how
 * actions are parcelled.
 */
package com.zenbefen.android.model.automation.action;

import com.zenbefen.android.model.additional.WaitTime;
import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.BaseAutomationAction;
import com.zenbefen.android.model.automation.WaitActionType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Waits for a span of time or until a time of day before the next action.
 */
public class WaitAction extends BaseAutomationAction {

    /**
     * Defaults to waiting for a span of time.
     */
    private WaitActionType waitType = WaitActionType.WAIT_FOR;
    /**
     * Transient, so default serialization skips it; writeObject and readObject carry it instead.
     */
    private transient WaitTime time;

    public WaitAction() {
        super(ActionType.WAIT);
    }

    public WaitActionType getWaitType() {
        return waitType;
    }

    public WaitTime getTime() {
        return time;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Writes a presence flag, then hour, minute and second; readObject must read the same
        // fields in this order.
        out.writeBoolean(time != null);
        if (time != null) {
            out.writeInt(time.getHour());
            out.writeInt(time.getMinute());
            out.writeInt(time.getSecond());
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // A false flag leaves time null.
        if (in.readBoolean()) {
            time = new WaitTime(in.readInt(), in.readInt(), in.readInt());
        }
    }
}
