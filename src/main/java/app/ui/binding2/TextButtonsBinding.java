/*
 * Binds the text_buttons layout, exposing a ThemedTextButton, a ThemedButton, a ZenbefenImageView,
 * a LinearLayout and a ThemedTextView. inflate creates the tree and hands it to bind. bind
 * resolves five ids in order and throws a NullPointerException naming the first absent one. Once
 * all are found it builds a holder with final fields whose getRoot returns the scroll view that
 * was passed in.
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
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds views of the text_buttons layout. It needs the same ids as button_image2 plus text_button,
 * and the root must be a ZenbefenEdgedScrollView.
 */
public final class TextButtonsBinding implements ViewBinding {
  @NonNull
  private final ZenbefenEdgedScrollView rootView;

  @NonNull
  public final ThemedButton button;

  @NonNull
  public final ZenbefenImageView imageView;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Holds the view found under IdRes.text_button.
   */
  @NonNull
  public final ThemedTextButton textButton;

  @NonNull
  public final ThemedTextView textView;

  /**
   * bind passes the text button first and then the others in lookup order; rootView and root both
   * receive the same scroll view.
   */
  private TextButtonsBinding(@NonNull ZenbefenEdgedScrollView rootView,
      @NonNull ThemedTextButton textButton, @NonNull ThemedButton button,
      @NonNull ZenbefenImageView imageView, @NonNull LinearLayout linearLayout,
      @NonNull ZenbefenEdgedScrollView root, @NonNull ThemedTextView textView) {
    this.rootView = rootView;
    this.textButton = textButton;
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
  public static TextButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps its layout params; the root joins the
    // parent here only when attachToParent is true.
    final View root = inflater.inflate(LayoutIds.text_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextButtonsBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // text_button is checked before the ids shared with button_image2, so an error names it
      // first when several are absent.
      id = IdRes.text_button;
      // A view under text_button of another type fails the cast with ClassCastException rather
      // than being reported as missing.
      final ThemedTextButton textButton = (ThemedTextButton) ViewBindings.findChildViewById(rootView, id);
      if (textButton == null) {
        break missingId;
      }

      id = IdRes.button;
      final ThemedButton button = (ThemedButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = IdRes.image;
      final ZenbefenImageView imageView = (ZenbefenImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = IdRes.content;
      final LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // This cast runs only after text_button, button, image and content are found, and before
      // text is checked. With a wrong root type and text missing, the ClassCastException wins.
      final ZenbefenEdgedScrollView root = (ZenbefenEdgedScrollView) rootView;

      id = IdRes.text;
      final ThemedTextView textView = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new TextButtonsBinding((ZenbefenEdgedScrollView) rootView, textButton, button, imageView,
          linearLayout, root, textView);
    }
    // id is the one whose lookup returned null; the message carries its resource name.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
