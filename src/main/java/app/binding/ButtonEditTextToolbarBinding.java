/*
 * Binds a layout with a LinearLayout root that holds a themed button, an edit text and a toolbar.
 * inflate builds the tree from the layout resource and passes it to bind; bind finds the three
 * children by id and returns a binding only if all exist, otherwise throwing with the missing id's
 * name. The fields expose the found views, and getRoot returns the LinearLayout itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedToolbar;
import resid.IdRes;
import resid.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ButtonEditTextToolbarBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ThemedButton button;

  public final ThemedEditText editText;

  public final ThemedToolbar toolbar;

  private ButtonEditTextToolbarBinding(LinearLayout rootView, ThemedButton button,
      ThemedEditText editText, LinearLayout linearLayout, ThemedToolbar toolbar) {
    this.rootView = rootView;
    this.button = button;
    this.editText = editText;
    this.toolbar = toolbar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Adding the view manually after an unattached inflate means the returned binding's root is the
   * inflated layout itself, not the parent as an attached inflate would return.
   */
  public static ButtonEditTextToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutRes.button_edit_text_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups go button, edit_text, then toolbar; a failure jumps out of the block with id still set
   * to the view that was not found.
   */
  public static ButtonEditTextToolbarBinding bind(View rootView) {
    int id;
    missingId: {
      id = IdRes.button;
      ThemedButton button = (ThemedButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = IdRes.edit_text;
      ThemedEditText editText = (ThemedEditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // rootView must really be a LinearLayout; if not, this cast throws ClassCastException after
      // the button and edit text were found.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = IdRes.toolbar;
      ThemedToolbar toolbar = (ThemedToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ButtonEditTextToolbarBinding((LinearLayout) rootView, button, editText,
          linearLayout, toolbar);
    }
    // The qualified name from getResourceName, such as one ending in id/edit_text, makes the
    // exception point at the exact view missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
