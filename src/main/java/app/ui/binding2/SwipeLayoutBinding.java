/*
 * Binds the swipe_layout layout, whose root is a SwipeRefreshLayout holding a ConstraintLayout
 * under content and a RecyclerView under recycler. inflate builds the tree and calls bind. bind
 * resolves both children in that order, casts the root and returns a holder. In that holder, the
 * refreshLayout field and getRoot refer to the same object.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resid2.IdRes;
import app.resid2.LayoutIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SwipeLayoutBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This field is the root itself: bind passes the cast rootView as root, and the constructor
   * stores it here.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private SwipeLayoutBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout root) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = root;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching keeps the parent's layout params, and the
    // return value stays the inflated root.
    final View root = inflater.inflate(LayoutIds.swipe_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // The assignment inside the argument runs before the lookup, so id already names content if
      // this break is taken.
      final ConstraintLayout layout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id = IdRes.content);
      if (layout == null) {
        break missingId;
      }

      final RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id = IdRes.recycler);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so missing children are reported before
      // a wrong root type.
      final SwipeRefreshLayout root = (SwipeRefreshLayout) rootView;

      return new SwipeLayoutBinding((SwipeRefreshLayout) rootView, layout, recyclerView, root);
    }
    // id holds content or recycler, whichever lookup came back null first.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
