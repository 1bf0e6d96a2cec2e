/*
 * Inflates or wraps the app-bar refresh list layout and gives callers typed handles to its app
 * bar, recycler list, swipe-refresh container and toolbar. inflate builds the view tree from the
 * layout resource and passes it to bind, so both entry points share one set of checks. bind looks
 * up each required child by id in a fixed order and throws on the first one absent, so a returned
 * binding always holds non-null views. The root stays private and is reached only through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;
import resid.IdRes;
import resid.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AppBarRefreshListBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ThemedAppBarLayout appBar;

  public final RecyclerView recyclerView;

  public final SwipeRefreshLayout refreshLayout;

  public final ThemedToolbar toolbar;

  private AppBarRefreshListBinding(ConstraintLayout rootView, ThemedAppBarLayout appBar,
      RecyclerView recyclerView, ConstraintLayout refreshList, SwipeRefreshLayout refreshLayout,
      ThemedToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The tree is inflated with attachToRoot false, so a non-null parent only supplies layout
   * params; the root is then added by hand when attachToParent is true, which needs a non-null
   * parent or addView fails.
   */
  public static AppBarRefreshListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutRes.app_bar_refresh_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AppBarRefreshListBinding bind(View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the view that was
    // not found; with app_bar and toolbar both missing, app_bar is the one reported.
    missingId: {
      id = IdRes.app_bar;
      ThemedAppBarLayout appBar = (ThemedAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = IdRes.app_bar_list_recycler;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root itself doubles as the refresh list container; this cast throws ClassCastException
      // before the last two lookups run if the root is not a ConstraintLayout.
      ConstraintLayout refreshList = (ConstraintLayout) rootView;

      id = IdRes.app_bar_list_swipe;
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = IdRes.toolbar;
      ThemedToolbar toolbar = (ThemedToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new AppBarRefreshListBinding((ConstraintLayout) rootView, appBar, recyclerView,
          refreshList, refreshLayout, toolbar);
    }
    // getResourceName returns the qualified "package:id/entry" form, so the message ends in
    // id/app_bar_list_swipe when the swipe layout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
