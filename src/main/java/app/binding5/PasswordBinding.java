/*
 * Binds the password entry layout, whose root is a ConstraintLayout. inflate builds the view tree
 * and bind looks up the title, the password field block, the confirm button and a space in that
 * order. The binding is created only when all are present; otherwise NullPointerException names
 * the first missing id. The title, password layout and button are exposed as public fields.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.launcher.LayoutIds;
import app.launcher.ViewIds;
import cc.zenbefen.widget.block.PasswordLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

public final class PasswordBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from ViewIds.confirmButton.
   */
  @NonNull
  public final ThemedButton button;

  /**
   * Custom password input block found by ViewIds.passwordLayout.
   */
  @NonNull
  public final PasswordLayout passwordLayout;

  @NonNull
  public final ThemedTextView titleText;

  private PasswordBinding(@NonNull ConstraintLayout rootView, @NonNull ThemedTextView titleText,
      @NonNull PasswordLayout passwordLayout, @NonNull ConstraintLayout passwordViewRoot,
      @NonNull ThemedButton button, @NonNull Space space) {
    this.rootView = rootView;
    this.button = button;
    this.passwordLayout = passwordLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; the explicit addView below attaches the root
    // when requested.
    View root = inflater.inflate(LayoutIds.password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordBinding bind(@NonNull View rootView) {
    // Carries the id of the current lookup so the failure path can report which view is missing.
    int id;
    missingId: {
      id = ViewIds.titleText;
      ThemedTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.passwordLayout;
      PasswordLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      // The root is reused as the password view root. A root that is not a ConstraintLayout fails
      // with ClassCastException.
      ConstraintLayout passwordViewRoot = (ConstraintLayout) rootView;

      id = ViewIds.confirmButton;
      ThemedButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Required for a successful bind, although it is not kept as a field.
      id = ViewIds.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      return new PasswordBinding((ConstraintLayout) rootView, titleText, passwordLayout, passwordViewRoot, button, space);
    }
    // Looks up the resource name of the failing id to build the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
