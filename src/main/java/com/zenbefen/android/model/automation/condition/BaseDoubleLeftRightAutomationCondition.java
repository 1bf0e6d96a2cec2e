/*
 * Range condition whose left and right bounds are Double values; the subclass sets the condition
 * type.
 */
package com.zenbefen.android.model.automation.condition;

public abstract class BaseDoubleLeftRightAutomationCondition extends BaseLeftRightValueAutomationCondition<Double> {

    protected BaseDoubleLeftRightAutomationCondition(ConditionType type) {
        super(type);
    }
}
