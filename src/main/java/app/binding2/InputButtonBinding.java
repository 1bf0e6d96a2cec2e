/*
 * Inflates the input_button layout and resolves five required children by ID: the app bar, button,
 * input field, frame and toolbar. These become public fields for callers. inflate always inflates
 * detached, optionally adds the root to parent, and then runs the same bind path used for views
 * inflated elsewhere. bind stops at the first ID it cannot find and throws an exception naming
 * that resource.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.R;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedToolbar;

public final class InputButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedAppBarLayout appBarLayout;

  @NonNull
  public final ThemedButton button;

  @NonNull
  public final InputLayout inputLayout;

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ThemedToolbar toolbar;

  private InputButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedAppBarLayout appBarLayout, @NonNull ThemedButton button,
      @NonNull InputLayout inputLayout, @NonNull FrameLayout root, @NonNull ThemedToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.button = button;
    this.inputLayout = inputLayout;
    this.root = root;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the inflated view itself, which bind needs as its root. A true
    // attachToParent then requires a non-null parent.
    View root = inflater.inflate(R.layout.input_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputButtonBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so a break out of this block leaves id set
    // to the missing view's ID for the message below.
    missingId: {
      id = R.id.app_bar_layout;
      ThemedAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.button;
      ThemedButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.input;
      InputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      // The FrameLayout found under R.id.frame is kept in the field named root. It is a child
      // view, distinct from the ConstraintLayout that getRoot returns.
      id = R.id.frame;
      FrameLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ThemedToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new InputButtonBinding((ConstraintLayout) rootView, appBarLayout, button, inputLayout,
          root, toolbar);
    }
    // The resource name of the failed ID, for example the one for R.id.input, is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
