/*
 * Binds the app-bar scroll layout, a ConstraintLayout root holding an app bar, toolbar, edged
 * scroll view and content containers. Callers either call inflate, which builds the tree and hands
 * it on, or call bind with a tree already built; either way bind makes five id lookups, covering
 * app_bar, content_layout, frame_content, scroll_view and toolbar, and a binding is returned only
 * when every one succeeds. The public fields are final, so they keep pointing at the same views
 * for the life of the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;
import resid.IdRes;
import resid.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AppBarScrollBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ThemedAppBarLayout appBar;

  public final ConstraintLayout contentLayout;

  public final ZenbefenEdgedScrollView scrollView;

  public final ThemedToolbar toolbar;

  private AppBarScrollBinding(ConstraintLayout rootView, ThemedAppBarLayout appBar,
      ConstraintLayout contentLayout, FrameLayout frameContent,
      ZenbefenEdgedScrollView scrollView, ConstraintLayout scrollToolbar,
      ThemedToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing parent with attachToParent false lets the inflater size the root from the parent's
   * layout params without adding it, leaving the caller to attach it later, for example inside a
   * fragment.
   */
  public static AppBarScrollBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutRes.app_bar_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout: the lookups search the views below it, and it is
   * cast to ConstraintLayout both mid-block and in the return.
   */
  public static AppBarScrollBinding bind(View rootView) {
    int id;
    // The labeled block turns every failed lookup into a jump to the single throw below, keeping
    // the error path in one place; leaving the block normally is impossible because it ends in a
    // return.
    missingId: {
      id = IdRes.app_bar;
      ThemedAppBarLayout appBar = (ThemedAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = IdRes.content_layout;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = IdRes.frame_content;
      FrameLayout frameContent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameContent == null) {
        break missingId;
      }

      id = IdRes.scroll_view;
      ZenbefenEdgedScrollView scrollView = (ZenbefenEdgedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // This cast sits after the scroll_view check, so a missing scroll view is reported as a
      // missing id before a wrong root type would surface as ClassCastException.
      ConstraintLayout scrollToolbar = (ConstraintLayout) rootView;

      id = IdRes.toolbar;
      ThemedToolbar toolbar = (ThemedToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new AppBarScrollBinding((ConstraintLayout) rootView, appBar, contentLayout,
          frameContent, scrollView, scrollToolbar, toolbar);
    }
    // The id still holds the last value set, which is the lookup that failed, and its resource
    // name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
