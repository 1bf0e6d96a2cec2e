/*
 * Automation rule of type RuleType.TIME holding a TimeTrigger. The copy constructor deep-copies
 * that trigger through serialization, so the copy's time of day, zone and days are its own, and a
 * null trigger stays null.
 */
package com.zenbefen.android.model.automation.rule;

import com.zenbefen.android.model.automation.BaseAutomationRule;
import com.zenbefen.android.model.automation.RuleType;
import com.zenbefen.android.model.automation.trigger.TimeTrigger;

import org.apache.commons.lang3.SerializationUtils;

public class TimeAutomationRule extends BaseAutomationRule {

    private TimeTrigger trigger = new TimeTrigger();

    public TimeAutomationRule() {
        super(RuleType.TIME);
    }

    public TimeAutomationRule(TimeAutomationRule other) {
        super(other);
        this.trigger = other.trigger == null ? null : SerializationUtils.clone(other.trigger);
    }

    public TimeTrigger getTrigger() {
        return trigger;
    }
}
