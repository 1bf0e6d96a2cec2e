package com.zenbefen.android.model.automation;

import java.time.ZonedDateTime;

/**
 * An automation as the server lists it: with its text for the list, when it fires next and
 * whether it is complete.
 */
public class AutomationResponseDTO extends Automation {

    private String viewText;
    private ZonedDateTime nextTriggeredAt;
    private AutomationStatus status = AutomationStatus.COMPLETE;

    public String getViewText() {
        return viewText;
    }

    public ZonedDateTime getNextTriggeredAt() {
        return nextTriggeredAt;
    }

    public AutomationStatus getStatus() {
        return status;
    }
}
