/*
 * Binds the scrolling page layout, whose root is a ConstraintLayout holding an app bar, a toolbar,
 * a content frame and a scroll view. Both inflate overloads end in bind. bind verifies each child
 * by id and returns a binding only when all are found. Of the children, only the scroll view is
 * exposed, so callers place or scroll content through it and reach everything else through
 * getRoot.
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
import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;

public final class ScrollPageBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Custom edged scroll view found by ViewIds.scrollView and the only child exposed.
   */
  @NonNull
  public final ZenbefenEdgedScrollView scrollView;

  private ScrollPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedAppBarLayout appBarLayout, @NonNull FrameLayout contentFrame,
      @NonNull ZenbefenEdgedScrollView scrollView, @NonNull ConstraintLayout topLevelPage,
      @NonNull ThemedToolbar toolbar) {
    this.rootView = rootView;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no layout params come from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root manually when asked.
    View root = inflater.inflate(LayoutIds.scrollPage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollPageBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break it identifies the missing view.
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

      id = ViewIds.scrollView;
      ZenbefenEdgedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root is also the top-level page. The cast throws ClassCastException for a root that is
      // not a ConstraintLayout.
      ConstraintLayout topLevelPage = (ConstraintLayout) rootView;

      id = ViewIds.toolbar;
      ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all four child lookups returned views.
      return new ScrollPageBinding((ConstraintLayout) rootView, appBarLayout, contentFrame, scrollView, topLevelPage, toolbar);
    }
    // Turns the failing id into a resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
