/*
 * Names each data stream condition check with its display text resource and maps it to a condition
 * class. find resolves a type string, getConditionClass gives the class, and create builds an
 * empty condition. The two switches must agree with each other.
 */
package com.zenbefen.android.model.automation.condition;

import app.R;

/**
 * What a data stream condition checks; the JSON "type" of a condition is the constant name.
 */
public enum ConditionType {

    EQ(R.string.condition_eq),
    NEQ(R.string.condition_neq),
    GT(R.string.condition_gt),
    GTE(R.string.condition_gte),
    LT(R.string.condition_lt),
    LTE(R.string.condition_lte),
    BETWEEN(R.string.condition_between),
    NOT_BETWEEN(R.string.condition_not_between),
    STR_EQUAL(R.string.condition_str_equal),
    STR_NOT_EQUAL(R.string.condition_str_not_equal),
    CHANGED(R.string.condition_changed),
    ANY(R.string.condition_any);

    /**
     * Checks offered for numeric streams and for text streams; CHANGED and ANY appear in both.
     */
    public static final ConditionType[] NUMBER_SUPPORTED = {EQ, NEQ, GT, GTE, LT, LTE, BETWEEN, NOT_BETWEEN, CHANGED, ANY};
    public static final ConditionType[] TEXT_SUPPORTED = {STR_EQUAL, STR_NOT_EQUAL, CHANGED, ANY};

    private final int textResId;

    ConditionType(int textResId) {
        this.textResId = textResId;
    }

    public int getTextResId() {
        return textResId;
    }

    /**
     * Unknown or null gives ANY.
     */
    public static ConditionType find(String type) {
        // Exact, case-sensitive name match, so "gt" or null falls back to ANY.
        for (ConditionType value : values()) {
            if (value.name().equals(type)) return value;
        }
        return ANY;
    }

    public Class<? extends BaseAutomationCondition> getConditionClass() {
        switch (this) {
            case BETWEEN:
                return Between.class;
            case NOT_BETWEEN:
                return NotBetween.class;
            case STR_EQUAL:
                return StringEqual.class;
            case STR_NOT_EQUAL:
                return StringNotEqual.class;
            case ANY:
                return AnyValue.class;
            case CHANGED:
                // CHANGED has no value of its own, so it uses the plain base class.
                return BaseAutomationCondition.class;
            default:
                // EQ, NEQ, GT, GTE, LT and LTE all share the one-number class.
                return BaseDoubleValueAutomationCondition.class;
        }
    }

    /**
     * A new, empty condition of this type.
     */
    public BaseAutomationCondition create() {
        switch (this) {
            case BETWEEN:
                return new Between();
            case NOT_BETWEEN:
                return new NotBetween();
            case STR_EQUAL:
                return new StringEqual();
            case STR_NOT_EQUAL:
                return new StringNotEqual();
            case ANY:
                return new AnyValue();
            case CHANGED:
                // Passing this keeps the type on the plain base instance.
                return new BaseAutomationCondition(this);
            default:
                // For example, GT.create() gives a one-number condition of type GT with a null
                // value.
                return new BaseDoubleValueAutomationCondition(this);
        }
    }
}
