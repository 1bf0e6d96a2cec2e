/*
 * Lets the user pick an address by panning a map: the point under the camera centre is
 * reverse-geocoded through the Mapbox geocoding API, and the best result is shown in a preview
 * with a confirm button. Camera moves are debounced through a Handler, and the idle event starts a
 * lookup at once; each new lookup cancels the one in flight. On confirm, the chosen Address gets
 * the camera's coordinates and goes to the host activity if that activity implements
 * AddressSelectListener. The zoom is kept in UI preferences between sessions, and a
 * ConstraintSetSwitcher swaps constraint sets on configuration changes, showing the toolbar
 * confirm action for one of them.
 */
package app.map.address;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Toast;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.ThemeUtils;

import app.resources2.R;

import app.core.ThemesManager;
import app.base.BaseApplication;
import app.menu.ConstraintSetSwitcher;
import app.ui.ThemedActivity;
import app.dialog2.MapFragment;
import app.util.DimenUtils;
import app.util.GeoUtils;
import ui.binding.MapLocationBinding;

import logging.Logger2;

import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;

import com.zenbefen.android.model.additional.Address;
import com.mapbox.core.exceptions.ServicesException;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.List;

import retrofit2.Response;
import com.mapbox.api.geocoding.v5.MapboxGeocoding;
import retrofit2.Call;
import retrofit2.Callback;

public class MapAddressFragment extends MapFragment {

    /**
     * View binding set in onCreateView; every view access below goes through it, so these methods
     * must not run before onCreateView.
     */
    private MapLocationBinding binding;

    /**
     * Main-thread handler created in onViewCreated; it holds the delayed refreshRunnable for the
     * camera-move debounce, and onPause clears it.
     */
    private Handler handler;

    /**
     * Address shown in the preview; null until a lookup yields a usable result, and
     * confirmSelection treats null as no address found.
     */
    private Address selectedAddress;
    /**
     * Set in onMapReady and cleared in onDestroyView; onPause checks it for null before reading
     * the zoom.
     */
    private MapboxMap map;

    /**
     * Latest geocoding request, kept so the next lookup or onPause can cancel it.
     */
    private MapboxGeocoding geocodingRequest;

    /**
     * Built in onCreateView; it switches constraint sets on configuration and multi-window
     * changes.
     */
    private ConstraintSetSwitcher layoutHelper;

