package com.zenbefen.android.model.automation.condition;

/**
 * Met by every value the stream gets.
 */
public class AnyValue extends BaseAutomationCondition {

    public AnyValue() {
        super(ConditionType.ANY);
    }
}
