package com.zenbefen.android.model.automation.condition;

/**
 * One-value String condition tagged ConditionType.STR_NOT_EQUAL. It adds nothing else.
 */
public class StringNotEqual extends BaseOneValueAutomationCondition<String> {

    public StringNotEqual() {
        super(ConditionType.STR_NOT_EQUAL);
    }
}
