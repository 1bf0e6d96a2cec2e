/*
 * Binds a list layout that adds an empty-state text to a recycler list, a progress bar and a
 * swipe-refresh container under a FrameLayout root. inflate builds the tree and hands it to bind;
 * bind finds four children by id and throws a NullPointerException naming the first missing one.
 * The ids are searched only beneath the given root, so progress_bar can share its name with other
 * layouts without one binding picking up another layout's view. All four fields are set from one
 * successful bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.zenbefen.widget.themed.ThemedProgressBar;
import cc.zenbefen.widget.themed.ThemedTextView;
import resid.IdRes;
import resid.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProgressListWithTextBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final RecyclerView recyclerView;

  public final ThemedProgressBar progressBar;

  public final SwipeRefreshLayout refreshLayout;

  public final ThemedTextView emptyText;

  private ProgressListWithTextBinding(FrameLayout rootView, RecyclerView recyclerView,
      ThemedProgressBar progressBar, SwipeRefreshLayout refreshLayout, ThemedTextView emptyText) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.progressBar = progressBar;
    this.refreshLayout = refreshLayout;
    this.emptyText = emptyText;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent works only while attachToParent is false; the parent is otherwise used for
   * layout params and, when attaching, receives the root through addView.
   */
  public static ProgressListWithTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutRes.progress_list_with_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's root; the lookups search only the views below it and the final
   * step casts it to FrameLayout.
   */
  public static ProgressListWithTextBinding bind(View rootView) {
    int id;
    missingId: {
      // The recycler id here is text_list_recycler, distinct from the plain progress list, so
      // binding the wrong layout fails on this first lookup.
      id = IdRes.text_list_recycler;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = IdRes.progress_bar;
      ThemedProgressBar progressBar = (ThemedProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = IdRes.text_list_swipe;
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The empty text is checked last, so a layout missing only this view still fails after the
      // other three lookups succeed.
      id = IdRes.empty_text;
      ThemedTextView emptyText = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      return new ProgressListWithTextBinding((FrameLayout) rootView, recyclerView, progressBar,
          refreshLayout, emptyText);
    }
    // getResourceName turns the failed id into its qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
