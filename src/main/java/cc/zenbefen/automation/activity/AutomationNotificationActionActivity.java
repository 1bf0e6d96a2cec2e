/*
 * Edits a mail or push notification action inside a NotificationActionFragment and returns it when
 * the Done menu item is chosen. The caller's index is echoed back with the action so that the
 * caller can put it back at that position. A PercentWidthLayout helper sizes the fragment
 * container. It is applied in onPostCreate and again on configuration and multi-window changes, so
 * it must exist before those run.
 */
package cc.zenbefen.automation.activity;

import android.os.Parcelable;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.res.ids.AnimRes;
import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import res.MenuRes;
import app.res.ids.StringRes;

import app.automation.ui.NotificationActionFragment;

import com.zenbefen.android.model.automation.action.BaseNotificationAutomationAction;

import app.menu.PercentWidthLayout;

import app.ui.AbstractActivity;

public class AutomationNotificationActionActivity extends AbstractActivity {

    /**
     * Set in onCreate, either to a new fragment or to the one restored under "action_fragment";
     * the Done handler reads the edited action from it.
     */
    private NotificationActionFragment actionFragment;

    /**
     * Created at the end of onCreate; onPostCreate and both change callbacks call into it.
     */
    private PercentWidthLayout layoutHelper;

    /**
     * The index is not read here; it only passes through and is returned unchanged on Done.
     */
    public static Intent newIntent(Context context,
                                   BaseNotificationAutomationAction action,
                                   int index) {
        Intent intent = new Intent(context, AutomationNotificationActionActivity.class);
        intent.putExtra("action", (Parcelable) action);
        intent.putExtra("index", index);
        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(AnimRes.BACK_ENTER, AnimRes.BACK_EXIT);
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
        setContentView(LayoutRes.ACTIVITY_NOTIFICATION_ACTION);
        setupBackNavigation();

        BaseNotificationAutomationAction action = getIntent().getParcelableExtra("action");
        if (action != null) {
            // Types other than MAIL and PUSH keep the default title.
            switch (action.getType()) {
                case MAIL:
                    setTitle(StringRes.TITLE_EMAIL);
                    break;
                case PUSH:
                    setTitle(StringRes.TITLE_PUSH);
                    break;
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        // Reusing the restored fragment keeps the user's edits after recreation instead of
        // starting again from the Intent's action.
        Fragment fragment = fm.findFragmentByTag("action_fragment");
        if (fragment == null) {
            if (action != null) {
                actionFragment = NotificationActionFragment.newInstance(action);
                fm.beginTransaction()
                        .replace(IdRes.CONTAINER, actionFragment, "action_fragment")
                        .commit();
            }
        } else {
            actionFragment = (NotificationActionFragment) fragment;
        }

        // Built after setContentView because it wraps the inflated content view.
        layoutHelper = new PercentWidthLayout((ConstraintLayout) getContentView(), IdRes.CONTAINER);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(MenuRes.DONE, menu);
        return true;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        layoutHelper.onConfigurationChanged(getLifecycle(), newConfig, isInMultiWindowMode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == IdRes.ACTION_DONE) {
            // When the fragment reports invalid input, the activity stays open, but the click is
            // still consumed.
            if (actionFragment.isValid()) {
                BaseNotificationAutomationAction action = actionFragment.getAction();

                Intent intent = new Intent();
                intent.putExtra("action", (Parcelable) action);
                // Falls back to -1 if the launch Intent had no index.
                intent.putExtra("index", getIntent().getIntExtra("index", -1));
                setResult(RESULT_OK, intent);

                finish();
                overridePendingTransition(AnimRes.BACK_ENTER, AnimRes.BACK_EXIT);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Applies the first layout with the current configuration once creation is complete.
        layoutHelper.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), isInMultiWindow());
    }

}
