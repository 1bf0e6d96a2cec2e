/*
 * Binds the button_image_text layout, exposing a ThemedButton found under the action id, a
 * ZenbefenImageView, a LinearLayout and a ThemedTextView. inflate builds the tree and hands it to
 * bind. bind resolves each child by id in a fixed order and throws at the first one that is
 * absent, naming it. When every lookup succeeds it returns a holder with final fields; getRoot
 * returns the scroll view that was passed in.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.resid2.IdRes;
import app.resid2.LayoutIds;
import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds views of the button_image_text layout. Here the action id must be a ThemedButton, and the
 * root must be a ZenbefenEdgedScrollView.
 */
public final class ButtonImageTextBinding implements ViewBinding {
  @NonNull
  private final ZenbefenEdgedScrollView rootView;

  @NonNull
  public final ThemedButton button;

  @NonNull
  public final ZenbefenImageView imageView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ThemedTextView textView;

  /**
   * bind supplies the same scroll view for both rootView and root.
   */
  private ButtonImageTextBinding(@NonNull ZenbefenEdgedScrollView rootView,
      @NonNull ThemedButton button, @NonNull ZenbefenImageView imageView,
      @NonNull LinearLayout linearLayout, @NonNull ZenbefenEdgedScrollView root,
      @NonNull ThemedTextView textView) {
    this.rootView = rootView;
    this.button = button;
    this.imageView = imageView;
    this.linearLayout = linearLayout;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ZenbefenEdgedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only to build layout params. The root is attached afterwards,
    // and only when asked, so the return value is always the inflated root.
    final View root = inflater.inflate(LayoutIds.button_image_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonImageTextBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // The button is looked up under IdRes.action, not IdRes.button; a view under action that is
      // not a ThemedButton fails the cast with ClassCastException.
      id = IdRes.action;
      final ThemedButton button = (ThemedButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = IdRes.image;
      final ZenbefenImageView imageView = (ZenbefenImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The order is action, image, content, text; with several ids absent, the error names the
      // earliest of them in that order.
      id = IdRes.content;
      final LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // The root cast sits between the content and text lookups. If the root is not a
      // ZenbefenEdgedScrollView, the call throws here even when text is also absent.
      final ZenbefenEdgedScrollView root = (ZenbefenEdgedScrollView) rootView;

      id = IdRes.text;
      final ThemedTextView textView = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ButtonImageTextBinding((ZenbefenEdgedScrollView) rootView, button, imageView,
          linearLayout, root, textView);
    }
    // Reached only through a break, with id still set to the lookup that returned null.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
