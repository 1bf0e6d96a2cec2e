/*
 * Binds an already inflated view tree that holds three themed text views, and keeps all three as
 * fields. The static bind method looks each one up by id in a fixed order. It either returns the
 * binding or throws an exception that names the first id it could not find. getRoot returns the
 * view that was passed to bind.
 */
package app.binding4;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.themed.ThemedTextView;

import app.res.values.ViewIds;

public final class ThreeTextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ThemedTextView firstText;

  @NonNull
  public final ThemedTextView secondText;

  @NonNull
  public final ThemedTextView thirdText;

  private ThreeTextBinding(@NonNull View rootView, @NonNull ThemedTextView firstText,
      @NonNull ThemedTextView secondText, @NonNull ThemedTextView thirdText) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreeTextBinding bind(@NonNull View view) {
    int id;
    // Each lookup first stores its id, so after a null result the id variable names the view that
    // failed. Only that one resource name goes into the exception message.
    missingId: {
      id = ViewIds.headerText;
      ThemedTextView firstText = ViewBindings.findChildViewById(view, id);
      if (firstText != null) {
        id = ViewIds.bodyText;
        ThemedTextView secondText = ViewBindings.findChildViewById(view, id);
        if (secondText != null) {
          id = ViewIds.footerText;
          ThemedTextView thirdText = ViewBindings.findChildViewById(view, id);
          if (thirdText != null) {
            return new ThreeTextBinding(view, firstText, secondText, thirdText);
          }
        }
      }
      break missingId;
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
