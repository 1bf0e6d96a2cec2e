package com.zenbefen.android.model.automation;

/**
 * A wait action waits for a span of time or until a time of day.
 */
public enum WaitActionType {
    WAIT_FOR, WAIT_UNTIL
}
