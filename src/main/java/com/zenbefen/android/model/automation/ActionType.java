/*
 * Links each action type name to the action class that holds its fields. find turns a type string
 * into a constant, and getActionClass gives the class for that constant.
 */
package com.zenbefen.android.model.automation;

import com.zenbefen.android.model.automation.action.MailAutomationAction;
import com.zenbefen.android.model.automation.action.PushAutomationAction;
import com.zenbefen.android.model.automation.action.SetDataStreamAutomationAction;
import com.zenbefen.android.model.automation.action.WaitAction;

/**
 * What an automation action does; the JSON "type" of an action is the constant name.
 */
public enum ActionType {

    SET_DS(SetDataStreamAutomationAction.class),
    MAIL(MailAutomationAction.class),
    PUSH(PushAutomationAction.class),
    WAIT(WaitAction.class);

    private final Class<? extends BaseAutomationAction> actionClass;

    ActionType(Class<? extends BaseAutomationAction> actionClass) {
        this.actionClass = actionClass;
    }

    public Class<? extends BaseAutomationAction> getActionClass() {
        return actionClass;
    }

    /**
     * Unknown or null gives SET_DS.
     */
    public static ActionType find(String type) {
        // Matching is exact and case-sensitive on the constant name, so "push" or null matches
        // nothing.
        for (ActionType value : values()) {
            if (value.name().equals(type)) return value;
        }
        // Anything unmatched falls back to SET_DS rather than failing.
        return SET_DS;
    }
}
