package com.zenbefen.android.model.automation;

/**
 * Whether an automation has everything it needs to run.
 */
public enum AutomationStatus {
    COMPLETE, INCOMPLETE
}
