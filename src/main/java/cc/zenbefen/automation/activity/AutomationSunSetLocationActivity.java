/*
 * Shows a SunsetLocationFragment for the SunTimeTrigger passed in the Intent and, on Back, returns
 * the fragment's current trigger under "trigger" with RESULT_OK. Mapbox is set up before the
 * layout is inflated, and the fragment is reused by tag after recreation. Back is the only exit
 * handled here, and it has no cancel path.
 */
package cc.zenbefen.automation.activity;

import android.os.Parcelable;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.res.ids.AnimRes;
import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import app.res.ids.StringRes;

import app.automation.ui.SunsetLocationFragment;

import com.zenbefen.android.model.automation.trigger.SunTimeTrigger;
import com.mapbox.mapboxsdk.Mapbox;

import app.ui.AbstractActivity;

public class AutomationSunSetLocationActivity extends AbstractActivity {

    /**
     * Set in onCreate, either new or restored by tag; onBackPressed reads the result from it.
     */
    private SunsetLocationFragment sunSetFragment;

    public static Intent newIntent(Context context, SunTimeTrigger sunTimeTrigger) {
        Intent intent = new Intent(context, AutomationSunSetLocationActivity.class);
        intent.putExtra("trigger", (Parcelable) sunTimeTrigger);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the activity finishes itself with the fragment's
        // trigger as the result.
        SunTimeTrigger sunTimeTrigger = sunSetFragment.getTrigger();

        Intent intent = new Intent();
        intent.putExtra("trigger", (Parcelable) sunTimeTrigger);
        setResult(RESULT_OK, intent);

        finish();
        overridePendingTransition(AnimRes.POP_ENTER, AnimRes.POP_EXIT);
    }

    @Override
    protected boolean isEdgeToEdge() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView so that Mapbox is set up before the layout or fragment can
        // create any of its views.
        Mapbox.getInstance(this, getString(StringRes.MAPBOX_ACCESS_TOKEN));

        setContentView(LayoutRes.ACTIVITY_SUNSET_LOCATION);

        setTitle(StringRes.TITLE_LOCATION);

        setupBackNavigation();

        toolbar.setShadowEnabled(false);

        SunTimeTrigger sunTimeTrigger = getIntent().getParcelableExtra("trigger");

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("fragment");
        // A restored fragment keeps its own trigger state, so the Intent's trigger is only used
        // the first time.
        if (fragment == null) {
            sunSetFragment = SunsetLocationFragment.newInstance(sunTimeTrigger);
            fm.beginTransaction()
                    .replace(IdRes.CONTAINER, sunSetFragment, "fragment")
                    .commit();
        } else {
            sunSetFragment = (SunsetLocationFragment) fragment;
        }

    }

}
