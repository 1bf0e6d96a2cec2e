/*
 * Automation rule of type RuleType.DS that owns one DataStreamTrigger. The copy constructor gives
 * the copy its own trigger, so editing one rule's device, stream or condition leaves the other
 * rule unchanged.
 */
package com.zenbefen.android.model.automation.rule;

import com.zenbefen.android.model.automation.BaseAutomationRule;
import com.zenbefen.android.model.automation.RuleType;
import com.zenbefen.android.model.automation.trigger.DataStreamTrigger;

import org.apache.commons.lang3.SerializationUtils;

public class DataStreamAutomationRule extends BaseAutomationRule {

    private DataStreamTrigger trigger = new DataStreamTrigger();

    public DataStreamAutomationRule() {
        super(RuleType.DS);
    }

    public DataStreamAutomationRule(DataStreamAutomationRule other) {
        super(other);
        // SerializationUtils.clone deep-copies through Java serialization, so it throws if the
        // held condition is not serializable.
        this.trigger = other.trigger == null ? null : SerializationUtils.clone(other.trigger);
    }

    public DataStreamTrigger getTrigger() {
        return trigger;
    }
}
