/*
 * Binds the label_row layout, a ConstraintLayout root holding an image, a separator, a label and a
 * value text view, to typed fields. inflate creates the row and passes it to bind, which resolves
 * the four children by id and throws if any one is absent.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.text.LabelTextView;
import app.generated.LayoutIds;
import app.generated.ViewIds;

public final class LabelRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final Separator separator;

  @NonNull
  public final LabelTextView labelView;

  @NonNull
  public final ThemedTextView valueView;

  private LabelRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconView,
      @NonNull Separator separator, @NonNull LabelTextView labelView,
      @NonNull ThemedTextView valueView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.separator = separator;
    this.labelView = labelView;
    this.valueView = valueView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens in the explicit addView,
    // so the row is added once.
    View root = inflater.inflate(LayoutIds.label_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Lookups run image, separator, title, text; the first null stops the chain with id still set
    // to that lookup's id.
    missingId: {
      id = ViewIds.image;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }
      id = ViewIds.separator;
      Separator separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }
      // The title id fills labelView and the text id fills valueView, so the field names differ
      // from the ids they come from.
      id = ViewIds.title;
      LabelTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }
      id = ViewIds.text;
      ThemedTextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }
      // Casting the root assumes the layout's top element is a ConstraintLayout; any other root
      // type throws ClassCastException.
      return new LabelRowBinding((ConstraintLayout) rootView, iconView, separator, labelView,
          valueView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
