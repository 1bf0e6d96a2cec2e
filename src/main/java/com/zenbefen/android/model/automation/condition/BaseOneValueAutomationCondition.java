/*
 * Condition that holds one compared value of type T, which stays null until set.
 */
package com.zenbefen.android.model.automation.condition;

import java.io.Serializable;

/**
 * A condition that compares the stream with one value.
 */
public abstract class BaseOneValueAutomationCondition<T extends Serializable> extends BaseAutomationCondition {

    private T value;

    /**
     * Leaves the condition type null; only the type-taking constructor sets it.
     */
    protected BaseOneValueAutomationCondition() {
    }

    protected BaseOneValueAutomationCondition(ConditionType type) {
        super(type);
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
