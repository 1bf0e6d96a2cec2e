/*
 * Shows a scene automation rule through the shared rule fragment with its own layout; it has no
 * rule controls to enable or disable.
 */
package app.automation.ui;

import app.res.ids.LayoutRes;

import com.zenbefen.android.model.automation.rule.SceneAutomationRule;

public class SceneRuleFragment extends AutomationRuleFragment<SceneAutomationRule> {

    public SceneRuleFragment() {
        super(LayoutRes.fragment_scene_rule);
    }

    @Override
    protected void setActionsEnabled(boolean enabled) {

    }
}
