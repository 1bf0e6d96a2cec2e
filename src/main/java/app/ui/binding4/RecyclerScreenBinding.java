/*
 * Binds the recycler_screen layout to typed fields for its RecyclerView, content layout, container
 * and root. Callers can inflate with or without a parent; both paths end in bind, which checks the
 * app bar, recycler, list_layout, container and toolbar ids in order and throws, naming the first
 * one absent.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;
import app.generated.LayoutIds;
import app.generated.ViewIds;

public final class RecyclerScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FrameLayout container;

  /**
   * Holds the same object as rootView, because bind passes the cast root for this argument.
   */
  @NonNull
  public final ConstraintLayout detailsLayout;

  private RecyclerScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedAppBarLayout appBar, @NonNull RecyclerView recyclerView,
      @NonNull ConstraintLayout contentLayout, @NonNull FrameLayout container,
      @NonNull ConstraintLayout detailsLayout, @NonNull ThemedToolbar toolbar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.contentLayout = contentLayout;
    this.container = container;
    this.detailsLayout = detailsLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate: no parent supplies layout parameters, and nothing is
    // added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does so only when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(LayoutIds.recycler_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerScreenBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // A break leaves id on the lookup that failed; the success path returns inside the block.
    missingId: {
      id = ViewIds.app_bar;
      ThemedAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      id = ViewIds.recycler;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      // contentLayout comes from the list_layout id, not from a content id as in the other screen
      // bindings.
      id = ViewIds.list_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      id = ViewIds.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }
      // The root is cast and reused as detailsLayout, so a root of another type throws
      // ClassCastException before the toolbar lookup.
      ConstraintLayout detailsLayout = (ConstraintLayout) rootView;
      id = ViewIds.toolbar;
      ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      return new RecyclerScreenBinding((ConstraintLayout) rootView, appBar, recyclerView,
          contentLayout, container, detailsLayout, toolbar);
    }
    // The id is turned into its resource name, so the message names the view; for example, it
    // names the toolbar id if only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
