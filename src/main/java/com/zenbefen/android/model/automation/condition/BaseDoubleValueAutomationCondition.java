package com.zenbefen.android.model.automation.condition;

/**
 * Compares the stream with one number: EQ, NEQ, GT, GTE, LT or LTE.
 */
public class BaseDoubleValueAutomationCondition extends BaseOneValueAutomationCondition<Double> {

    protected BaseDoubleValueAutomationCondition() {
    }

    public BaseDoubleValueAutomationCondition(ConditionType type) {
        super(type);
    }
}
