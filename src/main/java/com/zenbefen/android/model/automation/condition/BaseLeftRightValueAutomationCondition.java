package com.zenbefen.android.model.automation.condition;

import java.io.Serializable;

/**
 * A condition on a range between a left and a right value.
 */
public abstract class BaseLeftRightValueAutomationCondition<T extends Serializable> extends BaseAutomationCondition {

    private T left;
    private T right;

    protected BaseLeftRightValueAutomationCondition(ConditionType type) {
        super(type);
    }

    public T getLeft() {
        return left;
    }

    public void setLeft(T left) {
        this.left = left;
    }

    public T getRight() {
        return right;
    }

    public void setRight(T right) {
        this.right = right;
    }
}
