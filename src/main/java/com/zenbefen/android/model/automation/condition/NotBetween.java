/*
 * Condition tagged ConditionType.NOT_BETWEEN that adds no state to its left-right base.
 */
package com.zenbefen.android.model.automation.condition;

public class NotBetween extends BaseDoubleLeftRightAutomationCondition {

    public NotBetween() {
        super(ConditionType.NOT_BETWEEN);
    }
}
