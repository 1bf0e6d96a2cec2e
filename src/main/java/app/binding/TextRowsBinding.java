/*
 * Binds a text rows layout: a label, value and unit text, min and max texts, a divider and a
 * spacer, placed against a guideline inside a ConstraintLayout root. inflate builds the tree from
 * the layout resource and delegates to bind, which makes eight id lookups in order and throws on
 * the first one absent. The divider and spacer are taken as plain View with no cast, so any view
 * type carrying those ids satisfies them, while the text lookups cast to ThemedTextView and fail
 * with ClassCastException if the types differ. getRoot hands back the ConstraintLayout for
 * attaching.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import cc.zenbefen.widget.themed.ThemedTextView;
import resid.IdRes;
import resid.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextRowsBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ThemedTextView labelText;

  public final View divider;

  public final ThemedTextView valueText;

  public final ThemedTextView unitText;

  public final View spacer;

  public final ThemedTextView minText;

  public final ThemedTextView maxText;

  /**
   * The guideline is checked by bind before this constructor runs, so a tree without select_start
   * never produces a binding.
   */
  private TextRowsBinding(ConstraintLayout rootView, ThemedTextView labelText, View divider,
      ThemedTextView valueText, ThemedTextView unitText, Guideline selectStart, View spacer,
      ThemedTextView minText, ThemedTextView maxText) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.divider = divider;
    this.valueText = valueText;
    this.unitText = unitText;
    this.spacer = spacer;
    this.minText = minText;
    this.maxText = maxText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflation never attaches by itself; the root is added to parent afterwards only when
   * attachToParent is true, which requires a non-null parent.
   */
  public static TextRowsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutRes.text_rows, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike most binders here, this one never casts the root mid-block; it is cast to
   * ConstraintLayout only in the constructor call, after every lookup has passed.
   */
  public static TextRowsBinding bind(View rootView) {
    int id;
    // Lookups run label_text, divider, value_text, unit_text, select_start, spacer, min_text,
    // max_text; a break leaves id holding the one that failed, so reordering changes which id is
    // reported when several are missing.
    missingId: {
      id = IdRes.label_text;
      ThemedTextView labelText = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = IdRes.divider;
      // No cast here, so this lookup can only fail by returning null, never by ClassCastException.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = IdRes.value_text;
      ThemedTextView valueText = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = IdRes.unit_text;
      ThemedTextView unitText = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      // select_start is looked up as a Guideline and must exist even though bind needs it only to
      // pass the check.
      id = IdRes.select_start;
      Guideline selectStart = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (selectStart == null) {
        break missingId;
      }

      id = IdRes.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = IdRes.min_text;
      ThemedTextView minText = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
      if (minText == null) {
        break missingId;
      }

      id = IdRes.max_text;
      ThemedTextView maxText = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
      if (maxText == null) {
        break missingId;
      }

      return new TextRowsBinding((ConstraintLayout) rootView, labelText, divider, valueText,
          unitText, selectStart, spacer, minText, maxText);
    }
    // For a tree lacking only max_text, all seven earlier lookups pass and the message ends in
    // id/max_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
