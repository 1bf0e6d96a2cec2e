package cc.zenbefen.location.activity;

import android.content.Intent;
import com.zenbefen.android.model.additional.Address;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.map.address.MapAddressFragment;
import app.res.ids.AnimRes;
import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import app.res.ids.StringRes;
import app.ui.AbstractActivity;

import com.mapbox.mapboxsdk.Mapbox;

/**
 * Picks an address on a map. The chosen address is returned as the "address" extra with
 * RESULT_OK; Back cancels.
 */
public class SelectLocationOnMapActivity extends AbstractActivity implements MapAddressFragment.AddressSelectListener {

    @Override
    protected boolean isEdgeToEdge() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Mapbox SDK must be initialised before the map view is created.
        Mapbox.getInstance(this, getString(StringRes.MAPBOX_ACCESS_TOKEN));

        setContentView(LayoutRes.ACTIVITY_SUNSET_LOCATION);
        // The map fragment brings its own toolbar (back and confirm, titled as this screen); the screen shows only that one.
        appBarLayout.setVisibility(View.GONE);
        setTitle(StringRes.TITLE_LOCATION);
        setupBackNavigation();

        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag("fragment") == null) {
            fm.beginTransaction()
                    .replace(IdRes.CONTAINER, new MapAddressFragment(), "fragment")
                    .commit();
        }
    }

    @Override
    public void onAddressSelected(Address address) {
        Intent intent = new Intent();
        intent.putExtra("address", address);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(AnimRes.POP_ENTER, AnimRes.POP_EXIT);
    }
}
