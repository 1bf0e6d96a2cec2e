/*
 * Binds the input form layout, whose root is a LinearLayout: an icon, a text, a confirm button, an
 * input field, a space, a hint and an error text. inflate builds the tree and bind resolves each
 * child by id, stopping at the first absent one. If every view is found, the binding keeps all of
 * them but the space and the root-as-spacer as public fields; otherwise NullPointerException names
 * the missing id. The public fields are therefore non-null whenever a binding exists.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.launcher.LayoutIds;
import app.launcher.ViewIds;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.text.ErrorTextView;

public final class InputBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from ViewIds.confirmButton.
   */
  @NonNull
  public final ThemedButton button;

  @NonNull
  public final ErrorTextView errorText;

  @NonNull
  public final ThemedTextView hintText;

  /**
   * Looked up with ViewIds.image, not ViewIds.icon.
   */
  @NonNull
  public final AppCompatImageView icon;

  /**
   * The custom input field block where the user types.
   */
  @NonNull
  public final InputLayout inputLayout;

  @NonNull
  public final ThemedTextView text;

  private InputBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView icon,
      @NonNull LinearLayout space10dp, @NonNull ThemedTextView text, @NonNull ThemedButton button,
      @NonNull InputLayout inputLayout, @NonNull Space space, @NonNull ThemedTextView hintText,
      @NonNull ErrorTextView errorText) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
    this.button = button;
    this.inputLayout = inputLayout;
    this.hintText = hintText;
    this.errorText = errorText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached and adds the root to the parent only when attachToParent is true.
    View root = inflater.inflate(LayoutIds.input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so its value at a break is the id that returned null.
    int id;
    missingId: {
      id = ViewIds.image;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout space10dp = (LinearLayout) rootView;

      id = ViewIds.text;
      ThemedTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = ViewIds.confirmButton;
      ThemedButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.inputLayout;
      InputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      // The space is required for bind to succeed, even though no field keeps it.
      id = ViewIds.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = ViewIds.hintText;
      ThemedTextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = ViewIds.errorText;
      ErrorTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      // All seven lookups succeeded.
      return new InputBinding((LinearLayout) rootView, icon, space10dp, text, button, inputLayout, space, hintText, errorText);
    }
    // getResourceName turns the numeric id into its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
