/*
 * Base for fragments that edit an automation's trigger rule, with T as the rule type. newInstance
 * picks the subclass for the rule type and stores the automation together with whether a continue
 * button shows. onViewCreated reads both back from saved state or the arguments, creates a new
 * automation if none came, and passes it to setAutomation, which hands the rule to the onRuleSet
 * hook. The continue button reports to the host activity through ContinueListener.
 */
package app.automation.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.dialog2.ServerAwareFragment;
import app.res.ids.IdRes;
import app.res.ids.ImageResIds;

import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.model.automation.BaseAutomationRule;

public class TriggerFragment<T extends BaseAutomationRule> extends ServerAwareFragment {

    public interface ContinueListener {
        void onContinue();
    }

    private Automation automation;
    private boolean continueEnabled;

    public TriggerFragment() {
        // Retained across configuration changes, so the automation survives with the instance.
        setRetainInstance(true);
    }

    public Automation getAutomation() {
        return automation;
    }

    public static TriggerFragment<? extends BaseAutomationRule> newInstance(Automation automation, boolean enableContinue) {
        TriggerFragment<? extends BaseAutomationRule> tabFragment;
        // Rule types without a case here, such as SCENE, fall to the default and throw.
        switch (automation.getAutomationRule().getType()) {
            case DS: {
                tabFragment = new DataStreamTriggerFragment();
                break;
            }
            case TIME: {
                tabFragment = new TimeTriggerEditFragment();
                break;
            }
            case SUNSET: {
                tabFragment = new SunsetTriggerFragment();
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown ruleType of the automation");
            }
        }

        Bundle bundle = new Bundle(2);
        bundle.putParcelable("automation", automation);
        bundle.putBoolean("continueEnabled", enableContinue);
        tabFragment.setArguments(bundle);

        return tabFragment;
    }

    private void onContinueClicked(View v) {
        notifyContinue();
    }

    public void onRuleSet(T rule) {
    }

    //Utility methods///////////////////////
    T getRule() {
        //noinspection warning:unchecked
        return (T) automation.getAutomationRule();
    }

    protected void notifyContinue() {
        // Does nothing when the host activity doesn't implement ContinueListener.
        if (getActivity() instanceof ContinueListener) {
            ((ContinueListener) getActivity()).onContinue();
        }
    }

    //Fragment lifecycle/////////////////////////
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("automation", automation);
        outState.putBoolean("continueEnabled", continueEnabled);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state takes precedence; on first creation, the newInstance arguments are read
        // instead.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            this.automation = savedInstanceState.getParcelable("automation");
            this.continueEnabled = savedInstanceState.getBoolean("continueEnabled");
        }
        if (automation == null) {
            // Fallback when neither bundle carries an automation: a new one is built from the
            // first entry of the ImageResIds.IMAGE string array.
            automation = Automation.createNew(getResources().getStringArray(ImageResIds.IMAGE)[0]);
        }

        // The button keeps the layout's visibility unless continue was enabled, and a layout
        // without the button is allowed.
        if (continueEnabled) {
            View continueButton = view.findViewById(IdRes.TRIGGER_CONTINUE);
            if (continueButton != null) {
                continueButton.setVisibility(View.VISIBLE);
                continueButton.setOnClickListener(this::onContinueClicked);
            }
        }

        setAutomation(automation);
    }

    public void setAutomation(Automation automation) {
        this.automation = automation;

        //noinspection warning:unchecked
        T rule = (T) automation.getAutomationRule();
        // Subclasses override onRuleSet to show the rule; the cast above is unchecked.
        onRuleSet(rule);
    }
}
