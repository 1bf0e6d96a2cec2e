/*
 * Edits a location meta field. The user picks one of the organization's locations cached in
 * UserProfile, or creates one through CreateLocationActivity. The chosen location's name, details,
 * map marker and enabled address parts are then shown. bindMetaField chooses between showLocation
 * and showNoLocation, and later choices arrive through onLocationChosen or onActivityResult, which
 * set the field's location id before showing it. When the cache is empty,
 * GetOrganizationLocationsAction is sent, and onResponse rebinds once locations arrive, opening
 * the dialog if a tap was waiting. The MapView receives the fragment's lifecycle calls, and
 * getMetaField copies the address inputs back into the field.
 */
package app.metafield.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.metafield.R;
import app.picker.LocationPickerFragment;
import app.util.UserRoles;
import cc.zenbefen.location.activity.CreateLocationActivity;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.block.PickerLayout;
import cc.zenbefen.widget.block.TitleBlock;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.metafields.LocationMetaField;
import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationLocationsAction;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.List;

public class LocationMetaFieldFragment extends DescribedMetaFieldFragment<LocationMetaField>
        implements LocationPickerFragment.LocationListener, OnMapReadyCallback {

    /**
     * Links the activity started in openCreateLocation to its result in onActivityResult.
     */
    private static final int REQUEST_CODE = 1001;
    /**
     * Action id that onResponse compares with each response's id before rebinding.
     */
    private static final int APPSYNC_ORGANIZATION_LOCATIONS = 207;
    /**
     * Name under which the marker bitmap is registered in the style and that the symbol layer's
     * iconImage refers to; the two must match.
     */
    private static final String MARKER_IMAGE = "markerImage";

    private ThemedTextView locationDetails;
    private PickerLayout locationPicker;
    private TitleBlock locationTitle;

    private InputLayout buildingInput;
    private InputLayout floorInput;
    private InputLayout roomInput;
    private InputLayout zoneInput;
    private InputLayout unitInput;

    private MapView mapView;
    /**
     * Null until onMapReady and again after onDestroyView; updateMarker moves the camera only
     * while both this and mapStyle are set.
     */
    private MapboxMap mapboxMap;
    private Style mapStyle;

    /**
     * The organization's word for a location, or the singular form of the plural resource. It is
     * used in the picker hint and title, the create-option title and the dialog title.
     */
    private String locationTerm;

    // Set when the dialog was requested before the locations were loaded
    private boolean locationsRequested = false;

    public LocationMetaFieldFragment() {
    }

    /**
     * Started from the fragment, so the result returns to this fragment's onActivityResult with
     * REQUEST_CODE.
     */
    private void openCreateLocation(Context context) {
        Intent intent = new Intent(context, CreateLocationActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
        requireActivity().overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
    }

    private void onLocationPickerClicked(View view) {
        pickLocation();
    }

    private void onLocationTitleClicked(View view) {
        openCreateLocation(view.getContext());
    }

    /**
     * Style-loaded callback. It stores the style, tints the marker drawable with the theme's
     * primary colour, draws it into an ARGB bitmap of its intrinsic size and registers it. It then
     * calls updateMarker, so a field bound before the style loaded still gets its marker. If the
     * drawable is missing, the style is stored but no image is added and no marker is placed.
     */
    private void addMarkerImage(@NonNull Style loadedStyle) {
        this.mapStyle = loadedStyle;
        Drawable vectorDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.map_marker);
        if (vectorDrawable != null) {
            vectorDrawable.setColorFilter(new PorterDuffColorFilter(getCurrentTheme().getPrimaryColor(), PorterDuff.Mode.SRC_IN));
            Bitmap myBitmap = Bitmap.createBitmap(
                    vectorDrawable.getIntrinsicWidth(),
                    vectorDrawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            // A drawable draws only inside its bounds, which are empty by default, so without this
            // the bitmap would stay blank.
            vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
            vectorDrawable.draw(new Canvas(myBitmap));

            loadedStyle.addImage(MARKER_IMAGE, myBitmap);
            updateMarker();
        }
    }

    public static LocationMetaFieldFragment newInstance(int deviceId, LocationMetaField metaField) {
        LocationMetaFieldFragment f = new LocationMetaFieldFragment();

        Bundle args = new Bundle(2);
        args.putInt("deviceId", deviceId);
        args.putParcelable("metaField", metaField);

        f.setArguments(args);

        return f;
    }

    /**
     * With no cached locations, the request is sent and the flag lets onResponse open the dialog
     * once they load; otherwise the dialog opens now.
     */
    private void pickLocation() {
        if (UserProfile.INSTANCE.getLocations().length == 0) {
            locationsRequested = true;
            sendAction(new GetOrganizationLocationsAction());
        } else {
            showLocationsDialog();
        }
    }

    /**
     * Each address input is shown only when a location is set and that part is enabled, and is
     * then filled from the field. With no location, all five are hidden. Hidden inputs keep
     * whatever text they held.
     */
    private void updateAddressFields(LocationMetaField metaField, boolean locationSet) {
        if (locationSet) {
            if (metaField.isBuildingNameEnabled()) {
                buildingInput.setText(metaField.getBuildingName());
                buildingInput.setVisibility(View.VISIBLE);
            } else {
                buildingInput.setVisibility(View.GONE);
            }
            if (metaField.isUnitEnabled()) {
                unitInput.setVisibility(View.VISIBLE);
                unitInput.setText(metaField.getUnit());
            } else {
                unitInput.setVisibility(View.GONE);
            }
            if (metaField.isRoomEnabled()) {
                roomInput.setVisibility(View.VISIBLE);
                roomInput.setText(metaField.getRoom());
            } else {
                roomInput.setVisibility(View.GONE);
            }
            if (metaField.isFloorEnabled()) {
                floorInput.setVisibility(View.VISIBLE);
                floorInput.setText(metaField.getFloorName());
            } else {
                floorInput.setVisibility(View.GONE);
            }
            if (metaField.isZoneEnabled()) {
                zoneInput.setVisibility(View.VISIBLE);
                zoneInput.setText(metaField.getZone());
            } else {
                zoneInput.setVisibility(View.GONE);
            }
        } else {
            buildingInput.setVisibility(View.GONE);
            unitInput.setVisibility(View.GONE);
            roomInput.setVisibility(View.GONE);
            floorInput.setVisibility(View.GONE);
            zoneInput.setVisibility(View.GONE);
        }
    }

    /**
     * Goes through getMetaField, so it also copies the address inputs into the field. The map view
     * is shown whenever a field is bound. The camera and marker change only once the map and style
     * are ready and the field's location id is found in UserProfile.
     */
    private void updateMarker() {
        LocationMetaField metaField = getMetaField();
        if (metaField == null) {
            mapView.setVisibility(View.GONE);
            return;
        }

        mapView.setVisibility(View.VISIBLE);

        OrgLocation location = UserProfile.INSTANCE.getLocation(metaField.getOrgLocationId());

        if (mapboxMap != null && mapStyle != null && location != null) {
            // Zoom is three fifths of whatever mapboxMap.getMaxZoomLevel() returns. For example, 20 gives 12.0.
            float zoom = (float) (mapboxMap.getMaxZoomLevel() * 3d / 5d);
            mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                    location.getLongitude()), zoom));

            // The first call creates a GeoJSON source holding one point feature. Later calls
            // replace its data with the new point, so a single marker moves instead of new ones
            // piling up.
            Source source = mapStyle.getSource("markers-source");
            if (source == null) {
                List<Feature> symbolLayerIconFeatureList = new ArrayList<>();
                symbolLayerIconFeatureList.add(Feature.fromGeometry(Point.fromLngLat(location.getLongitude(), location.getLatitude())));
                FeatureCollection featureCollection = FeatureCollection.fromFeatures(symbolLayerIconFeatureList);

                mapStyle.addSource(new GeoJsonSource("markers-source", featureCollection));
            } else {
                ((GeoJsonSource) source).setGeoJson(Point.fromLngLat(location.getLongitude(), location.getLatitude()));
            }

            // The layer is added once, after the source it reads from, and draws MARKER_IMAGE at
            // the point even where icons would collide.
            if (mapStyle.getLayer("markers-style-layer") == null) {
                mapStyle.addLayer(new SymbolLayer("markers-style-layer", "markers-source").withProperties(
                        PropertyFactory.iconAllowOverlap(true),
                        PropertyFactory.iconIgnorePlacement(true),
                        PropertyFactory.iconImage(MARKER_IMAGE)));
            }
        }
    }

    /**
     * Clears the picker and hides the details, map and address inputs while showing the create
     * option. The picker itself is hidden when no locations are cached.
     */
    private void showNoLocation(LocationMetaField metaField) {
        locationPicker.clear();

        locationTitle.setVisibility(View.VISIBLE);

        locationDetails.setVisibility(View.GONE);
        if (UserProfile.INSTANCE.getLocations().length == 0) {
            locationPicker.setVisibility(View.GONE);
        } else {
            locationPicker.setVisibility(View.VISIBLE);
        }
        mapView.setVisibility(View.GONE);
        updateAddressFields(metaField, false);
    }

    private void showLocation(LocationMetaField metaField, OrgLocation location) {
        locationPicker.setText(location.getName());

        locationDetails.setVisibility(View.VISIBLE);
        locationDetails.setText(location.toFormattedString());
        locationPicker.setVisibility(View.VISIBLE);

        locationTitle.setVisibility(View.GONE);

        // Because updateMarker runs first, text typed into the inputs is copied into the field
        // before updateAddressFields refills the inputs from it, so edits survive a new choice.
        updateMarker();
        updateAddressFields(metaField, true);
    }

    /**
     * Marks the field's current location as preselected in the dialog; with duplicate ids the last
     * match wins.
     */
    private void showLocationsDialog() {
        OrgLocation[] locations = UserProfile.INSTANCE.getLocations();
        if (locations.length == 0) {
            return;
        }

        OrgLocation selectedLocation = null;
        if (metaField != null) {
            for (OrgLocation location : locations) {
                if (location.getId() == metaField.getOrgLocationId()) {
                    selectedLocation = location;
                }
            }
        }
        LocationPickerFragment pickerFragment = LocationPickerFragment.newInstanceWithCreateSupport(getString(R.string.label_meta_location_select, locationTerm), locations, selectedLocation, true);
        pickerFragment.show(getChildFragmentManager(), "locations");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.meta_location;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        mapView = view.findViewById(R.id.map_view);

        locationPicker = view.findViewById(R.id.location_picker);
        locationPicker.setOnClickListener(this::onLocationPickerClicked);

        locationDetails = view.findViewById(R.id.location_details);

        locationTitle = view.findViewById(R.id.location_title);
        locationTitle.setOnClickListener(this::onLocationTitleClicked);

        // Each address input takes sentence-capitalised text and is marked required;
        // updateAddressFields decides which are visible.
        floorInput = view.findViewById(R.id.input_floor);
        floorInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        floorInput.setup();
        floorInput.setRequired(true);

        roomInput = view.findViewById(R.id.input_room);
        roomInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        roomInput.setup();
        roomInput.setRequired(true);

        zoneInput = view.findViewById(R.id.input_zone);
        zoneInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        zoneInput.setup();
        zoneInput.setRequired(true);

        buildingInput = view.findViewById(R.id.input_building);
        buildingInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        buildingInput.setup();
        buildingInput.setRequired(true);

        unitInput = view.findViewById(R.id.input_unit);
        unitInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        unitInput.setup();
        unitInput.setRequired(true);
    }

    /**
     * Returns the picker text, the location name shown, which is empty after showNoLocation clears
     * it.
     */
    @Override
    public String getInputValue() {
        return locationPicker.getText();
    }

    /**
     * Before returning the field, copies each enabled address part from its input, but only when
     * the field's location is enabled. Disabled parts keep the values already stored.
     */
    @Override
    public LocationMetaField getMetaField() {
        if (metaField != null && metaField.isLocationEnabled()) {
            if (metaField.isBuildingNameEnabled()) {
                metaField.setBuildingName(buildingInput.getText());
            }
            if (metaField.isUnitEnabled()) {
                metaField.setUnit(unitInput.getText());
            }
            if (metaField.isRoomEnabled()) {
                metaField.setRoom(roomInput.getText());
            }
            if (metaField.isFloorEnabled()) {
                metaField.setFloorName(floorInput.getText());
            }
            if (metaField.isZoneEnabled()) {
                metaField.setZone(zoneInput.getText());
            }
        }
        return metaField;
    }

    @Override
    protected void bindMetaField(LocationMetaField metaField) {
        super.bindMetaField(metaField);

        int locationId = metaField.getOrgLocationId();

        Organization organization = UserProfile.INSTANCE.getOrganization();
        // Without an organization or its own term, the word falls back to the quantity-1 form of
        // the plural resource.
        if (organization == null || organization.getLocationTerm() == null) {
            locationTerm = getResources().getQuantityString(R.plurals.locations, 1);
        } else {
            locationTerm = organization.getLocationTerm().term;
        }

        locationTitle.setTitle(getString(R.string.locations_create_option, locationTerm));
        // Sets the create option's visibility by role; showLocation and showNoLocation below set
        // it again.
        if (UserRoles.isRestricted(UserProfile.INSTANCE.getRole())) {
            locationTitle.setVisibility(View.GONE);
        } else {
            locationTitle.setVisibility(View.VISIBLE);
        }

        locationPicker.setHint(getString(R.string.label_meta_location_select, locationTerm));
        locationPicker.setTitle(locationTerm);

        locationPicker.setRequired(metaField.isMandatory());

        // A location id not found in the UserProfile cache is handled as no location, so the
        // picker stays empty until the cache loads and onResponse rebinds.
        OrgLocation location = UserProfile.INSTANCE.getLocation(locationId);
        if (location == null) {
            showNoLocation(metaField);
        } else {
            // The inputs get the stored parts first, so the marker update in showLocation copies
            // those back rather than empty inputs.
            updateAddressFields(metaField, true);
            showLocation(metaField, location);
        }
    }

    @Override
    public void onCreateClicked() {
        // An open locations dialog is removed synchronously with commitNow, so it is gone before
        // CreateLocationActivity starts.
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment existingFragment = childFragmentManager.findFragmentByTag("locations");
        if (existingFragment != null) {
            childFragmentManager.beginTransaction().remove(existingFragment).commitNow();
        }

        openCreateLocation(getContext());
    }

    @Override
    public void onMapReady(@NonNull MapboxMap mbMap) {
        // The style loads in the background and addMarkerImage runs when it is ready; updateMarker
        // needs both mapboxMap and that style.
        mbMap.setStyle("mapbox://styles/mapbox/streets-v11", this::addMarkerImage);

        mbMap.getUiSettings().setRotateGesturesEnabled(false);

        this.mapboxMap = mbMap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful create result with a "location" extra is applied. Its id and
        // coordinates are stored on the field before it is shown, and with no field bound the
        // result is dropped.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            OrgLocation location = data.getParcelableExtra("location");
            if (location != null) {
                if (metaField != null) {
                    metaField.setOrgLocationId(location.getId());
                    metaField.setLatitude(location.getLatitude());
                    metaField.setLongitude(location.getLongitude());
                    showLocation(metaField, location);
                }
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Mapbox is initialised with the access token before super inflates the layout that holds
        // the MapView.
        Mapbox.getInstance(inflater.getContext(), getString(R.string.mapbox_access_token));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map is destroyed with the view. Clearing the references stops updateMarker from
        // using it until a new map and style are ready.
        mapView.onDestroy();
        mapStyle = null;
        mapboxMap = null;
    }

    /**
     * This and the other lifecycle overrides forward each call to the MapView, which needs them to
     * manage its rendering and resources.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Refetches locations on every resume while the cache is still empty.
        if (UserProfile.INSTANCE.getLocations().length == 0) {
            sendAction(new GetOrganizationLocationsAction());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The MapView gets the saved state before the map is requested, and onMapReady receives
        // the map.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // Only a successful response with this action id that leaves a non-empty cache is handled.
        // The field is rebound so the picker, details and marker use the loaded locations, and a
        // waiting dialog then opens. Otherwise locationsRequested stays set.
        if (response.getActionId() == APPSYNC_ORGANIZATION_LOCATIONS
                && response.isSuccess()
                && UserProfile.INSTANCE.getLocations().length != 0) {

            bindMetaField(metaField);

            if (locationsRequested) {
                locationsRequested = false;
                showLocationsDialog();
            }
        }
    }

    @Override
    public void onLocationChosen(int which, OrgLocation location) {
        // Ignored when no field is bound.
        if (metaField == null) {
            return;
        }

        // A null location clears the choice: the id becomes 0 and the no-location view is shown.
        if (location == null) {
            metaField.setOrgLocationId(0);
            showNoLocation(metaField);
        } else {
            metaField.setOrgLocationId(location.getId());
            showLocation(metaField, location);
        }
    }

    @Override
    protected void applyExtraTheme(View fragmentView, @NonNull AppTheme theme) {
        super.applyExtraTheme(fragmentView, theme);
        // The details text takes the message text style of the theme's device setup screen.
        locationDetails.applyTextStyle(theme, theme.getTextStyle(theme.provisioning.getDeviceSetupScreenStyle().getMessageTextStyle()));
    }
}
