/*
 * Collects the views of the LayoutIds.recyclerRefresh layout: an app bar and toolbar, a
 * swipe-to-refresh container, a recycler list, a progress bar and a text view. inflate builds the
 * tree and passes its root to bind, which can also wrap a tree inflated elsewhere. bind finds each
 * of the six child views by id and returns a binding only if all are present, otherwise throwing
 * with the first missing id. Unlike the form bindings, every field here is filled from the id of
 * the same name.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resid2.IdRes;
import app.resid2.LayoutIds;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedProgressBar;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;

public final class RecyclerRefreshBinding implements ViewBinding {
  /**
   * Private root; getRoot returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedAppBarLayout appBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ThemedProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final ThemedToolbar toolbar;

  @NonNull
  public final ThemedTextView textView;

  /**
   * Positional parameters whose types are all distinct, so the compiler rejects a misordered call
   * from bind.
   */
  private RecyclerRefreshBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedAppBarLayout appBar, @NonNull RecyclerView recyclerView,
      @NonNull ThemedProgressBar progressBar, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull ThemedToolbar toolbar, @NonNull ThemedTextView textView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.recyclerView = recyclerView;
    this.progressBar = progressBar;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; any attaching is done just after by addView, which
    // needs a non-null parent.
    View root = inflater.inflate(LayoutIds.recyclerRefresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerRefreshBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // id is set before each lookup so a break carries the failing id out of the block.
    missingId: {
      id = IdRes.appBar;
      ThemedAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = IdRes.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = IdRes.progressBar;
      ThemedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = IdRes.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = IdRes.textView;
      ThemedTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = IdRes.toolbar;
      ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast fails if the root is not a
      // ConstraintLayout.
      return new RecyclerRefreshBinding((ConstraintLayout) rootView, appBar, recyclerView,
          progressBar, refreshLayout, toolbar, textView);
    }
    // Runs only after a break; for example, a tree missing the progress bar reports
    // IdRes.progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
