/*
 * Lets the user place a sun-time trigger on a map and shows that day's sunrise or sunset time for
 * the map centre. The trigger's latitude and longitude are written by setTriggerLocation from
 * three sources: the map centre when the camera goes idle, a device location fix, or an
 * organization location chosen in a picker. While the camera moves, the shown time is recomputed
 * through the handler. The zoom is read from UI preferences in onMapReady and saved in onPause.
 * Organization locations are fetched from the server when the profile lacks them, and a response
 * can reopen the picker. The trigger and handler are set in onViewCreated, so the callbacks that
 * use them depend on it having run.
 */
package app.automation.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseApplication;
import ca.rmen.sunrisesunset.SunriseSunset;
import app.dialog2.MapFragment;
import logging.Logger2;
import app.picker.LocationPickerFragment;
import res.R;
import app.util.DimenUtils;
import app.util.GeoUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.block.TitleArrowBlock;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.drawable.PercentCornerRadiusGradientDrawable;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.TimeOfDay;
import com.zenbefen.android.model.automation.trigger.SunTimeTrigger;
import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationLocationsAction;
import com.zenbefen.android.model.protocol.response.organization.OrganizationLocationListResponse;
import com.zenbefen.android.utils.icons.IconFontDrawable;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.Calendar;

public class SunsetLocationFragment extends MapFragment implements LocationPickerFragment.LocationListener {

    private ThemedTextView titleView, sunTimeText;
    private TitleArrowBlock locationBlock;
    private ThemedButton locateButton;
    private ImageView markerView;

    private SunTimeTrigger trigger;
    private MapboxMap mapboxMap;
    private FusedLocationProviderClient locationClient;
    private Handler handler;

    /**
     * The locate button asks for a fix, or first for permission. The location block opens the
     * picker with the current selection. If the profile has no locations yet, it requests them and
     * sets openPickerOnLoad so that onResponse can open the picker once they arrive.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SunsetLocationFragment.this.locateButton == v) {
                checkLocationPermission();
            } else if (SunsetLocationFragment.this.locationBlock == v) {
                OrgLocation[] availableLocations = UserProfile.INSTANCE.getLocations();
                if (availableLocations.length == 0) {
                    openPickerOnLoad = true;
                    sendAction(new GetOrganizationLocationsAction());
                } else {
                    LocationPickerFragment.newInstance(getString(R.string.choose_location), availableLocations, selectedLocation)
                                          .show(getChildFragmentManager(), "org_loc_picker");
                }
            }
        }
    };

    /**
     * Reused holder for the hour and minute shown in sunTimeText, overwritten on each update.
     */
    private final TimeOfDay timeOfDay = new TimeOfDay();
    /**
     * awaitingLocation makes both location callbacks apply only the first fix after a request.
     * zoomOnNextFix makes that fix zoom to zoomLevel instead of only panning; onMapReady sets it
     * when the trigger has no coordinates.
     */
    private boolean awaitingLocation, zoomOnNextFix;
    private OrgLocation selectedLocation;
    private boolean openPickerOnLoad = false;
    /**
     * Replaced in onMapReady by the saved zoom, or else by three quarters of the map's maximum
     * zoom.
     */
    private float zoomLevel = 1;