    private final View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            confirmSelection();
        }
    };

    /**
     * Only the confirm action is consumed; false tells the toolbar that other items were not
     * handled here.
     */
    private final Toolbar.OnMenuItemClickListener menuClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.action_confirm) {
                confirmSelection();
                return true;
            }
            return false;
        }
    };

    /**
     * Reads the camera target when it runs, not when it is posted, so a delayed run looks up
     * wherever the camera ended up.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            LatLng latLng = map.getCameraPosition().target;
            refreshAddress(latLng.getLatitude(), latLng.getLongitude());
        }
    };

    /**
     * Does nothing before the first lookup, when no request exists yet.
     */
    private void cancelGeocoding() {
        if (geocodingRequest != null) {
            geocodingRequest.cancelCall();
        }
    }

    /**
     * INVISIBLE keeps the preview's space in the layout; the half-transparent, disabled button
     * shows that nothing can be confirmed yet.
     */
    private void hideAddressPreview() {
        binding.locationLayout.setVisibility(View.INVISIBLE);
        binding.button.setAlpha(0.5f);
        binding.button.setEnabled(false);
    }

    /**
     * Two passes over the results in response order: the first address with a non-empty city wins,
     * and failing that the first with non-empty text. For [A with text only, B with a city], B is
     * chosen even though A comes first. If no address passes either test, selectedAddress and the
     * preview stay as they were.
     */
    private void selectAddressFromResults(Address[] addresses) {
        //first, try to find an address with a city name
        for (Address a : addresses) {
            if (!TextUtils.isEmpty(a.getCity())) {
                selectedAddress = a;
                binding.locationLayout.setAddress(a);
                binding.locationLayout.setVisibility(View.VISIBLE);
                binding.button.setAlpha(1.0f);
                binding.button.setEnabled(true);
                return;
            }
        }

        // in other case, select any non-empty
        for (Address a : addresses) {
            if (!TextUtils.isEmpty(a.getText())) {
                selectedAddress = a;
                binding.locationLayout.setAddress(a);
                binding.locationLayout.setVisibility(View.VISIBLE);
                binding.button.setAlpha(1.0f);
                binding.button.setEnabled(true);
                return;
            }
        }
    }

    /**
     * Same view state as hideAddressPreview; selectedAddress is not changed here.
     */
    private void onAddressNotFound() {
        binding.locationLayout.setVisibility(View.INVISIBLE);
        binding.button.setAlpha(0.5f);
        binding.button.setEnabled(false);
    }

    private void confirmSelection() {
        if (selectedAddress != null) {
            // The stored coordinates are the camera centre narrowed to float, not the geocoded
            // feature's position.
            LatLng target = map.getCameraPosition().target;
            selectedAddress.setLatitude((float) target.getLatitude());
            selectedAddress.setLongitude((float) target.getLongitude());

            FragmentActivity activity = requireActivity();
            // If the host activity doesn't implement AddressSelectListener, no callback is made
            // and the fragment stays open.
            if (activity instanceof AddressSelectListener) {
                ((AddressSelectListener) activity).onAddressSelected(selectedAddress);
            }
        } else {
            // With nothing selected, the user sees the not-found message and the screen closes
            // through the activity's back handling.
            Toast.makeText(getContext(), R.string.error_address_not_found, Toast.LENGTH_LONG).show();
            requireActivity().onBackPressed();
        }
    }

    private void refreshAddress(double latitude, double longitude) {
        //cancelling prev request
        cancelGeocoding();

        try {
            // Point.fromLngLat takes longitude first, as GeoJSON orders coordinates, so the
            // arguments are swapped relative to this method's parameters; the base URL comes from
            // user preferences.
            geocodingRequest = MapboxGeocoding.builder()
                    .accessToken(getString(R.string.geocoding_access_token))
                    .baseUrl(((BaseApplication) requireActivity().getApplication()).userPreferences.getGeocodingUrl())
                    .query(Point.fromLngLat(longitude, latitude))
                    .build();

            geocodingRequest.enableDebug(true);
            geocodingRequest.enqueueCall(new Callback<GeocodingResponse>() {
                @Override
                public void onResponse(Call<GeocodingResponse> call, Response<GeocodingResponse> response) {
                    // Retrofit gives a null body for non-2xx replies, so an HTTP error and an
                    // empty feature list both end as not found.
                    if (response.body() != null) {
                        List<CarmenFeature> data = response.body().features();
                        if (data.size() > 0) {
                            //here we have ours address
                            Address[] addresses = new Address[data.size()];
                            int i = 0;
                            for (CarmenFeature feature : data) {
                                addresses[i] = new Address(feature);
                                i++;
                            }

                            selectAddressFromResults(addresses);
                        } else {
                            onAddressNotFound();
                        }
                    } else {
                        onAddressNotFound();
                    }
                }

                @Override
                public void onFailure(Call<GeocodingResponse> call, Throwable t) {
                    onAddressNotFound();
                }
            });
        } catch (ServicesException exc) {
            // Building the request can throw ServicesException for invalid parameters; it is
            // logged and shown as not found.
            Logger2.logError("AddressSearch", "refreshAddress", exc);
            onAddressNotFound();
        }
    }

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        super.onMapReady(mapboxMap);
        this.map = mapboxMap;
        // Used only if onPause never saved a zoom; it is three quarters of getMaxZoomLevel(), so 20 gives 15.
        float defZoom = (float) (3 * mapboxMap.getMaxZoomLevel() / 4);
        // The zoom that onPause saved under map_sunset_zoom, used for the first camera move below.
        float zoom = ((BaseApplication) requireActivity().getApplication()).getUiPrefs().getFloat("map_sunset_zoom", defZoom);

        mapboxMap.addOnCameraMoveListener(new MapboxMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // Debounce: each move event pushes the pending refresh back by 1000 ms, so a
                // steady drag sends no lookup, and one fires a second after the last move unless
                // an idle event comes first.
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 1000);
            }
        });

        mapboxMap.addOnCameraIdleListener(new MapboxMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Idle drops the pending delayed refresh and looks up at once, so a settled camera
                // causes one request instead of two.
                handler.removeCallbacks(refreshRunnable);

                LatLng latLng = mapboxMap.getCameraPosition().target;
                refreshAddress((float) latLng.getLatitude(), (float) latLng.getLongitude());
            }
        });

        Location location = GeoUtils.getLastKnownLocation(getContext());
        // Without a last known location, the camera keeps the map's initial position.
        if (location != null) {
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), zoom)
            );
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutHelper.onConfigurationChanged(getLifecycle(), newConfig, ((ThemedActivity) requireActivity()).isInMultiWindow());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MapLocationBinding.inflate(inflater, container, false);

        binding.toolbar.applyNavigationIcon();
        binding.toolbar.setTitle(requireActivity().getTitle());

        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
        // action_confirm must be in the menu before configureSet and onViewCreated look it up.
        binding.toolbar.inflateMenu(R.menu.menu_address_search);
        binding.toolbar.setOnMenuItemClickListener(menuClickListener);

        initMap(binding.mapView, savedInstanceState);

        binding.button.setOnClickListener(confirmClickListener);

        layoutHelper = new ConstraintSetSwitcher(binding.layout, R.layout.fragment_map_address, R.layout.fragment_map_address_land) {
            @Override
            protected void configureSet(ConstraintSet set, int layoutId) {
                super.configureSet(set, layoutId);
                // For layoutId 2 the toolbar confirm action is shown and given the current theme's
                // header style; for any other id it is hidden.
                if (layoutId == 2) {
                    binding.toolbar.getMenu().findItem(R.id.action_confirm).setVisible(true);
                    ThemeUtils.applyHeaderStyle(
                            (ActionMenuItemView) binding.toolbar.findViewById(R.id.action_confirm),
                            ThemesManager.getInstance().findCurrentTheme()
                    );
                } else {
                    binding.toolbar.getMenu().findItem(R.id.action_confirm).setVisible(false);
                }
            }
        };

        // Captured once, so each inset pass adds to the original padding instead of stacking: with
        // 16 px from the layout and a 48 px bottom inset, the padding is 64 on every pass.
        final int layoutPaddingBottom = binding.layout.getPaddingBottom();
        binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // The top inset pads the app bar and the bottom inset pads the content layout.
                binding.appBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                binding.layout.setPadding(
                        binding.layout.getPaddingLeft(), binding.layout.getPaddingTop(),
                        binding.layout.getPaddingRight(), layoutPaddingBottom + insets.getSystemWindowInsetBottom()
                );
                return insets;
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Uses the current configuration, since only the multi-window flag has changed.
        layoutHelper.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(), isInMultiWindowMode);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the request in flight and the pending refresh so no lookup runs while paused, then
        // stores the zoom for the next onMapReady.
        cancelGeocoding();
        handler.removeCallbacks(refreshRunnable);

        if (map != null) {
            ((BaseApplication) requireActivity().getApplication()).getUiPrefs().edit()
                    .putFloat("map_sunset_zoom", (float) map.getCameraPosition().zoom)
                    .apply();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests an inset pass so the listener set in onCreateView pads the bars right away.
        ViewCompat.requestApplyInsets(view);

        // Created here, after onCreateView; the camera listeners added in onMapReady use it.
        handler = new Handler();

        // Starts with no preview and a disabled button until a lookup succeeds.
        hideAddressPreview();
        layoutHelper.onConfigurationChanged(getLifecycle(), getResources().getConfiguration(),
                ((ThemedActivity) requireActivity()).isInMultiWindow()
        );
        // sync landscape mode toolbar button visibility
        binding.toolbar.getMenu().findItem(R.id.action_confirm).setVisible(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void applyExtraTheme(View parent, AppTheme appTheme) {
        super.applyExtraTheme(parent, appTheme);

        // Two ovals make the centre marker: a lighter oval as the background, and as the image a
        // primary-coloured disc with a 2 dp light stroke.
        GradientDrawable shadow = new GradientDrawable();
        shadow.setShape(GradientDrawable.OVAL);
        shadow.setStroke(0, Color.TRANSPARENT);
        shadow.setColor(appTheme.getLightColor(0.5f));

        GradientDrawable imageDrawable = new GradientDrawable();
        imageDrawable.setShape(GradientDrawable.OVAL);
        imageDrawable.setStroke(DimenUtils.dpToPx(2.0f, parent.getContext()), appTheme.getLightColor());
        imageDrawable.setColor(appTheme.getPrimaryColor());

        binding.image.setImageDrawable(imageDrawable);
        binding.image.setBackground(shadow);

        // Styled with the theme from ThemesManager, not the appTheme argument.
        ThemeUtils.applyHeaderStyle(
                (ActionMenuItemView) binding.toolbar.findViewById(R.id.action_confirm),
                ThemesManager.getInstance().findCurrentTheme()
        );
    }

    /**
     * Implemented by the host activity to receive the confirmed address, whose coordinates are the
     * camera centre.
     */
    public interface AddressSelectListener {
        void onAddressSelected(Address address);
    }

}
