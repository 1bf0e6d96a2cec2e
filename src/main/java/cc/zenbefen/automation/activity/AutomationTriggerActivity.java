/*
 * Hosts a TriggerFragment that edits an automation's trigger and returns the automation it
 * produces. The Intent action string marks create or edit mode, and onCreate and onBackPressed
 * both check it. The fragment calls onContinue to finish with RESULT_OK. In edit mode Back also
 * goes through onContinue, while in create mode Back closes without a result. The title follows
 * the rule type, and a PercentWidthLayout helper sizes the container on creation and on
 * configuration changes.
 */
package cc.zenbefen.automation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.res.ids.AnimRes;
import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import app.res.ids.StringRes;

import app.automation.ui.TriggerFragment;

import com.zenbefen.android.model.automation.Automation;

import app.menu.PercentWidthLayout;

import app.ui.AbstractActivity;

public class AutomationTriggerActivity extends AbstractActivity implements TriggerFragment.ContinueListener {

    /**
     * Set in onCreate, new or restored by tag; onContinue takes the edited automation from it.
     */
    private TriggerFragment<?> conditionFragment;
    private PercentWidthLayout layoutHelper;

    public static Intent newIntent(Context context, Automation automation, boolean create) {
        Intent intent = new Intent(context, AutomationTriggerActivity.class);
        // Create mode is carried as the Intent action instead of an extra; the same two strings
        // are compared in onCreate and onBackPressed.
        intent.setAction(create ? "cc.zenbefen.CREATE_AUTOMATION_TRIGGER" : "cc.zenbefen.EDIT_AUTOMATION_TRIGGER");
        intent.putExtra("automation", automation);
        return intent;
    }

    @Override
    public void onContinue() {
        Intent intent = new Intent();
        // The automation comes from the fragment, not the launch Intent, so the result includes
        // the user's edits.
        intent.putExtra("automation", conditionFragment.getAutomation());
        setResult(RESULT_OK, intent);

        finish();
        overridePendingTransition(AnimRes.BACK_ENTER, AnimRes.BACK_EXIT);
    }

    @Override
    public void onBackPressed() {
        // Backing out of a new trigger sets no result, while leaving an edit keeps the changes
        // through onContinue.
        if ("cc.zenbefen.CREATE_AUTOMATION_TRIGGER".equals(getIntent().getAction())) {
            finish();
            overridePendingTransition(AnimRes.BACK_ENTER, AnimRes.BACK_EXIT);
        } else {
            onContinue();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutHelper.onConfigurationChanged(getLifecycle(), newConfig, isInMultiWindow());
    }

    @Override
    protected boolean isEdgeToEdge() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ACTIVITY_TRIGGER);

        toolbar.setShadowEnabled(false);

        Intent intent = getIntent();
        boolean createTrigger = "cc.zenbefen.CREATE_AUTOMATION_TRIGGER".equals(intent.getAction());
        // Create mode shows close navigation, matching a Back that discards changes; edit mode
        // shows back navigation.
        if (createTrigger) {
            setupCloseNavigation();
        } else {
            setupBackNavigation();
        }

        Automation automation = intent.getParcelableExtra("automation");
        if (automation != null) {
            // TIME and SUNSET get their own titles, and every other rule type gets the general
            // condition title.
            switch (automation.getAutomationRule().getType()) {
                case TIME:
                    setTitle(StringRes.TITLE_TIME);
                    break;
                case SUNSET:
                    setTitle(StringRes.TITLE_SUNSET);
                    break;
                default:
                    setTitle(StringRes.TITLE_CONDITION);
                    break;
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("condition_fragment");
        // Reusing the restored fragment after recreation keeps unsaved edits; a new one is only
        // made when an automation was passed.
        if (fragment == null) {
            if (automation != null) {
                conditionFragment = TriggerFragment.newInstance(automation, createTrigger);
                fm.beginTransaction()
                        .replace(IdRes.CONTAINER, conditionFragment, "condition_fragment")
                        .commit();
            }
        } else {
            conditionFragment = (TriggerFragment<?>) fragment;
        }

        // Built after setContentView because it wraps the inflated content view; onPostCreate
        // applies it the first time.
        layoutHelper = new PercentWidthLayout((ConstraintLayout) getContentView(), IdRes.CONTAINER);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        layoutHelper.onConfigurationChanged(getLifecycle(), newConfig, isInMultiWindowMode);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        layoutHelper.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), isInMultiWindow());
    }

}
