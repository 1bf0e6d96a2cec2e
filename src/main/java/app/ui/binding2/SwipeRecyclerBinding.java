/*
 * Binds the swipe_recycler layout, whose root is a SwipeRefreshLayout containing a RecyclerView
 * under the recycler id. inflate creates the tree and calls bind. bind checks that one child,
 * casts the root and returns a holder in which refreshLayout and getRoot are the same object.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resid2.IdRes;
import app.resid2.LayoutIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SwipeRecyclerBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * This field holds the cast root that bind passes in, so it is identical to rootView.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private SwipeRecyclerBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout root) {
    this.rootView = rootView;
    this.refreshLayout = root;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipeRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation; the root is added to it only when
    // attachToParent is true.
    final View root = inflater.inflate(LayoutIds.swipe_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeRecyclerBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // Because id is set inside the argument before the call runs, it names recycler if the
      // lookup returns null.
      final RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id = IdRes.recycler);
      if (recyclerView == null) {
        break missingId;
      }

      // This cast comes after the recycler lookup, so a missing recycler is reported before a root
      // of the wrong type.
      final SwipeRefreshLayout root = (SwipeRefreshLayout) rootView;

      return new SwipeRecyclerBinding((SwipeRefreshLayout) rootView, recyclerView, root);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
