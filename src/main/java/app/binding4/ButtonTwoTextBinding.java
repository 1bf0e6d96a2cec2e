/*
 * Binds an already inflated view tree that holds a themed button and two themed text views, and
 * keeps the button and the first text view as fields. The static bind method looks each child up
 * by id in a fixed order. It either builds the binding or throws an exception that names the first
 * id it could not find. getRoot returns the view that was passed to bind.
 */
package app.binding4;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import app.res.values.ViewIds;

public final class ButtonTwoTextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ThemedButton button;

  @NonNull
  public final ThemedTextView firstText;

  private ButtonTwoTextBinding(@NonNull View rootView, @NonNull ThemedButton button,
      @NonNull ThemedTextView firstText, @NonNull ThemedTextView secondText) {
    this.rootView = rootView;
    this.button = button;
    this.firstText = firstText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonTwoTextBinding bind(@NonNull View view) {
    int id;
    // The id variable is set again before each lookup, so when the block is left it still holds
    // the id whose lookup returned null. That is the id named in the exception; the resource name
    // is resolved from it for the message.
    missingId: {
      id = ViewIds.actionButton;
      ThemedButton button = ViewBindings.findChildViewById(view, id);
      if (button != null) {
        id = ViewIds.messageText;
        ThemedTextView firstText = ViewBindings.findChildViewById(view, id);
        if (firstText != null) {
          id = ViewIds.footerText;
          ThemedTextView secondText = ViewBindings.findChildViewById(view, id);
          if (secondText != null) {
            return new ButtonTwoTextBinding(view, button, firstText, secondText);
          }
        }
      }
      break missingId;
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
