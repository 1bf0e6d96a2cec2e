/*
 * Wraps R.layout.label, whose root is itself the LabelTextView, so the binding holds only that
 * root and looks up no children. inflate inflates the layout, attaches it only on request and
 * passes the root to bind.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.resid2.R;
import cc.zenbefen.widget.themed.text.LabelTextView;

public final class LabelBinding implements ViewBinding {
  @NonNull
  private final LabelTextView rootView;

  private LabelBinding(@NonNull LabelTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LabelTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelBinding bind(@NonNull View rootView) {
    // A null root would otherwise pass the cast below unchanged and produce a binding whose root
    // is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type fails this cast with ClassCastException.
    return new LabelBinding((LabelTextView) rootView);
  }
}
