/*
 * Automation rule of type RuleType.SUNSET holding a SunTimeTrigger. The copy constructor
 * deep-copies that trigger through serialization, so the copy's days array, offset and place are
 * its own, and a null trigger stays null.
 */
package com.zenbefen.android.model.automation.rule;

import com.zenbefen.android.model.automation.BaseAutomationRule;
import com.zenbefen.android.model.automation.RuleType;
import com.zenbefen.android.model.automation.trigger.SunTimeTrigger;

import org.apache.commons.lang3.SerializationUtils;

public class SunsetAutomationRule extends BaseAutomationRule {

    private SunTimeTrigger trigger = new SunTimeTrigger();

    public SunsetAutomationRule() {
        super(RuleType.SUNSET);
    }

    public SunsetAutomationRule(SunsetAutomationRule other) {
        super(other);
        this.trigger = other.trigger == null ? null : SerializationUtils.clone(other.trigger);
    }

    public SunTimeTrigger getTrigger() {
        return trigger;
    }
}
