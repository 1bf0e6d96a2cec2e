/*
 * Wraps an inflated bottom_bar layout whose root is a ConstraintLayout and exposes its BottomBar
 * and CoordinatorLayout children as final fields. inflate builds the view tree and passes it to
 * bind, which looks up each required child in a fixed order and only then constructs the holder.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.resid2.IdRes;
import app.resid2.LayoutIds;
import cc.zenbefen.widget.themed.BottomBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BottomBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomBar bottomBar;

  @NonNull
  public final CoordinatorLayout coordinator;

  private BottomBarBinding(@NonNull ConstraintLayout rootView, @NonNull BottomBar bottomBar,
      @NonNull CoordinatorLayout coordinator) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.coordinator = coordinator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false still lets the inflater build layout params for
    // the parent, while keeping the returned view the inflated root rather than the parent.
    final View root = inflater.inflate(LayoutIds.bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBarBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = IdRes.bottom_bar;
      // The bottom_bar lookup runs first, so when both children are absent the error names
      // bottom_bar.
      final BottomBar bottomBar = (BottomBar) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = IdRes.coordinator;
      final CoordinatorLayout coordinator = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a missing child is reported before
      // a root of the wrong type.
      return new BottomBarBinding((ConstraintLayout) rootView, bottomBar, coordinator);
    }
    // id still holds the last id tried; a missing coordinator reports the resource name of
    // IdRes.coordinator.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
