/*
 * Inflates the device_tiles layout and wraps its root in a binding whose getRoot returns it typed
 * as WelteRaRecyclerView. inflate creates the view detached, attaches it to the parent when asked,
 * and hands it to bind, which checks for null and casts.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.ids.R;
import cc.zenbefen.dashboard.views.weltera.WelteRaRecyclerView;

/**
 * Binding for R.layout.device_tiles; the root is the WelteRaRecyclerView itself, with no
 * children looked up.
 */
public final class WelteRaBinding implements ViewBinding {
  @NonNull
  private final WelteRaRecyclerView rootView;

  /**
   * When called from bind, both arguments are the same view.
   */
  private WelteRaBinding(@NonNull WelteRaRecyclerView rootView,
      @NonNull WelteRaRecyclerView recyclerView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public WelteRaRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static WelteRaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the inflated view rather than the parent. A true attachToParent
    // then requires a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.device_tiles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelteRaBinding bind(@NonNull View rootView) {
    // Annotations are not enforced at run time, so this check gives a NullPointerException that
    // names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // ClassCastException if the root is not a WelteRaRecyclerView.
    WelteRaRecyclerView recyclerView = (WelteRaRecyclerView) rootView;

    // The one cast view is passed as both constructor arguments.
    return new WelteRaBinding(recyclerView, recyclerView);
  }
}
