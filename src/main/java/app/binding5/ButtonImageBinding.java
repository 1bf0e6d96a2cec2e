/*
 * Binds the image button layout, whose root is a LinearLayout. inflate builds the view tree and
 * passes its root to bind. bind finds the button, icon, space and text children by id, in that
 * order, and throws naming the first one that is absent. Only the button, icon and text are
 * exposed as fields, but the binding is never built unless the space exists too.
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
import cc.zenbefen.widget.themed.ThemedTextView;

public final class ButtonImageBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThemedButton button;

  /**
   * Icon image looked up under ViewIds.icon.
   */
  @NonNull
  public final ImageView icon;

  /**
   * Filled from the view with ViewIds.subtitleText, not from an id named text.
   */
  @NonNull
  public final ThemedTextView text;

  private ButtonImageBinding(@NonNull LinearLayout rootView, @NonNull ThemedButton button,
      @NonNull ImageView icon, @NonNull LinearLayout space10dp, @NonNull Space space,
      @NonNull ThemedTextView text) {
    this.rootView = rootView;
    this.button = button;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then adds the root by hand when attachToParent is true. The parent is
    // still passed so its layout params apply.
    View root = inflater.inflate(LayoutIds.buttonImage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonImageBinding bind(@NonNull View rootView) {
    // id tracks the current lookup, so after any break it names the view that was not found.
    int id;
    missingId: {
      id = ViewIds.button;
      ThemedButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root doubles as the spacing container. A root that is not a LinearLayout fails here
      // with ClassCastException.
      LinearLayout space10dp = (LinearLayout) rootView;

      id = ViewIds.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      ThemedTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded.
      return new ButtonImageBinding((LinearLayout) rootView, button, icon, space10dp, space, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
