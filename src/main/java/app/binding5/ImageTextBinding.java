/*
 * Binds the icon-text-button layout, whose root is a LinearLayout. inflate turns the layout
 * resource into a view tree and passes its root to bind. bind finds the icon, text and action
 * button by id in that order. It throws NullPointerException naming the first missing id, so a
 * returned binding always has all three fields set.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.launcher.LayoutIds;
import app.launcher.ViewIds;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

public final class ImageTextBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from ViewIds.actionButton.
   */
  @NonNull
  public final ThemedButton button;

  @NonNull
  public final ImageView icon;

  /**
   * Bound from ViewIds.text.
   */
  @NonNull
  public final ThemedTextView text;

  private ImageTextBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull LinearLayout space10dp, @NonNull ThemedTextView text, @NonNull ThemedButton button) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
    this.button = button;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only. Attaching happens explicitly below when
    // requested.
    View root = inflater.inflate(LayoutIds.imageText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextBinding bind(@NonNull View rootView) {
    // Records the current lookup id, which the code after the labelled block uses to name a
    // missing view.
    int id;
    missingId: {
      id = ViewIds.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; otherwise ClassCastException is thrown.
      LinearLayout space10dp = (LinearLayout) rootView;

      id = ViewIds.text;
      ThemedTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = ViewIds.actionButton;
      ThemedButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      return new ImageTextBinding((LinearLayout) rootView, icon, space10dp, text, button);
    }
    // Converts the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
