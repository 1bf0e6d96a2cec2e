/*
 * Binds the recycler_progress layout, whose CoordinatorLayout root must hold four children found
 * by id: a RecyclerView, a ThemedProgressBar, a SwipeRefreshLayout and a ThemedTextView. inflate
 * creates the tree and passes it to bind. bind casts the root first, then resolves the children in
 * a fixed order and throws at the first absent one. The returned holder exposes the recycler, the
 * refresh layout and the text view as final fields, with the root available through getRoot.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resid2.IdRes;
import app.resid2.LayoutIds;
import cc.zenbefen.widget.themed.ThemedProgressBar;
import cc.zenbefen.widget.themed.ThemedTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerProgressBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final ThemedTextView textView;

  /**
   * bind passes the same CoordinatorLayout as both rootView and root2.
   */
  private RecyclerProgressBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout root2, @NonNull RecyclerView recyclerView,
      @NonNull ThemedProgressBar progressbar, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull ThemedTextView textView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.textView = textView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerProgressBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params; the root is added to it here only when attachToParent
    // is true.
    final View root = inflater.inflate(LayoutIds.recycler_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerProgressBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a CoordinatorLayout throws
    // ClassCastException even if children are also missing.
    final CoordinatorLayout root = (CoordinatorLayout) rootView;

    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // The lookup order is list, progress, swipe_refresh, list_text. If list and list_text are
      // both absent, the error names list.
      id = IdRes.list;
      final RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = IdRes.progress;
      // progress must be present and be a ThemedProgressBar for bind to return, although no field
      // of the holder holds it.
      final ThemedProgressBar progressbar = (ThemedProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = IdRes.swipe_refresh;
      final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = IdRes.list_text;
      final ThemedTextView textView = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // root is the already cast rootView, so the same object fills both of the first two
      // arguments.
      return new RecyclerProgressBinding(root, root, recyclerView, progressbar, refreshLayout,
          textView);
    }
    // id is the one whose lookup returned null, turned into its resource name for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
