/*
 * View binding for the map-location layout. inflate loads Layouts.mapLocation, and bind looks up
 * the button, app bar, image, inner layout, LocationLayout, MapView and toolbar below the root,
 * keeping each in a public final field. bind is one labeled block in which each lookup records its
 * id before searching. The first missing view breaks out to code that turns that id into its
 * resource name and throws, so the error names the absent view.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import resources.Ids;
import resources.Layouts;

import cc.zenbefen.widget.block.LocationLayout;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.mapbox.mapboxsdk.maps.MapView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MapLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedButton button;

  @NonNull
  public final ThemedAppBarLayout appBar;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final LocationLayout locationLayout;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final ThemedToolbar toolbar;

  private MapLocationBinding(@NonNull ConstraintLayout rootView, @NonNull ThemedButton button,
      @NonNull ThemedAppBarLayout appBar, @NonNull ImageView image,
      @NonNull ConstraintLayout layout, @NonNull LocationLayout locationLayout,
      @NonNull MapView mapView, @NonNull ThemedToolbar toolbar) {
    this.rootView = rootView;
    this.button = button;
    this.appBar = appBar;
    this.image = image;
    this.layout = layout;
    this.locationLayout = locationLayout;
    this.mapView = mapView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added afterwards when attachToParent is true, so the returned
    // binding wraps the layout's own root, not parent.
    View root = inflater.inflate(Layouts.mapLocation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapLocationBinding bind(@NonNull View rootView) {
    int id;
    // The order only decides which missing view is reported. For example, if both image and
    // mapView are absent, the exception names image, because its check comes first.
    missingId: {
      id = Ids.button;
      ThemedButton button = (ThemedButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = Ids.appBar;
      ThemedAppBarLayout appBar = (ThemedAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = Ids.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = Ids.layout;
      ConstraintLayout layout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = Ids.locationLayout;
      LocationLayout locationLayout = (LocationLayout) ViewBindings.findChildViewById(rootView, id);
      if (locationLayout == null) {
        break missingId;
      }

      id = Ids.mapView;
      MapView mapView = (MapView) ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = Ids.toolbar;
      ThemedToolbar toolbar = (ThemedToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the root is cast to ConstraintLayout, which
      // throws ClassCastException if the layout's root is another type.
      return new MapLocationBinding((ConstraintLayout) rootView, button, appBar, image, layout,
          locationLayout, mapView, toolbar);
    }
    // id still holds the last id tried, which is the first one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