    /**
     * Reads the camera target when it runs rather than when posted, so only the latest position
     * counts. It relies on mapboxMap being set at that time.
     */
    private final Runnable updateTimesRunnable = new Runnable() {
        @Override
        public void run() {
            LatLng cameraPos = SunsetLocationFragment.this.mapboxMap.getCameraPosition().target;
            updateSunTimes(cameraPos.getLatitude(), cameraPos.getLongitude());
        }
    };

    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
        }

        // Updates keep arriving while registered, but only the first one after awaitingLocation is
        // set is applied. The shown time is not set here; the camera animation fires the move
        // listener, which schedules updateTimesRunnable.
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);

            if (SunsetLocationFragment.this.awaitingLocation) {
                Location loc = locationResult.getLastLocation();

                SunsetLocationFragment.this.setTriggerLocation((float) loc.getLatitude(), (float) loc.getLongitude());

                if (SunsetLocationFragment.this.mapboxMap != null) {
                    if (SunsetLocationFragment.this.zoomOnNextFix) {
                        SunsetLocationFragment.this.zoomOnNextFix = false;
                        // 400 ms animation; the zoom comes from preferences or from three quarters
                        // of the maximum.
                        SunsetLocationFragment.this.mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), zoomLevel), 400);
                    } else {
                        SunsetLocationFragment.this.mapboxMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(loc.getLatitude(), loc.getLongitude())), 400);
                    }
                }

                SunsetLocationFragment.this.awaitingLocation = false;
            }
        }
    };
    /**
     * Used when the client already exists. A null last location leaves awaitingLocation true, so
     * the still-registered update callback can apply the next fix.
     */
    private final OnCompleteListener<Location> lastLocationListener = new OnCompleteListener<Location>() {
        @Override
        public void onComplete(@NonNull Task<Location> task) {
            if (!awaitingLocation) {
                return;
            }

            Location loc = task.getResult();
            if (loc == null) {
                return;
            }

            // Unlike the update callback, this path sets the shown time directly, so the label is
            // correct even when the map is not ready.
            SunsetLocationFragment.this.awaitingLocation = false;
            SunsetLocationFragment.this.updateSunTimes(loc.getLatitude(), loc.getLongitude());
            SunsetLocationFragment.this.setTriggerLocation((float) loc.getLatitude(), (float) loc.getLongitude());

            if (SunsetLocationFragment.this.mapboxMap != null) {
                if (SunsetLocationFragment.this.zoomOnNextFix) {
                    SunsetLocationFragment.this.zoomOnNextFix = false;
                    SunsetLocationFragment.this.mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), zoomLevel), 400);
                } else {
                    SunsetLocationFragment.this.mapboxMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(loc.getLatitude(), loc.getLongitude())), 400);
                }
            }
        }
    };

    public SunsetLocationFragment() {
        setRetainInstance(true);
    }

    /**
     * Stores the trigger under "trigger", which onViewCreated reads when there is no saved state.
     */
    public static SunsetLocationFragment newInstance(SunTimeTrigger trigger) {

        Bundle args = new Bundle(1);
        args.putParcelable("trigger", trigger);

        SunsetLocationFragment fragment = new SunsetLocationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Removing before posting merges a burst of camera-move events into one pending recompute.
     */
    private void scheduleTimesUpdate() {
        handler.removeCallbacks(updateTimesRunnable);
        handler.post(updateTimesRunnable);
    }

    /**
     * Runs when the camera goes idle, so panning the map by hand moves the trigger to the map
     * centre.
     */
    private void updateLocationFromMap(MapboxMap mapboxMap) {
        LatLng cameraPos = mapboxMap.getCameraPosition().target;
        setTriggerLocation((float) cameraPos.getLatitude(), (float) cameraPos.getLongitude());
    }

    /**
     * Computes times for the current date. Index 0 is used for sunrise and index 1 for sunset; a
     * null result hides the label.
     */
    private void updateSunTimes(double lat, double lon) {
        Calendar[] sunTime = SunriseSunset.getSunriseSunset(Calendar.getInstance(), lat, lon);
        if (sunTime == null) {
            // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
            // when times become unavailable.
            if (sunTimeText.getVisibility() == View.VISIBLE) {
                sunTimeText.setVisibility(View.INVISIBLE);
            }
            return;
        }

        String type;
        if (trigger.getType().isSunrise()) {
            timeOfDay.setHour(sunTime[0].get(Calendar.HOUR_OF_DAY));
            timeOfDay.setMinute(sunTime[0].get(Calendar.MINUTE));
            type = getString(R.string.sunrise);
        } else {
            timeOfDay.setHour(sunTime[1].get(Calendar.HOUR_OF_DAY));
            timeOfDay.setMinute(sunTime[1].get(Calendar.MINUTE));
            type = getString(R.string.sunset);
        }
        // Uses 24-hour or 12-hour format according to the device setting.
        sunTimeText.setText(getString(R.string.sun_time_format, type, timeOfDay.format(DateFormat.is24HourFormat(getContext()))));
        if (sunTimeText.getVisibility() == View.INVISIBLE) {
            sunTimeText.setVisibility(View.VISIBLE);
        }
    }

    private static void logLocationFailure(Exception exception) {
        Logger2.logError("AutomationSunsetLocation: LocationProviderClient.onFailure", "", exception);
    }

    private static void logLocationComplete(Task<?> task) {
        Logger2.debug("AutomationSunsetLocation: LocationProviderClient.onComplete - task={}", task);
    }

    /**
     * With permission, it marks a fix as awaited and starts location. Without it, it requests fine
     * and coarse location with code 101; onRequestPermissionsResult calls back here once either is
     * granted.
     */
    private void checkLocationPermission() {
        if (GeoUtils.hasLocationPermission(getContext())) {
            awaitingLocation = true;
            startLocationUpdates();
        } else {
            requestPermissions(new String[] {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    101);
        }
    }

    /**
     * The only caller is checkLocationPermission, which checks permission before calling.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // The first call creates the client and registers balanced-power updates on the main
        // looper; failure and completion are only logged. Each later call, while the client
        // exists, asks for the last known location instead.
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(requireContext());

            LocationRequest locationRequest = LocationRequest.create()
                                                             .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                          .addOnFailureListener((e) -> logLocationFailure(e))
                          .addOnCompleteListener((task) -> logLocationComplete(task));
        } else {
            locationClient.getLastLocation().addOnCompleteListener(lastLocationListener);
        }
    }

    /**
     * Clearing the client means the next startLocationUpdates registers updates again instead of
     * reading the last location.
     */
    private void stopLocationUpdates() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
            locationClient = null;
        }
    }

    public SunTimeTrigger getTrigger() {
        return trigger;
    }

    private void setTriggerLocation(float lat, float lng) {
        trigger.setLatitude(lat);
        trigger.setLongitude(lng);
    }

    /**
     * Returns 1 until the map is ready, then three quarters of mapboxMap.getMaxZoomLevel(). A value of 20 gives
     * 15.
     */
    private double getDefaultZoom() {
        if (mapboxMap == null) {
            return 1;
        }
        return mapboxMap.getMaxZoomLevel() * 3.0d / 4.0d;
    }

    @Override
    public void onCreateClicked() {
        // do nothing
    }

    @Override
    public void onMapReady(@NonNull MapboxMap mapboxMap) {
        super.onMapReady(mapboxMap);

        this.mapboxMap = mapboxMap;
        // Default for when no zoom was saved; the preference read next overrides it.
        zoomLevel = (float) (mapboxMap.getMaxZoomLevel() * 3.0d / 4.0d);

        SharedPreferences uiPrefs = ((BaseApplication) requireActivity().getApplication()).getUiPrefs();
        zoomLevel = uiPrefs.getFloat("map_sunset_zoom", zoomLevel);

        // Move events only refresh the displayed time. Idle events write the centre into the
        // trigger.
        mapboxMap.addOnCameraMoveListener(this::scheduleTimesUpdate);
        mapboxMap.addOnCameraIdleListener(() -> updateLocationFromMap(mapboxMap));

        // With no coordinates yet, the first fix zooms in. With coordinates, the camera goes
        // straight to them at zoomLevel without a fix.
        if (trigger.getLatitude() == null || trigger.getLongitude() == null) {
            zoomOnNextFix = true;
            checkLocationPermission();
        } else {
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(trigger.getLatitude(), trigger.getLongitude()), zoomLevel));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_automation_sunset_location, container, false);

        MapView mapView = view.findViewById(R.id.location_picker_map);
        initMap(mapView, savedInstanceState);

        titleView = view.findViewById(R.id.location_map_title);
        sunTimeText = view.findViewById(R.id.location_sun_time);
        locationBlock = view.findViewById(R.id.location_picker_select_widget);
        locationBlock.setOnClickListener(clickListener);
        locateButton = view.findViewById(R.id.location_picker_locate);
        locateButton.setOnClickListener(clickListener);
        markerView = view.findViewById(R.id.location_map_marker);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        stopLocationUpdates();

        mapboxMap = null;
        selectedLocation = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any pending time recompute and saves the current zoom under the key that
        // onMapReady reads.
        handler.removeCallbacks(updateTimesRunnable);

        if (mapboxMap != null) {
            SharedPreferences uiPrefs = ((BaseApplication) requireActivity().getApplication()).getUiPrefs();
            uiPrefs.edit()
                   .putFloat("map_sunset_zoom", (float) mapboxMap.getCameraPosition().zoom)
                   .apply();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Retries if either of the first two results is granted. For example, fine denied and
        // coarse granted gives {-1, 0}, which still continues.
        if (requestCode == 101 && ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
            checkLocationPermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the block only when loaded locations exist. If they are not loaded yet, it
        // requests them and onResponse sets the visibility.
        UserProfile profile = UserProfile.INSTANCE;
        if (profile.isLocationsLoaded()) {
            if (profile.getLocations().length > 0) {
                locationBlock.setVisibility(View.VISIBLE);
            } else {
                locationBlock.setVisibility(View.GONE);
            }
        } else {
            sendAction(new GetOrganizationLocationsAction());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("trigger", trigger);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created with no looper, so it uses the looper of the thread running onViewCreated;
        // scheduleTimesUpdate must not run before this.
        handler = new Handler();

        // Saved state wins over arguments, so a location picked before recreation is kept.
        Bundle data = savedInstanceState != null ? savedInstanceState : getArguments();
        if (data != null) {
            trigger = data.getParcelable("trigger");
        }

        UserProfile profile = UserProfile.INSTANCE;
        if (profile.isLocationsLoaded()
                && profile.getLocations().length > 0) {
            locationBlock.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        if (response instanceof OrganizationLocationListResponse) {
            if (UserProfile.INSTANCE.getLocations().length > 0) {
                locationBlock.setVisibility(View.VISIBLE);

                // performClick runs clickListener again; locations now exist, so the picker opens,
                // and the flag is then cleared.
                if (openPickerOnLoad) {
                    locationBlock.performClick();
                    openPickerOnLoad = false;
                }
            } else {
                locationBlock.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLocationChosen(int pos, OrgLocation location) {
        selectedLocation = location;
        if (selectedLocation != null) {
            this.setTriggerLocation(selectedLocation.getLatitude(), selectedLocation.getLongitude());
            locationBlock.setTitle(location.getName());
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), getDefaultZoom()), 400);
        } else {
            locationBlock.setTitle(R.string.choose_location);
        }
    }

    @Override
    protected void applyExtraTheme(@NonNull View rootView, @NonNull AppTheme theme) {
        super.applyExtraTheme(rootView, theme);

        titleView.applyTextStyle(theme, theme.provisioning.getMessageTextStyle());

        sunTimeText.applyTextStyle(theme, theme.provisioning.getMessageTextStyle());
        sunTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        GradientDrawable textBg = new PercentCornerRadiusGradientDrawable(50);
        textBg.setColor(theme.isLight() ? theme.getLightColor(0.75f) : theme.getDarkColor(0.75f));
        sunTimeText.setBackground(textBg);
        // The icon is sized to the text size and tinted with the text colours, so it follows the
        // label's theme.
        sunTimeText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                IconFontDrawable.builder(sunTimeText.getContext())
                                .size((int) sunTimeText.getTextSize())
                                .glyph(getString(R.string.icon_sun_o))
                                .color(sunTimeText.getTextColors())
                                .build(),
                null, null, null);

        locateButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                IconFontDrawable.builder(locateButton.getContext())
                                .size((int) locateButton.getTextSize())
                                .glyph(getString(R.string.icon_locate))
                                .color(locateButton.getTextColors())
                                .build(),
                null, null, null);
        locationBlock.setBackgroundColor(theme.isLight() ? theme.getLightColor() : theme.getDarkColor());

        GradientDrawable shadowShape = new GradientDrawable();
        shadowShape.setShape(GradientDrawable.OVAL);
        shadowShape.setStroke(0, 0);
        shadowShape.setColor(theme.getLightColor(0.5f));

        // Marker: an oval with a 2 dp light stroke and primary fill, drawn over an oval background
        // in a light colour.
        GradientDrawable drawableCircle = new GradientDrawable();
        drawableCircle.setShape(GradientDrawable.OVAL);
        drawableCircle.setStroke(DimenUtils.dpToPx(2, rootView.getContext()), theme.getLightColor());
        drawableCircle.setColor(theme.getPrimaryColor());

        markerView.setImageDrawable(drawableCircle);
        markerView.setBackground(shadowShape);
    }
}
