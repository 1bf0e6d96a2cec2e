/*
 * Wraps the inflated app bar page layout, whose root is a ConstraintLayout, and checks that its
 * app bar, content frame and toolbar children exist. Both inflate overloads end in bind. bind
 * looks each child up by id and builds the binding only when all three are found; otherwise it
 * throws. No child view is kept as a field, so callers reach the tree only through getRoot.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.launcher.LayoutIds;
import app.launcher.ViewIds;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;

public final class AppBarLayoutBinding implements ViewBinding {

  /**
   * Root of the inflated tree and the only view this binding holds. bind's cast guarantees it is a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  private AppBarLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedAppBarLayout appBarLayout, @NonNull FrameLayout contentFrame,
      @NonNull ConstraintLayout toplevelPage, @NonNull ThemedToolbar toolbar) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params from a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the root afterwards when asked. The parent, if
    // given, still supplies layout params during inflation.
    View root = inflater.inflate(LayoutIds.appBarLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarLayoutBinding bind(@NonNull View rootView) {
    // id always holds the most recent id looked up. When a lookup returns null, the break leaves
    // it naming the first missing view, which the exception message then reports.
    int id;
    missingId: {
      id = ViewIds.appBarLayout;
      ThemedAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = ViewIds.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // The root itself serves as the top-level page. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      ConstraintLayout toplevelPage = (ConstraintLayout) rootView;

      id = ViewIds.toolbar;
      ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new AppBarLayoutBinding((ConstraintLayout) rootView, appBarLayout, contentFrame, toplevelPage, toolbar);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
