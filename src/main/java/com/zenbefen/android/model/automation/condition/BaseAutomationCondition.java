package com.zenbefen.android.model.automation.condition;

import java.io.Serializable;

/**
 * A condition of a data stream trigger. Without a value it is a CHANGED condition.
 */
public class BaseAutomationCondition implements Serializable {

    private ConditionType type;

    protected BaseAutomationCondition() {
    }

    public BaseAutomationCondition(ConditionType type) {
        this.type = type;
    }

    public ConditionType getType() {
        return type;
    }
}
