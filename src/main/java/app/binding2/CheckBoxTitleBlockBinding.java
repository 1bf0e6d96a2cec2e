/*
 * Wraps the check_box_title_block layout, whose root is itself a RightCheckBoxTitleBlock, so the
 * binding holds only that root and does no child lookups.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.ids.R;
import cc.zenbefen.widget.block.RightCheckBoxTitleBlock;

public final class CheckBoxTitleBlockBinding implements ViewBinding {
  @NonNull
  private final RightCheckBoxTitleBlock rootView;

  private CheckBoxTitleBlockBinding(@NonNull RightCheckBoxTitleBlock rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RightCheckBoxTitleBlock getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckBoxTitleBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.check_box_title_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckBoxTitleBlockBinding bind(@NonNull View rootView) {
    // The parameter is annotated non-null, but annotations are not enforced at run time, so this
    // check gives a NullPointerException that names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the view passed in is of another type.
    return new CheckBoxTitleBlockBinding((RightCheckBoxTitleBlock) rootView);
  }
}
