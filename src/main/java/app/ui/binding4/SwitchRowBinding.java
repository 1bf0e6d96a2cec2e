/*
 * Binds the switch_row layout to typed fields for its switch button and its title and subtitle
 * text views. inflate creates the row and passes it to bind, which resolves four children by id,
 * separator first, and throws, naming the first one missing.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;
import app.generated.LayoutIds;
import app.generated.ViewIds;

public final class SwitchRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SmallSwitchButton switchButton;

  @NonNull
  public final ThemedTextView titleView;

  @NonNull
  public final ThemedTextView subtitleView;

  private SwitchRowBinding(@NonNull ConstraintLayout rootView, @NonNull Separator separator,
      @NonNull SmallSwitchButton switchButton, @NonNull ThemedTextView titleView,
      @NonNull ThemedTextView subtitleView) {
    this.rootView = rootView;
    this.switchButton = switchButton;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; the explicit addView is the only way it gets
    // attached, and it runs once when requested.
    View root = inflater.inflate(LayoutIds.switch_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // A failed lookup exits the block with id still set, so the message names that view; success
    // returns from inside.
    missingId: {
      id = ViewIds.separator;
      Separator separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }
      id = ViewIds.switch_button;
      SmallSwitchButton switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }
      id = ViewIds.title;
      ThemedTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // The text id fills subtitleView while title fills titleView; both are ThemedTextView, so
      // swapping the ids would still bind without error but reverse the two roles.
      id = ViewIds.text;
      ThemedTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }
      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException after
      // all four lookups succeed.
      return new SwitchRowBinding((ConstraintLayout) rootView, separator, switchButton, titleView,
          subtitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
