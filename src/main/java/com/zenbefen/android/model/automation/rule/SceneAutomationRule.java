package com.zenbefen.android.model.automation.rule;

import com.zenbefen.android.model.automation.BaseAutomationRule;
import com.zenbefen.android.model.automation.RuleType;

/**
 * A scene: its actions run when the user starts it; it has no trigger.
 */
public class SceneAutomationRule extends BaseAutomationRule {

    public SceneAutomationRule() {
        super(RuleType.SCENE);
    }

    public SceneAutomationRule(SceneAutomationRule other) {
        super(other);
    }
}
