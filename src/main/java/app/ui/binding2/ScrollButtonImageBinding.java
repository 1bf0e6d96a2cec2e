/*
 * Binds R.layout.scroll_button_image and exposes its button, image, title and subtitle as typed
 * fields. inflate inflates against the optional parent, attaches only when asked and hands the
 * root to bind. bind checks five child ids in a fixed order and casts the root between the third
 * and fourth checks. It then either builds the binding or throws naming the first missing id.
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
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

/**
 * Typed handles for the views of R.layout.scroll_button_image. The root itself must be a
 * ZenbefenEdgedScrollView.
 */
public final class ScrollButtonImageBinding implements ViewBinding {
  @NonNull
  private final ZenbefenEdgedScrollView rootView;

  @NonNull
  public final ThemedButton button;

  @NonNull
  public final ZenbefenImageView image;

  @NonNull
  public final ThemedTextView subtitleText;

  @NonNull
  public final ThemedTextView titleText;

  private ScrollButtonImageBinding(@NonNull ZenbefenEdgedScrollView rootView,
      @NonNull ThemedButton button, @NonNull ZenbefenImageView image,
      @NonNull LinearLayout contentLayout, @NonNull ZenbefenEdgedScrollView mainLayout,
      @NonNull ThemedTextView subtitleText, @NonNull ThemedTextView titleText) {
    this.rootView = rootView;
    this.button = button;
    this.image = image;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ZenbefenEdgedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollButtonImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the root unattached, and it is added by hand only when requested, so
    // bind always receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.scroll_button_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollButtonImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // These unprefixed ids (button, image, subtitle_text, title_text) differ from the prefixed
      // ids the other scroll bindings use, so each binding matches only a layout that carries its
      // own ids.
      id = R.id.button;
      ThemedButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.image;
      ZenbefenImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // This cast is the only check on the root's type; its result is the same object that is
      // passed again as rootView.
      ZenbefenEdgedScrollView mainLayout = (ZenbefenEdgedScrollView) rootView;

      id = R.id.subtitle_text;
      ThemedTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_text;
      ThemedTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ScrollButtonImageBinding((ZenbefenEdgedScrollView) rootView, button, image,
          contentLayout, mainLayout, subtitleText, titleText);
    }
    // If only title_text is absent, every earlier lookup succeeds and id still holds
    // R.id.title_text at the break, so the message ends with id/title_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
