/*
 * Binds R.layout.scroll_button so callers get its button and text view as typed fields. inflate
 * inflates the layout against the optional parent, attaches it only on request and passes the root
 * to bind. bind checks the required ids in order and throws a NullPointerException naming the
 * first one absent.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resid2.R;
import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

/**
 * Typed handles for R.layout.scroll_button. The root itself must be a ZenbefenEdgedScrollView.
 */
public final class ScrollButtonBinding implements ViewBinding {
  @NonNull
  private final ZenbefenEdgedScrollView rootView;

  @NonNull
  public final ThemedButton button;

  @NonNull
  public final ThemedTextView textView;

  private ScrollButtonBinding(@NonNull ZenbefenEdgedScrollView rootView,
      @NonNull ThemedButton button, @NonNull LinearLayout contentLayout,
      @NonNull ZenbefenEdgedScrollView mainLayout, @NonNull ThemedTextView textView) {
    this.rootView = rootView;
    this.button = button;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ZenbefenEdgedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take layout params from the parent
    // while the returned View stays the root itself, which the cast in bind relies on.
    View root = inflater.inflate(R.layout.scroll_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollButtonBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // This layout's button id is scroll_button_button, not the plain button id that the
      // scroll_button_image binding looks up.
      id = R.id.scroll_button_button;
      ThemedButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // content_layout must be present for bind to succeed, though callers reach only button and
      // textView.
      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // main_layout is the root itself, cast rather than searched for. A root of another type
      // throws ClassCastException, but only after the first two checks pass.
      ZenbefenEdgedScrollView mainLayout = (ZenbefenEdgedScrollView) rootView;

      id = R.id.text_view;
      ThemedTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ScrollButtonBinding((ZenbefenEdgedScrollView) rootView, button, contentLayout,
          mainLayout, textView);
    }
    // If only text_view is absent, both earlier lookups succeed, and id still holds R.id.text_view
    // when the block is left. The message therefore ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
