/*
 * Binds the recycler_scroll layout, whose root is itself a ZenbefenEdgedNestedScrollView, and
 * exposes its button, recycler view, image and text view. bind finds seven children in order and
 * casts the root once. inflate only creates the tree and delegates to bind. Unlike the other
 * bindings here, no app bar or toolbar is looked up.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.ZenbefenEdgedNestedScrollView;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.text.LabelTextView;
import app.res.strings.LayoutIds;
import app.res.strings.ViewIds;

public final class RecyclerScrollBinding implements ViewBinding {
  /**
   * getRoot and the public scrollView field refer to the same view, because both are filled from
   * the cast root.
   */
  @NonNull
  private final ZenbefenEdgedNestedScrollView rootScrollView;

  @NonNull
  public final ThemedTextButton button;

  @NonNull
  public final ZenbefenEdgedNestedScrollView scrollView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ZenbefenImageView imageView;

  @NonNull
  public final ThemedTextView textView;

  /**
   * contentLayout, labelText and separator are received but not kept; rootRecyclerScroll is what
   * becomes scrollView.
   */
  private RecyclerScrollBinding(@NonNull ZenbefenEdgedNestedScrollView rootScrollView,
      @NonNull ThemedTextButton button, @NonNull ConstraintLayout contentLayout,
      @NonNull ZenbefenEdgedNestedScrollView rootRecyclerScroll, @NonNull RecyclerView recyclerView,
      @NonNull LabelTextView labelText, @NonNull ZenbefenImageView imageView,
      @NonNull ThemedTextView textView, @NonNull Separator separator) {
    this.rootScrollView = rootScrollView;
    this.button = button;
    this.scrollView = rootRecyclerScroll;
    this.recyclerView = recyclerView;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ZenbefenEdgedNestedScrollView getRoot() {
    return rootScrollView;
  }

  /**
   * The root must be a ZenbefenEdgedNestedScrollView, or the cast throws ClassCastException. Each
   * listed child must exist, or a NullPointerException names the first missing id.
   */
  @NonNull
  public static RecyclerScrollBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.button;
      ThemedTextButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The cast sits after the content layout check, so a missing button or content layout is
      // reported before a wrong root type fails here.
      ZenbefenEdgedNestedScrollView rootRecyclerScroll = (ZenbefenEdgedNestedScrollView) rootView;

      id = ViewIds.recycler_view;
      // An absent recycler view stops bind here, so the root must hold a RecyclerView with this id
      // even when a caller only wants the button.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The LabelTextView is read from hint_label and the separator from header_separator;
      // renaming those ids in the layout requires changing these lookups.
      id = ViewIds.hint_label;
      LabelTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = ViewIds.image_view;
      ZenbefenImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.text_view;
      ThemedTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = ViewIds.header_separator;
      Separator separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      return new RecyclerScrollBinding((ZenbefenEdgedNestedScrollView) rootView, button,
          contentLayout, rootRecyclerScroll, recyclerView, labelText, imageView, textView,
          separator);
    }
    // id still holds the lookup that broke out, e.g. ViewIds.image_view if the image is missing,
    // and its resource name completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RecyclerScrollBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-derived layout params; the
    // view joins parent only through the addView below.
    View root = inflater.inflate(LayoutIds.recycler_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
