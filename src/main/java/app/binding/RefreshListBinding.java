/*
 * Binds the refresh list layout, a FrameLayout root with a recycler list, a progress bar and a
 * swipe-refresh container. Both entry points end in bind: inflate first builds the tree from the
 * layout resource, then bind finds each child by id, in order, and returns a binding only when all
 * three are found. A missing child ends binding with a NullPointerException whose message names
 * that child's id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.zenbefen.widget.themed.ThemedProgressBar;
import resid.IdRes;
import resid.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RefreshListBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final RecyclerView recyclerView;

  public final ThemedProgressBar progressBar;

  public final SwipeRefreshLayout refreshLayout;

  private RefreshListBinding(FrameLayout rootView, RecyclerView recyclerView,
      ThemedProgressBar progressBar, SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.progressBar = progressBar;
    this.refreshLayout = refreshLayout;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true the root goes to the end of parent's children; the binding
   * returned is the same either way.
   */
  public static RefreshListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutRes.refresh_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RefreshListBinding bind(View rootView) {
    int id;
    // Each id is stored before its lookup so the throw below can name the failed view; the order
    // is recycler, progress bar, swipe layout.
    missingId: {
      id = IdRes.refresh_list_recycler;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = IdRes.progress_bar;
      ThemedProgressBar progressBar = (ThemedProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // refresh_list_swipe is this layout's own swipe id, so a tree from a different list layout
      // fails here or at the recycler check.
      id = IdRes.refresh_list_swipe;
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new RefreshListBinding((FrameLayout) rootView, recyclerView, progressBar,
          refreshLayout);
    }
    // Example: a tree without refresh_list_recycler fails on the first lookup and the message ends
    // in id/refresh_list_recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
