/*
 * Shows a widget's points as markers on a Mapbox map inside a dashboard tile, with buttons to fit
 * the camera to the markers and to jump to the device location. bindData finds the views and asks
 * for the map asynchronously. onMapReady stores the map, sets a style and either restores the
 * cached camera or fits it to the points. onStyleLoaded registers the marker image, builds the
 * symbol manager and calls updateView, which redraws markers and switches the location layer from
 * the copied model. Camera moves are written back to the dashboard cache when the camera goes
 * idle. releaseView tears this down and nulls the fields, so callbacks check mapView or mapboxMap
 * before use.
 */
package app.widget.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.ThemedWidgetBase;
import app.util.DimenUtils;
import app.widget.cache.DashboardCache;
import app.widget.cache.MapPosition;
import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.dashboard.DrawableIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.OffsetImageButton;
import cc.zenbefen.widget.RoundedOutlineProvider;

import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.map.Map;
import com.zenbefen.android.model.widget.interfaces.map.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;

import java.lang.ref.SoftReference;

import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import app.util.GeoUtils;

@SuppressLint("MissingPermission")
public class MapWidget extends ThemedWidgetBase implements
        OnMapReadyCallback,
        Style.OnStyleLoaded,
        View.OnClickListener,
        MapboxMap.OnCameraIdleListener {

    /**
     * Handles the delayed fit message. The map can be ready before layout has given the view a
     * size, so the message re-posts itself every 50 ms until width and height are both nonzero,
     * then fits the camera with the near-instant move. Once the view is released, mapView is null
     * and the loop stops.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (100 == msg.what) {
                if (mapView == null) {
                    return true;
                }

                int width = mapView.getWidth();
                int height = mapView.getHeight();

                if (width == 0 || height == 0) {
                    handler.sendEmptyMessageDelayed(100, 50);
                    return true;
                }

                fitCameraToPoints(false);
                return true;
            }
            return false;
        }
    });

    /**
     * Private copy of the bound model, refreshed by bindData and updateView, so map callbacks that
     * arrive later read the current points and flags.
     */
    private final Map mapModel = new Map();

    private MapView mapView;
    /**
     * Set in setActionListener and used by onClick to request location permission.
     */
    ActionListener callback;

    private MapboxMap mapboxMap;
    private Style styleHolder;
    /**
     * Built in onStyleLoaded once a style exists. While it is null, updateView cannot draw markers
     * and hides the fit button.
     */
    private SymbolManager markerManager;

    /**
     * The soft reference lets the tinted marker bitmap be reclaimed under memory pressure;
     * getMarkerIcon rebuilds it when it has been cleared.
     */
    private SoftReference<Bitmap> cachedMarkerIcon;

    private RoundedOutlineProvider outlineProvider;
    private OffsetImageButton locateButton;
    private OffsetImageButton fitButton;

    /**
     * Set when a locate tap had to ask for permission. updateView checks it so the camera move
     * finishes once permission arrives.
     */
    private boolean awaitingPermission = false;

    /**
     * Edge padding in pixels for fitting bounds, set to 48 dp in bindData.
     */
    private int padding = 0;
    private int markerColor = Color.GREEN;

    public MapWidget() {
        super(LayoutIds.control_map);
    }

    /**
     * Centres on the last known device location only when the location component is active and has
     * a fix; otherwise nothing happens. The zoom is the map maximum minus five, so a maximum of 22
     * gives zoom 17.
     */
    private void moveToMyLocation() {
        if (mapboxMap == null) return;

        if (mapboxMap.getLocationComponent().isLocationComponentActivated()) {
            Location location = mapboxMap.getLocationComponent().getLastKnownLocation();
            if (location == null) return;
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()),
                    mapboxMap.getMaxZoomLevel() - 5));
        }
    }

    /**
     * Decodes the drawable and draws it onto an empty bitmap of the same size through an SRC_ATOP
     * filter. The colour replaces every visible pixel while transparent areas stay transparent.
     */
    private Bitmap tintBitmap(Context context, @DrawableRes int drawableRes, int color) {
        Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        Bitmap resBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getConfig());

        Canvas canvas = new Canvas(resBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));

        canvas.drawBitmap(srcBitmap, 0, 0, paint);
        return resBitmap;
    }

    /**
     * Returns the cached tinted icon. It is rebuilt with the current markerColor when no reference
     * exists yet or when the soft reference was cleared.
     */
    private Bitmap getMarkerIcon(Context context) {
        Bitmap iconBitmap;
        if (cachedMarkerIcon == null) {
            iconBitmap = tintBitmap(context, DrawableIds.ic_map_marker, markerColor);
            cachedMarkerIcon = new SoftReference<>(iconBitmap);
        } else {
            iconBitmap = cachedMarkerIcon.get();
            if (iconBitmap == null) {
                iconBitmap = tintBitmap(context, DrawableIds.ic_map_marker, markerColor);
                cachedMarkerIcon = new SoftReference<>(iconBitmap);
            }
        }
        return iconBitmap;
    }

    /**
     * With no points the camera stays where it is. A single point cannot form bounds, so it is
     * centred at max zoom minus five. Two or more points are framed by their bounds plus padding.
     * The non-animated branch still calls animateCamera, but with a 1 ms duration, so the move is
     * effectively instant.
     */
    private void fitCameraToPoints(boolean animated) {
        if (mapboxMap == null) return;

        Point[] points = mapModel.getPoints();
        if (points.length == 0) return;

        if (points.length == 1) {
            LatLng position = new LatLng(points[0].lat, points[0].lon);
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, mapboxMap.getMaxZoomLevel() - 5));
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Point point : points) {
            builder.include(new LatLng(point.lat, point.lon));
        }

        if (animated) {
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
        } else {
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding), 1, new MapboxMap.CancelableCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }

    /**
     * Takes the marker colour from the theme, tints both buttons with it and sets the map's corner
     * radius. It depends on the outline provider and buttons created in bindData.
     */
    @Override
    protected void applyViewTheme(Context context, View layoutView,
                                  AppTheme theme, Widget widget) {
        markerColor = theme.parseColor(theme.widget.map.getMarkerColor());
        locateButton.setColorFilter(markerColor, PorterDuff.Mode.SRC_IN);
        fitButton.setColorFilter(markerColor, PorterDuff.Mode.SRC_IN);

        outlineProvider.setCornerRadius(DimenUtils.dpToPx(theme.widget.getCornerRadius(), context));
        // The view must re-read its outline for the new corner radius to clip the map.
        mapView.invalidateOutline();
    }

    @Override
    protected void bindData(Context context, View widgetView, Widget widget) {
        mapView = widgetView.findViewById(DashboardIds.map_view);
        // Clipping to the rounded outline gives the map the theme's corners.
        mapView.setOutlineProvider(outlineProvider = new RoundedOutlineProvider());
        mapView.setClipToOutline(true);

        locateButton = widgetView.findViewById(DashboardIds.button_my_location);
        locateButton.setOnClickListener(this);
        fitButton = widgetView.findViewById(DashboardIds.button_fit_markers);
        fitButton.setOnClickListener(this);

        padding = DimenUtils.dpToPx(48, widgetView.getContext());

        mapModel.fullCopy((Map) widget);

        // No saved state is passed, so the map starts fresh. getMapAsync later calls onMapReady on
        // this object.
        mapView.onCreate(null);
        mapView.getMapAsync(this);

        // If the host is already resumed, its onStart and onResume have already passed, so the new
        // MapView is brought to the running state here.
        if (isResumed()) {
            mapView.onStart();
            mapView.onResume();
        }
    }

    @Override
    protected void releaseView(View layoutView) {
        // Drops any pending fit message so the re-posting loop does not outlive the view.
        handler.removeCallbacksAndMessages(null);

        if (mapboxMap != null) {
            mapboxMap.removeOnCameraIdleListener(this);
            LocationComponent locationComponent = mapboxMap.getLocationComponent();
            if (locationComponent.isLocationComponentActivated()) {
                locationComponent.setLocationComponentEnabled(false);
            }
        }

        if (markerManager != null) {
            markerManager.deleteAll();
        }

        if (mapView != null) {
            // Pause and stop are sent only while the host is resumed, mirroring the start and
            // resume sent in bindData or by the lifecycle forwarders.
            if (isResumed()) {
                mapView.onPause();
                mapView.onStop();
            }
            mapView.onDestroy();
        }

        // After the MapView is destroyed, the symbol manager is destroyed and the map references
        // are dropped, so later callbacks find null and return.
        if (markerManager != null) {
            markerManager.onDestroy();
        }
        markerManager = null;
        mapboxMap = null;
        styleHolder = null;

        if (cachedMarkerIcon != null) {
            cachedMarkerIcon.clear();
        }
        locateButton.setOnClickListener(null);
        locateButton = null;
        fitButton = null;
        mapView = null;
        outlineProvider = null;

        // Cleared so a permission grant seen after a later binding does not move that map's
        // camera.
        awaitingPermission = false;
    }

    @Override
    public void setActionListener(View layoutView, ActionListener actionListener) {
        super.setActionListener(layoutView, actionListener);
        callback = actionListener;
    }

    @Override
    public void applyEnabledState(View layoutView, Widget widget, boolean enabled) {
        super.applyEnabledState(layoutView, widget, enabled);
        mapView.setEnabled(enabled);
    }

    @Override
    public void updateView(View layoutView, Widget widget) {
        super.updateView(layoutView, widget);

        // The model is copied first, so later callbacks such as the style load and the fit message
        // use the points this update draws.
        Map map = (Map) widget;
        this.mapModel.fullCopy(map);
        this.mapModel.copyValue(map);

        if (this.mapboxMap != null) {
            // Location is offered only when the model supports it and the device has the location
            // feature.
            boolean myLocationAvailable = map.isMyLocationSupported() && DimenUtils.hasLocationFeature(layoutView.getContext());

            // Without a loaded style, support or permission, the location layer is switched off.
            // The button still shows when location is available, so a tap can ask for permission.
            if (styleHolder == null || !myLocationAvailable || !GeoUtils.hasLocationPermission(layoutView.getContext())) {
                LocationComponent locationComponent = mapboxMap.getLocationComponent();
                if (locationComponent.isLocationComponentActivated()) {
                    locationComponent.setLocationComponentEnabled(false);
                }
                if (myLocationAvailable) {
                    locateButton.setVisibility(View.VISIBLE);
                } else {
                    locateButton.setVisibility(View.INVISIBLE);
                }
            } else {
                LocationComponent locationComponent = mapboxMap.getLocationComponent();
                if (!locationComponent.isLocationComponentActivated()) {
                    // Activation needs the loaded style, so it happens here or in onStyleLoaded,
                    // whichever runs first with permission granted.
                    locationComponent.activateLocationComponent(new LocationComponentActivationOptions.Builder(layoutView.getContext(), styleHolder).useDefaultLocationEngine(true).build());
                }
                locationComponent.setRenderMode(4);
                locationComponent.setLocationComponentEnabled(true);

                // The locate button is enabled at full opacity only while the model has tracking
                // on; otherwise it is disabled and drawn at half opacity.
                if (map.isLocationTracking()) {
                    if (!locateButton.isEnabled()) {
                        locateButton.setEnabled(true);
                        locateButton.setAlpha(1F);
                    }
                } else if (locateButton.isEnabled()) {
                    locateButton.setEnabled(false);
                    locateButton.setAlpha(0.5F);
                }

                locateButton.setVisibility(View.VISIBLE);

            }

            // A missing symbol manager means the style has not loaded yet; onStyleLoaded calls
            // updateView again to draw the markers.
            if (markerManager == null) {
                fitButton.setVisibility(View.INVISIBLE);
            } else {
                // Markers are rebuilt each update. All are deleted, then one symbol is created per
                // point, using the image registered as "markerImage" in onStyleLoaded, anchored at
                // its bottom edge, and showing the point's label as text when it has one.
                markerManager.deleteAll();
                Point[] points = map.getPoints();
                for (Point point : points) {
                    SymbolOptions markerOptions = new SymbolOptions()
                            .withLatLng(new LatLng(point.lat, point.lon))
                            .withIconImage("markerImage")
                            .withIconAnchor("bottom")
                            .withData(point.getData());
                    if (!TextUtils.isEmpty(point.label)) {
                        markerOptions.withTextField(point.label)
                                .withTextAnchor("bottom");
                    }
                    markerManager.create(markerOptions);
                }
                markerManager.updateSource();

                // The fit button only shows when there is at least one point to fit.
                if (points.length == 0) {
                    fitButton.setVisibility(View.INVISIBLE);
                } else {
                    fitButton.setVisibility(View.VISIBLE);
                }
            }

            // Finishes a locate tap that had to wait. The first update after either location
            // permission is granted clears the flag and moves the camera.
            if (awaitingPermission) {
                boolean fineLocation = ContextCompat.checkSelfPermission(layoutView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                boolean coarseLocation = ContextCompat.checkSelfPermission(layoutView.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (coarseLocation || fineLocation) {
                    awaitingPermission = false;
                    moveToMyLocation();
                }
            }
        } else {
            // The map is not ready yet. onMapReady calls updateView again once it is.
            fitButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStyleLoaded(@NonNull Style style) {
        // A style that loads after release finds mapboxMap null and is ignored.
        if (mapboxMap == null) return;

        this.styleHolder = style;

        Context context = mapView.getContext();

        // Registered under the same id that every marker symbol names in updateView.
        style.addImage("markerImage", getMarkerIcon(context));

        // Any manager left from an earlier style is emptied and destroyed before one is built for
        // this style.
        if (markerManager != null) {
            markerManager.deleteAll();
            markerManager.onDestroy();
        }

        markerManager = new SymbolManager(mapView, mapboxMap, style);
        markerManager.setIconAllowOverlap(Boolean.TRUE);
        markerManager.setIconIgnorePlacement(Boolean.FALSE);
        // Shifts icons 12 dp up from their anchor.
        markerManager.setIconTranslate(new Float[]{0.0f, (float) -DimenUtils.dpToPx(12, context)});

        // The location layer is turned on here when permitted, because activation needs this
        // style.
        if (mapModel.isMyLocationSupported()
                && GeoUtils.hasLocationPermission(context)) {

            LocationComponent locationComponent = mapboxMap.getLocationComponent();
            locationComponent.activateLocationComponent(new LocationComponentActivationOptions.Builder(context, style).useDefaultLocationEngine(true).build());
            locationComponent.setRenderMode(4);
            locationComponent.setLocationComponentEnabled(true);
        }

        // Redraws markers and location state now that the style and symbol manager exist.
        updateView((View) mapView.getParent(), mapModel);
    }

    // Stores the current camera position of this widget.
    @Override
    public void onCameraIdle() {
        // Does nothing without a dashboard cache or after release. The cached MapPosition, keyed
        // by dashboard type, target id and widget id, is updated in place; onMapReady reads it
        // back.
        if (themeSettings != null && mapboxMap != null) {
            CameraPosition position = mapboxMap.getCameraPosition();
            MapPosition mapPosition = themeSettings.getTiles().getMapPosition(getDashBoardType(), mapModel.getTargetId(), mapModel.getId());
            mapPosition.zoom = (float) position.zoom;
            mapPosition.center = position.target;
            mapPosition.bearing = (float) position.bearing;
        }
    }

    @Override
    public View obtainView(Context context, Widget widget, View reuse) {
        // Mapbox has to be initialized with an access token before a MapView is inflated, so this
        // runs before the base class builds the view.
        Mapbox.getInstance(context, context.getString(DashboardStrings.mapbox_access_token));
        return super.obtainView(context, widget, reuse);
    }

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        // A map delivered after release is ignored.
        if (mapView == null) {
            return;
        }
        this.mapboxMap = mapboxMap;

        // With tilt gestures off, the user can only pan, zoom and rotate, which are the values
        // onCameraIdle saves.
        mapboxMap.getUiSettings().setTiltGesturesEnabled(false);

        // Satellite mode selects the satellite streets style; otherwise the plain streets style is
        // used.
        String style = mapModel.isSatelliteMode() ? "mapbox://styles/mapbox/satellite-streets-v11"
                : "mapbox://styles/mapbox/streets-v11";

        // The style asked for before is cleared by this call, so it is dropped until the new one loads.
        styleHolder = null;
        // The style loads asynchronously and then calls onStyleLoaded on this object.
        this.mapboxMap.setStyle(style, this);
        mapboxMap.addOnCameraIdleListener(this);

        // This first update runs before the style has loaded, so it hides the fit button and keeps
        // location off; the markers follow in onStyleLoaded.
        updateView((View) mapView.getParent(), mapModel);

        DashboardCache dashboardCache = themeSettings;
        if (dashboardCache != null) {
            // restore camera position
            MapPosition mapPosition = dashboardCache.getTiles().getMapPosition(getDashBoardType(), mapModel.getTargetId(), mapModel.getId());
            // A stored position is used only when zoom is nonzero and a center exists; otherwise
            // the camera is fitted to the points once the view has a size.
            if (mapPosition.zoom == 0 || mapPosition.center == null) {
                handler.sendEmptyMessageDelayed(100, 50);
            } else {
                mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .bearing(mapPosition.bearing)
                        .zoom(mapPosition.zoom)
                        .target(mapPosition.center)
                        .build()));
            }
        } else {
            // Without a cache there is nothing to restore, so the camera is fitted to the points
            // once the view has a size.
            handler.sendEmptyMessageDelayed(100, 50);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == DashboardIds.button_fit_markers) {
            fitCameraToPoints(true);
        } else if (v.getId() == DashboardIds.button_my_location) {
            Context context = v.getContext();
            // Permission is requested only when both fine and coarse location are denied, since
            // either one is enough to move to the device location.
            boolean fineLocationDenied = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
            boolean coarseLocationDenied = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
            if (fineLocationDenied && coarseLocationDenied) {
                // The flag is set before the request, so the update that follows the grant can
                // finish the move.
                awaitingPermission = true;
                if (callback != null) {
                    callback.requestPermission(mapModel.getId(),
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    );
                }
                return;
            }
            moveToMyLocation();
        }
    }

    /**
     * These four forwarders keep the MapView in step with the host's lifecycle; each one is
     * skipped after releaseView has nulled mapView.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

}
