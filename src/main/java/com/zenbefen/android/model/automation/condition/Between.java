/*
 * Range condition of type BETWEEN with Double left and right bounds.
 */
package com.zenbefen.android.model.automation.condition;

public class Between extends BaseDoubleLeftRightAutomationCondition {

    public Between() {
        super(ConditionType.BETWEEN);
    }
}
