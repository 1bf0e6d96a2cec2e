/*
 * Binds a layout whose root is a FrameLayout and which has no required children. bind only rejects
 * a null root and casts it, so the binding can fail only on a null or non-FrameLayout root.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

import app.launcher.LayoutIds;

public final class FrameLayoutBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  private FrameLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout redesignContainer) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given a container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root manually when attachToParent is set.
    View root = inflater.inflate(LayoutIds.frameLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameLayoutBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with the message rootView before the cast is
    // reached. A root that is not a FrameLayout then fails with ClassCastException.
    Objects.requireNonNull(rootView, "rootView");
    FrameLayout redesignContainer = (FrameLayout) rootView;
    return new FrameLayoutBinding((FrameLayout) rootView, redesignContainer);
  }
}
