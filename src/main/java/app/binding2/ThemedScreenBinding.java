/*
 * Inflates the themed_screen layout and checks for ten required child views by ID. It keeps the
 * edit text and the item list as public fields, and the ConstraintLayout root for getRoot. Both
 * inflate variants end in bind: the one-argument form forwards with no parent, and the
 * three-argument form inflates detached and then optionally attaches. bind performs each lookup in
 * order and throws on the first absent ID, so every ID listed there must exist in the layout even
 * if no caller uses that view.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.R;
import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedToolbar;

public final class ThemedScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedEditText editText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Receives every view that bind found, in lookup order, with the cast root passed twice, as
   * rootView and as rootLayout.
   */
  private ThemedScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedAppBarLayout appBarLayout, @NonNull ThemedEditText editText,
      @NonNull ConstraintLayout layout, @NonNull ZenbefenEdgedScrollView nestedScrollView,
      @NonNull RelativeLayout relativeLayout, @NonNull ConstraintLayout root,
      @NonNull ConstraintLayout rootLayout, @NonNull RecyclerView recyclerView,
      @NonNull Separator separatorTop, @NonNull Separator separatorBottom,
      @NonNull ThemedToolbar toolbar) {
    this.rootView = rootView;
    this.editText = editText;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemedScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemedScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the inflated root, not the parent, is returned. A true
    // attachToParent then requires a non-null parent.
    View root = inflater.inflate(R.layout.themed_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemedScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so breaking out of this block leaves id naming the
    // first missing view.
    missingId: {
      id = R.id.app_bar_layout;
      ThemedAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.input;
      ThemedEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // findChildViewById returns its result as the declared type. If a different view class sits
      // under R.id.content, the assignment throws ClassCastException rather than reaching the
      // missing-view message.
      id = R.id.content;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ZenbefenEdgedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.relative_layout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.inner_content;
      ConstraintLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      // The root is cast here, between the inner_content and items lookups, rather than looked up
      // by ID. A root of another type throws ClassCastException at this point.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.items;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Two Separators are found under distinct IDs, separator and second_separator, and both must
      // be present.
      id = R.id.separator;
      Separator separatorTop = ViewBindings.findChildViewById(rootView, id);
      if (separatorTop == null) {
        break missingId;
      }

      id = R.id.second_separator;
      Separator separatorBottom = ViewBindings.findChildViewById(rootView, id);
      if (separatorBottom == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed.
      return new ThemedScreenBinding((ConstraintLayout) rootView, appBarLayout, editText, layout,
          nestedScrollView, relativeLayout, root, rootLayout, recyclerView, separatorTop,
          separatorBottom, toolbar);
    }
    // getResourceName gives the readable name of the failed ID for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
