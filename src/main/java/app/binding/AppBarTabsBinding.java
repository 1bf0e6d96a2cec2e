/*
 * Binds the tabbed app-bar layout, exposing the app bar, a frame container for page content, the
 * tab strip and the toolbar. inflate creates the tree from the layout resource and delegates to
 * bind; bind alone can wrap a tree that a caller or the framework already inflated. bind searches
 * for four ids in order and stops at the first missing one with a NullPointerException naming it.
 * The root is a ConstraintLayout, which also serves as the tabs list container.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedTabLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;
import resid.IdRes;
import resid.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AppBarTabsBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ThemedAppBarLayout appBar;

  public final FrameLayout frameContainer;

  public final ThemedTabLayout tabLayout;

  public final ThemedToolbar toolbar;

  private AppBarTabsBinding(ConstraintLayout rootView, ThemedAppBarLayout appBar,
      FrameLayout frameContainer, ConstraintLayout tabsList, ThemedTabLayout tabLayout,
      ThemedToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.frameContainer = frameContainer;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true the root is added to parent after inflation, as the last child;
   * bind then runs on the same root whether or not it was attached.
   */
  public static AppBarTabsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutRes.app_bar_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AppBarTabsBinding bind(View rootView) {
    int id;
    // Lookups run in order app_bar, frame_container, tab_layout, toolbar; reordering them changes
    // which id is named when more than one view is missing.
    missingId: {
      id = IdRes.app_bar;
      ThemedAppBarLayout appBar = (ThemedAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = IdRes.frame_container;
      FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      // Casting the root here throws ClassCastException, not the missing-id error, if the layout's
      // root type differs, and only after app_bar and frame_container were found.
      ConstraintLayout tabsList = (ConstraintLayout) rootView;

      id = IdRes.tab_layout;
      ThemedTabLayout tabLayout = (ThemedTabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = IdRes.toolbar;
      ThemedToolbar toolbar = (ThemedToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new AppBarTabsBinding((ConstraintLayout) rootView, appBar, frameContainer, tabsList,
          tabLayout, toolbar);
    }
    // Resolving the name needs the id to exist in the resources, which holds because it was taken
    // from IdRes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
