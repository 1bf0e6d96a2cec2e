/*
 * Binds the image-and-text button layout, whose root is a LinearLayout. inflate builds the view
 * tree and hands its root to bind. bind looks up the button, icon, title, offset button and
 * subtitle in that order and constructs the binding only when all five exist. Otherwise it throws
 * NullPointerException naming the first missing id, so callers can rely on every public field
 * being non-null.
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
import cc.zenbefen.widget.OffsetImageButton;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

public final class ButtonImageTextBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThemedButton button;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final OffsetImageButton offsetButton;

  /**
   * Subtitle, bound from ViewIds.subtitleText.
   */
  @NonNull
  public final ThemedTextView subtitleText;

  /**
   * Title, bound from the view with ViewIds.text.
   */
  @NonNull
  public final ThemedTextView titleText;

  private ButtonImageTextBinding(@NonNull LinearLayout rootView, @NonNull ThemedButton button,
      @NonNull ImageView icon, @NonNull LinearLayout space10dp, @NonNull ThemedTextView titleText,
      @NonNull OffsetImageButton offsetButton, @NonNull ThemedTextView subtitleText) {
    this.rootView = rootView;
    this.button = button;
    this.icon = icon;
    this.titleText = titleText;
    this.offsetButton = offsetButton;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach disabled and adds the root itself if requested, so the parent only
    // contributes layout params during inflation.
    View root = inflater.inflate(LayoutIds.buttonImageText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonImageTextBinding bind(@NonNull View rootView) {
    // The last assigned id survives the labelled break and identifies the view whose lookup
    // returned null.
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

      // The cast requires the root to be a LinearLayout, otherwise ClassCastException is thrown
      // before any further lookup.
      LinearLayout space10dp = (LinearLayout) rootView;

      id = ViewIds.text;
      ThemedTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Must resolve to an OffsetImageButton, the custom image button type this layout uses.
      id = ViewIds.offsetButton;
      OffsetImageButton offsetButton = ViewBindings.findChildViewById(rootView, id);
      if (offsetButton == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      ThemedTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new ButtonImageTextBinding((LinearLayout) rootView, button, icon, space10dp, titleText, offsetButton, subtitleText);
    }
    // The resource name comes from the root's Resources, turning the numeric id into a readable
    // name for the error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
