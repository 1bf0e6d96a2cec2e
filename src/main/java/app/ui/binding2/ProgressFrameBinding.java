/*
 * Binds the progress_frame layout: a FrameLayout root that must contain a ThemedProgressBar under
 * the progress id. inflate creates the tree and defers to bind, which checks for that child and
 * throws with its resource name when it is absent. The resulting holder exposes only the root,
 * through getRoot.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.resid2.IdRes;
import app.resid2.LayoutIds;
import cc.zenbefen.widget.themed.ThemedProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProgressFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * bind passes the same FrameLayout as rootView and frameLayout.
   */
  private ProgressFrameBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameLayout,
      @NonNull ThemedProgressBar progressBar) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressFrameBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The root is attached to the parent only when attachToParent is true. Otherwise the caller
    // must add it.
    final View root = inflater.inflate(LayoutIds.progress_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressFrameBinding bind(@NonNull View rootView) {
    // The cast comes before any lookup, so a root that is not a FrameLayout throws
    // ClassCastException even when progress is also missing.
    final FrameLayout root = (FrameLayout) rootView;

    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = IdRes.progress;
      final ThemedProgressBar progressBar = (ThemedProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ProgressFrameBinding((FrameLayout) rootView, root, progressBar);
    }
    // Here id can only be IdRes.progress, the single id this method checks.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
