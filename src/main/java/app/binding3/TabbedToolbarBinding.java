/*
 * Binds the tabbed_toolbar layout, exposing its app bar, tab layout, toolbar and a FrameLayout
 * content area over a ConstraintLayout root. bind finds four children in order, casts the root,
 * and passes them to the private constructor. inflate creates the tree and forwards it to bind.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedTabLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;
import app.res.strings.LayoutIds;
import app.res.strings.ViewIds;

public final class TabbedToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedAppBarLayout appBar;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ThemedTabLayout tabLayout;

  @NonNull
  public final ThemedToolbar toolbar;

  /**
   * rootTabbedToolbar is the same object as rootView and is not stored separately.
   */
  private TabbedToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedAppBarLayout appBar, @NonNull FrameLayout contentFrame,
      @NonNull ConstraintLayout rootTabbedToolbar, @NonNull ThemedTabLayout tabLayout,
      @NonNull ThemedToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.contentFrame = contentFrame;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabbedToolbarBinding bind(@NonNull View rootView) {
    // Tracks the current lookup so the exception after a break names the missing child.
    int id;
    missingId: {
      id = ViewIds.app_bar;
      ThemedAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIds.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // The cast comes after the app bar and content frame checks; a root that is not a
      // ConstraintLayout throws ClassCastException here rather than the missing-view exception.
      ConstraintLayout rootTabbedToolbar = (ConstraintLayout) rootView;

      id = ViewIds.tab_layout;
      ThemedTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new TabbedToolbarBinding((ConstraintLayout) rootView, appBar, contentFrame,
          rootTabbedToolbar, tabLayout, toolbar);
    }
    // If the tab layout is absent, id is ViewIds.tab_layout here and its resource name is appended
    // to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TabbedToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false yields parent-based layout params without adding the view;
    // addView attaches it only on request.
    View root = inflater.inflate(LayoutIds.tabbed_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
