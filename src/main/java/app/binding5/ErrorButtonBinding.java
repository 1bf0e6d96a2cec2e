/*
 * Binds the error layout, whose root is a LinearLayout with an icon, a button, a space and an
 * error text. inflate builds the view tree and bind resolves the children by id. Lookup order is
 * icon, root cast, button, space, error text; the first failure stops the sequence and throws
 * naming that id. The binding exposes only the icon and the button, yet it requires all four
 * children to be present.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.launcher.LayoutIds;
import app.launcher.ViewIds;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.text.ErrorTextView;

public final class ErrorButtonBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from ViewIds.errorButton.
   */
  @NonNull
  public final ThemedButton button;

  @NonNull
  public final ImageView icon;

  private ErrorButtonBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull LinearLayout space10dp, @NonNull ThemedButton button, @NonNull Space space,
      @NonNull ErrorTextView errorText) {
    this.rootView = rootView;
    this.icon = icon;
    this.button = button;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation followed by an optional manual addView. The parent still supplies layout
    // params when it is not null.
    View root = inflater.inflate(LayoutIds.errorButton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorButtonBinding bind(@NonNull View rootView) {
    // Holds the id of the view currently being looked up, so the exception after the block names
    // exactly the one that was missing.
    int id;
    missingId: {
      id = ViewIds.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the root is not a LinearLayout.
      LinearLayout space10dp = (LinearLayout) rootView;

      id = ViewIds.errorButton;
      ThemedButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = ViewIds.errorText;
      // Looked up as an ErrorTextView, so the child with this id must be of that type.
      ErrorTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      return new ErrorButtonBinding((LinearLayout) rootView, icon, space10dp, button, space, errorText);
    }
    // Resolves the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
