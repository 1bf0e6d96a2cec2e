package com.zenbefen.android.model.automation.condition;

/**
 * One-value String condition tagged ConditionType.STR_EQUAL. It adds nothing else.
 */
public class StringEqual extends BaseOneValueAutomationCondition<String> {

    public StringEqual() {
        super(ConditionType.STR_EQUAL);
    }
}
